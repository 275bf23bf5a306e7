/*
 * Maps int tags to string values through an IntMap, where storing null removes a tag. comm writes
 * each entry as { tag value } in the order tags returns them. clone gives the copy its own clone
 * of the IntMap rather than sharing it.
 */
package com.lanbezo.comm;

import com.lanbezo.util.IntEnumeration;
import com.lanbezo.util.IntMap;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

public class TagMap
implements Cloneable, Serializable
{
	private IntMap map = null;

	protected TagMap()
	{
		super();
		map = new IntMap();
	}
	
	protected TagMap(int initSize)
	{
		super();
		map = new IntMap(initSize);
	}

	/*
	 *  INTERFACES:  Cloneable
	 */
	protected Object clone()
	{
		TagMap copy = null;
		try
		{
			copy = (TagMap) super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			throw new Error(ex.toString());
		}
		copy.map = (IntMap) map.clone();
		return copy;
	}

	final synchronized void comm(Writer out)
	throws IOException
	{
		IntEnumeration en = tags();
		while (en.hasMoreElements())
		{
			int tag = en.nextElement();
			out.write("{ ");
			out.write(String.valueOf(tag));
			out.write(' ');
			out.write(Command.literal(get(tag)));
			out.write(" } ");
		}
	}

	protected String get(int tag)
	{
		return (String) map.get(tag);
	}

	/**
	 * Returns the value previously held for the tag, or null if there was none.
	 */
	protected synchronized String set(int tag, String value)
	{
		return (value != null) ?
				(String) map.put(tag, value) : (String) map.remove(tag);
	}

	protected int size()
	{
		return map.size();
	}

	protected IntEnumeration tags()
	{
		return map.keys();
	}
	
}
