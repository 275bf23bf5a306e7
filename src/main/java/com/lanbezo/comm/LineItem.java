package com.lanbezo.comm;

import com.lanbezo.util.DebugLog;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.TreeMap;

/**
  * This class specifies a line of an order: the supplier's part,
  * quantity, availability and pricing information, and any
  * sublines.
  **/
public class LineItem
	implements Serializable
{

// Private Fields:
    private boolean availability;

    /**
      * Specifies basic part information, such as the supplier and part number.
      **/
    private PartKey specification;

    /**
      * Specifies any additional information related to this part, such as pricing.
      *
      * <p>Not serialized; restored from <code>original</code> when the
      * line item is deserialized.
      **/
    private transient PartDetail detail;

    /**
      * Specifies the original snapshot of <code>detail</code>.
      **/
    private PartDetail original;

    /**
      * The ID of the vendor from which this part came from.
      **/
    private int supplierId;

    /**
      * The quantity of parts associated with this line.
      **/
    private int quantity;
    
    /**
      * Specifies a remark relevant to this line item.
      **/
    private String comment;
    
    /**
      * The sublines associated with this line, keyed by line id.
      **/
    private TreeMap lines;
    
    /**
      * Refers to the container of this line.
      **/
    private Object parent;

	/**
	  * The comm identifier associated with this line.
	  **/
	private int lineId;

// Constructors:
	/**
	  * Serialization constructor.
	  **/
    protected LineItem()
    {
    	// A new line counts as available; the other references stay null and lineId stays 0 until
    	// the package setters fill them.
    	this.availability = true;
    	this.specification = null;
    	this.detail = null;
    	this.original = null;
    	this.supplierId = 0;
    	this.quantity = 0;
    	this.comment = null;
    	this.lines = null;
    	this.parent = null;
    }

// Default Access Methods:
	void addSubline(LineItem line)
	{
		if (lines==null)
			lines = new TreeMap();
		// The parent link lets get and getRootLine climb the tree; the map key is the line id at
		// insertion time, so a later setLineId does not re-key it.
		line.parent = this;
		lines.put(new Integer(line.getLineId()), line);
	}

	/**
	 * Writes supplier id, total quantity and comment, then three braced groups: specification,
	 * detail (empty when absent) and sublines written recursively in ascending id order.
	 * specification must be set first.
	 */
	void comm(Writer out)
		throws IOException
	{
		out.write(String.valueOf(supplierId));
		out.write(' ');
		out.write(String.valueOf(getTotalQuantity()));
		out.write(' ');
		out.write(Command.literal(comment));
		out.write(" { ");
		specification.comm(out);
		out.write(" } { ");
		PartDetail detail = getDetail();
		if (detail != null)
			detail.comm(out);
		out.write(" } { ");
		if (lines!=null)
			for (Iterator i=lines.values().iterator();i.hasNext();)
				((LineItem)i.next()).comm(out);
		out.write('}');
	}

	void flagAsUnavailable()
	{
		availability = false;
	}

	/**
	 * Looks up the tag in this line's detail, then falls back up the parent chain to the order, so
	 * a subline inherits values its own detail lacks; null if nobody has one.
	 */
	protected final String get(int tid)
	{
		String value = null;
		PartDetail detail = getDetail();
		if (detail != null)
			value = detail.get(tid);
		if (value==null) 
		{
			Object parent = this.parent;
			if (parent instanceof OrderInfo)
				value = ((OrderInfo)parent).get(tid);
			else if (parent instanceof LineItem)
				value = ((LineItem)parent).get(tid);
		}
		return value;
	}

// Public Access Methods:
	/**
	  * Returns the comment associated with this line.
      *
      * @return  Returns any comment to the supplier that
      *          relates to this line item.
	  **/
	public String getComment()
	{
		return comment;
	}

	/**
	  * Gets part-related information.
      *
      * @return  Returns the part detail information associated with this
      *          part, usually including title description and pricing.
      *
      * @see     #updateDetail
      **/
    public PartDetail getDetail()
    {
    	return detail;
    }

	/**
	  * Returns the total price of the part line.
      *
      * @return  Returns the unit price times the total quantity,
      *          or null if no unit price is available.
      *
      * @see     #getUnitPrice
	  **/
	public BigDecimal getExtendedPrice()
	{
		// For a unit price of 2.50 and a total quantity of 4 this gives 10.00.
		BigDecimal price = getUnitPrice();
		if (price != null)
			price = price.multiply(BigDecimal.valueOf(getTotalQuantity()));
		return price;
	}

	/**
	  * A unique identifier within the <code>OrderInfo</code> object.
	  *
      * @return  Returns the line identifier.
	  **/
	public int getLineId()
	{
		return lineId;
	}

	/**
	  * Gets the part info that was originally associated with this item.
      *
      * @return  Returns a pointer to the part info.
      *
      * @see     #getDetail
	  **/
	public PartDetail getOriginalDetail()
	{
		return original;
	}

	/**
	  * Gets the parent line containing this subline.
      *
      * @return  Returns the parent line item, or null if this line
      *          is not a subline.
      **/
	public LineItem getParent()
	{
		LineItem parent;
		if (this.parent instanceof LineItem)
			parent = (LineItem)this.parent;
		else
			parent = null;
		return parent;
	}

	/**
	  * Gets the number of units associated with this line item.
      *
      * @return  Returns the quantity set for this line.
	  **/
	public int getQuantity()
	{
		return quantity;
	}

	LineItem getRootLine()
	{
		// Climbs to the line whose parent is the order; a detached line, or one whose chain never
		// reaches an OrderInfo, yields null.
		LineItem root;
		Object parent = this.parent;
		if (parent instanceof OrderInfo)
			root = this;
		else if (parent instanceof LineItem)
			root = ((LineItem)parent).getRootLine();
		else
			root = null;
		return root;
	}

	PartKey getSpecification()
	{
		return specification;
	}

	public LineItem getSubline(int lineId)
	{
		return (lines!=null)?(LineItem)lines.get(new Integer(lineId)):null;
	}

	public int getSublineCount()
	{
		return (lines!=null)?lines.size():0;
	}

	/**
	 * Ids come out in ascending order because the sublines are held in a TreeMap.
	 */
	public int[] getSublineIds()
	{
		int[] ids;
		if (lines==null || lines.size()==0)
			ids = new int[0];
		else 
		{
			ids = new int[lines.size()];
			int index = 0;
			for (Iterator i=lines.keySet().iterator();i.hasNext();)
				ids[index++] = ((Integer)i.next()).intValue();
		}
		return ids;
	}

	/**
	  * Gets the ID of the vendor supplying this part.
      *
      * @return  Returns the supplier id set for this line.
	  **/
	public int getSupplierId()
	{
		return supplierId;
	}

	/**
	  * Returns the total amount of units, taking into account any
	  * sublines.
      *
      * @return  Returns the sum of the sublines' total quantities if
      *          this line has sublines, otherwise its own quantity.
	  **/
	public int getTotalQuantity()
	{
		// Only leaf quantities count: once a line has sublines its own quantity is ignored, so
		// sublines of 3 and 5 give 8 whatever the parent holds.
		int result;
		if (lines!=null && lines.size()>0)
		{
			result = 0;
			for (Iterator i=lines.values().iterator();i.hasNext();)
				result+=((LineItem)i.next()).getTotalQuantity();
		}
		else
			result = getQuantity();
		return result;
	}

	/**
	  * Returns the unit price of the part.
      *
      * @return  Returns the value of <code>PartDetail.getUnitPrice(n)</code>
      *          of the root line's detail, where n is the total quantity
      *          of the root line, or null if not available.
      *
      * @see     #getExtendedPrice
      * @see     #getQuantity
	  **/
	public BigDecimal getUnitPrice()
	{
		// Every subline is priced from the root's detail at the root's combined quantity, so all
		// share one price tier; null for a detached line or a root without detail.
		LineItem root = getRootLine();
		PartDetail detail = (root!=null)?root.getDetail():null;
		return ((detail!=null)?detail.getUnitPrice(root.getTotalQuantity()):null);
	}

	/**
	  * Returns whether the part is available from the supplier.
      *
      * @return  Returns <code>false</code> if the line has been flagged
      *          as unavailable, otherwise <code>true</code>.
      **/
	public boolean isAvailable()
	{
		return availability;
	}

	public boolean isDetailUpdated()
	{
		// Reference comparison: true as soon as a different object is assigned, even with equal
		// contents.
		return detail != original;
	}

	/**
	 * detail is transient, so after deserialization it equals original and isDetailUpdated returns
	 * false; any updated detail is not kept.
	 */
	private void readObject(ObjectInputStream in)
	    throws IOException, ClassNotFoundException
	{
	    // Extract the line item from the stream:
	    in.defaultReadObject();

	    // Set the master part properties:
	    this.detail = original;
	}

	void removeSubline(int lid)
	{
		if (lines == null)
			return;
		// An unknown id does nothing; a removed line loses its parent, so it no longer inherits
		// values or pricing through this line.
		LineItem line = (LineItem)lines.remove(new Integer(lid));
		if (line != null)
			line.parent = null;
	}

	/**
	 * Unlike get, writes only to this line's own detail with no fallback to the parent; returns
	 * null when there is no detail.
	 */
	protected String set(int tid, String value)
	{
		String old = null;
		PartDetail detail = getDetail();
		if (detail != null)
			old = detail.set(tid, value);
		return old;
	}

	void setComment(String comment)
	{
		this.comment = comment;
	}
	
	public void setDetail(PartDetail details)
	{
		// The detail must describe the same part as specification, so specification must be set
		// before this is called.
		if (details == null)
			throw new IllegalArgumentException("detail == null");
		if (!specification.equals(details.getSpecification()))
			throw new IllegalArgumentException("Detail does not match part.");
		this.detail = details;
	}

	void setLineId(int lid)
	{
		this.lineId = lid;
		specification.setLineId(String.valueOf(lid));
	}

	void setOriginalDetail(PartDetail original)
	{
		this.original = original;
	}

	/**
	 * Only an order can be set here; line parents come from addSubline alone.
	 */
	void setParent(OrderInfo parent)
	{
		this.parent = parent;
	}

	public void setQuantity(int quantity)
	{
		this.quantity = quantity;
	}

	void setSpecification(PartKey specification)
	{
		this.specification = specification;
	}
    
	void setSupplierId(int supplierId)
	{
		this.supplierId = supplierId;
	}

// Public Methods:
    /**
      * Updates the part detail of this line from the specified
      * connection.  The original detail is kept, so comparing it
      * with the updated one shows whether the part changed.
      *
      * @param   connection   The connection to this vendor.
      * @param   filter       A mapping of TIDs to determine which
      *                       properties are copied into the
      * 		              <code>PartDetail</code> object.
      *
      * @return  Returns <code>true</code> if the part was able to
      *          be updated, <code>false</code> if an exception
      *          occured or no detail was returned.
      *
      * @see     #isDetailUpdated
	  **/
	public boolean updateDetail(EBrokerConnection connection, TagMap filter)
	{
		boolean changed = false;
		try 
		{
			// A null result or any exception leaves detail unchanged and returns false; exceptions
			// are logged, not rethrown.
			PartDetail revision = connection.getDetails(getSpecification(), filter);
			if (revision != null) 
			{
				detail = revision;
				changed = true;
			}
		} 
		catch (Exception e) 
		{
			DebugLog.println("LineItem.updateDetail: An error was encountered while attempting to get an updated PartDetail.", DebugLog.ERROR);
			DebugLog.printExceptionStackTrace(e);
		}
		return changed;
	}
}
