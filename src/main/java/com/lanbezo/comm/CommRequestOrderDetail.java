package com.lanbezo.comm;

import com.lanbezo.util.IntVector;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

/**
 * <code>CommRequestOrderDetail</code> defines a command asking for the latest
 * details on registered lines.
 */
class CommRequestOrderDetail
    extends Command 
{
    /** The single-word command keyword. */
    static final int  COMM_REQUEST_ORDER_DETAIL = 17;

    // Command info.
    //
	/** The order to look up. */
	private String    orderId        = null;
	/** The suppliers to query. */
	private IntVector supplierIds    = null;
	/** The place holders for this order. */
	private ArrayList lineIds        = null;

	/** Create an empty <CODE>CommRequestOrderDetail</CODE> type command. */
	CommRequestOrderDetail()
	{
        // Nothing additional required.
    }

	/**
	 * Add the id of a placeholder for this order.
	 * 
	 * @param    newId                  the id to add.
	 */
	void addLineId(String newId)
	{
        // The list is created on first use; getLineIdCount reports 0 until a line id is added.
        if (lineIds == null) {
            lineIds = new ArrayList();
        }
        lineIds.add(newId);
    }

	/**
	 * Add the id of a supplier to query.
	 * 
	 * @param    newId                  the id to add.
	 */
	void addSupplierId(int newId)
	{
        if (supplierIds == null) {
            supplierIds = new IntVector();
        }
        supplierIds.addElement(newId);
    }

	/**
     * Encode the query to this stream.
     * 
     * @param    out                    destination stream.
     */
    void comm(Writer out)
        throws IOException
    {
        out.write("requestorderdetail ");
        // The order id goes through Command.literal, while supplier ids below are written as bare
        // numbers. For example, order A with supplier 4 and lines L1 and L2 gives
        // "requestorderdetail <A> { 4 } { <L1> <L2> }", where each <..> is the literal form.
        out.write(Command.literal(orderId));
        out.write(" { ");
        // Each id is followed by a space, so no suppliers gives "{ }".
        for (int i = 0, count = getSupplierIdCount(); i < count; i++) {
        	out.write(String.valueOf(getSupplierId(i)));
        	out.write(' ');
        }
        out.write("} { ");
        // Each line id is encoded through Command.literal and followed by a space. The group is
        // always written, even when empty.
        for (int i = 0, count = getLineIdCount(); i < count; i++) {
        	out.write(Command.literal(getLineId(i)));
        	out.write(' ');
        }
        out.write('}');
    }

	/**
	 * Get the id of a place holder for this order.
	 * 
	 * @param    index                  the place holder to retrieve.
	 * @return   the id at this index.
	 */
	String getLineId(int index)
	{
        if (lineIds != null) {
            // The cast holds only because addLineId is the only method that adds to this list, and
            // it adds Strings.
            return (String) lineIds.get(index);
        }
        throw new ArrayIndexOutOfBoundsException(String.valueOf(index));
    }

    /**
     * Get the number of place holders for this order.
     * 
     * @return   the number of place holders for this order.
     */
    int getLineIdCount()
    {
        return lineIds != null ? lineIds.size() : 0;
    }

	/**
     * Get the order to query.
     * 
     * @return   the order to query.
     */
    String getOrderId()
    {
        return orderId;
    }

    /**
     * Get a <i>supplier</i>.
     * 
     * @param    index                  the supplier number.
     * @return   the Lanbezo supplier number.
     */
    int getSupplierId(int index)
    {
        if (supplierIds != null) {
            return supplierIds.elementAt(index);
        }
        throw new ArrayIndexOutOfBoundsException(String.valueOf(index));
    }

    /**
     * Get the number of <I>suppliers</i> to query.
     * 
     * @return   the number of <I>suppliers</i> to query.
     */
    int getSupplierIdCount()
    {
        return supplierIds != null ? supplierIds.size() : 0;
    }

    /**
     * Set the order to query.
     * 
     * @param    newId                 the order to query.
     */
    void setOrderId(String newId)
    {
        orderId = newId;
    }

    /**
     * Report the type of this command.
     * 
     * @return   the <code>CommRequestOrderDetail</code> type create commands
     * should use when in the Lanbezo comm context.
     */
    int type()
    {
    	return COMM_REQUEST_ORDER_DETAIL;
    }
}
