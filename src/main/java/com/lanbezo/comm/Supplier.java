/*
 * Holds a supplier's abbreviation, ordering methods, shipping-method codes, key attribute ids,
 * category ids and tag-keyed details, on top of Entity's id and label. Package code fills it
 * through the add and set methods, and each collection is created on first use. comm then writes
 * the whole record as one nested brace group, reading details through tags and get. Shipping
 * methods can be read back as Entry pairs.
 */
package com.lanbezo.comm;

import com.lanbezo.util.IntEnumeration;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

public class Supplier extends Entity {
	
	private String abbr;
	private ArrayList orderMethods = null;
	private Properties shipVia = null;
	private int[] keyAttrIds = null;
	private int[] catIds = null;
	private TagMap values = null;
	
	protected Supplier(int id, String name) {
		super(id, name);
	}
	
	/**
	 * Same effect as set: a null value removes the tag, and the value previously held for that
	 * tag, or null, is returned.
	 */
	String addDetail(int tag, String value) {
		if (values == null) {
			values = new TagMap();
		}
		return values.set(tag, value);
	}
	
	void addOrderMethod(String method) {
		if (orderMethods == null) {
			orderMethods = new ArrayList();
		}
		orderMethods.add(method);
	}
	
	/**
	 * Keys are method names and values are codes; re-adding a method replaces its code and returns
	 * the old one. A null method or code makes Properties throw NullPointerException.
	 */
	String addShipVia(String method, String code) {
		if (shipVia == null) {
			shipVia = new Properties();
		}
		return (String) shipVia.put(method, code);
	}
	
	/**
	 * Writes { { id label abbr { methods } { {code method}... } { } { keys } } { tags } categories
	 * }. With only id 7 set and no lists, the output is { { 7 L A { } { } { } { } } { } }, where L
	 * and A are Command.literal's output for the label and abbreviation.
	 */
	void comm(java.io.Writer out)
	throws java.io.IOException
	{
		out.write("{ { ");				// open details
		out.write(String.valueOf(getId()));
		
		out.write(' ');
		out.write(Command.literal(getLabel()));
		
		out.write(' ');
		out.write(Command.literal(getAbbreviatedName()));
		
		// write ordering methods
		out.write(" { ");
		int nmethods = (orderMethods == null) ? 0 : orderMethods.size();
		for (int k = 0; k < nmethods; k++) {
			out.write(Command.literal((String) orderMethods.get(k)));
			out.write(' ');
		}
		out.write("} { ");
			// Each pair is written code first, then method, which is the reverse of addShipVia's
			// argument order; Properties gives no fixed order.
			if (shipVia != null) {
				Enumeration enu = shipVia.propertyNames();
				while (enu.hasMoreElements()) {
					String method = (String) enu.nextElement();
					out.write("{ ");
					out.write(Command.literal((String) shipVia.get(method)));
					out.write(' ');
					out.write(Command.literal(method));
					out.write(" } ");
				}
			}
		out.write("} ");
		
		// write key attributes
		out.write("{ } { ");
		int[] keys = keyAttrIds;
		int nkeys = (keys == null) ? 0 : keys.length;
		for (int k = 0; k < nkeys; k++) {
			out.write(String.valueOf(keys[k]));
			out.write(' ');
		}
		out.write("} } { ");
		
		// write custom properties
		for (IntEnumeration en = tags(); en.hasMoreElements(); ) {
			int tag = en.nextElement();
			out.write("{ ");
			out.write(String.valueOf(tag));
			out.write(' ');
			out.write(Command.literal(get(tag)));
			out.write(" } ");
		}
		
		out.write("} ");				// close custom properties
		
		// write associated category ids
		int[] cat = catIds;
		int ncats = (cat == null) ? 0 : cat.length;
		for (int k = 0; k < ncats; k++) {
			out.write(String.valueOf(cat[k]));
			out.write(' ');
		}

		out.write('}');					// close details
	}
	
	protected String get(int tag) {
		return (values == null) ? null : values.get(tag);
	}
	
	String getAbbreviatedName() {
		return abbr;
	}
	
	int[] getCategoryIds() {
		return catIds;
	}
	
	public int[] getKeyAttributeIds() {
		return keyAttrIds;
	}

	/**
	 * The size is read before enumerating, so the array matches the entry count; with no methods
	 * added, an empty array is returned rather than null.
	 */
	public Entry[] getShippingMethods() {
		int size;
		Enumeration enu;
		if (shipVia == null) {
			size = 0;
			enu = null;
		} else {
			size = shipVia.size();
			enu = shipVia.propertyNames();
		}
		Entry[] methods = new Entry[size];
		for (int i = 0; i < size; i++) {
			String key = (String) enu.nextElement();
			methods[i] = new Entry(key, shipVia.getProperty(key));
		}
		return methods;
	}
	
	protected String set(int tag, String value) {
		if (values == null) {
			values = new TagMap();
		}
		return values.set(tag, value);
	}
	
	void setAbbreviatedName(String name) {
		abbr = name;
	}
	
	void setCategoryIds(int[] ids) {
		catIds = ids;
	}
	
	protected void setKeyAttributeIds(int[] ids) {
		keyAttrIds = ids;
	}
	
	protected IntEnumeration tags() {
		return (values == null) ? IntEnumeration.EMPTY : values.tags();
	}
	
	/**
	 * A shipping method and its code.
	 */
	public static class Entry {
		
		private String method;
		private String code;
		
		Entry(String method, String code) {
			this.method = method;
			this.code = code;
		}
		
		public String getMethod() {
			return method;
		}
		
		public String getCode() {
			return code;
		}
	}
	
}
