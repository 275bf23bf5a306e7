package com.lanbezo.comm;

import com.lanbezo.util.IntVector;

import java.io.IOException;
import java.io.Writer;

/**
 * <code>CommSubmitOrder</code> defines a command submitting an order to one
 * or more suppliers.
 */
class CommSubmitOrder
    extends Command 
{
    /** The command keyword. */
    static final int   COMM_SUBMIT_ORDER = 31;

    // Command info.
    //
    /** The order id. */
    private String     orderId           = null;
    /** The suppliers to submit the order to. */
    private IntVector  supplierIds       = null;
    /** The order itself. */
    private OrderInfo  contents          = null;

    /**
     * Add a <i>supplier</i> to the list of suppliers.
     * 
     * @param    newId                  the supplier to send the order to.
     */
    void addSupplierId(int newId)
    {
        // The list is created on first use; getSupplierIdCount reports 0 until then.
        if (supplierIds == null) {
            supplierIds = new IntVector();
        }
        supplierIds.addElement(newId);
    }

    /**
     * Encode the order to this stream.
     * 
     * @param    out                    destination stream.
     */
    void comm(Writer out)
        throws IOException
    {
        // Layout is order id literal, order contents, then supplier group. For example, order X to
        // suppliers 3 and 4 gives "submitorder <X> <contents> { 3 4 }".
        out.write("submitorder ");
        out.write(Command.literal(orderId));
        out.write(' ');
        // The contents must be set before encoding; they start null and are dereferenced here.
        contents.comm(out);
        out.write(" { ");
        // Each id is followed by a space. An order with no suppliers is still encoded, with an
        // empty "{ }" group.
        for (int i = 0, count = getSupplierIdCount(); i < count; i++) {
            out.write(String.valueOf(getSupplierId(i)));
            out.write(' ');
        }
        out.write('}');
    }

    /** Create an empty <CODE>CommSubmitOrder</CODE> type command. */
    CommSubmitOrder()
    {
        // Nothing additional required.
    }

    /**
     * Get the order and key values.
     * 
     * @return   the order and key values.
     */
    OrderInfo getContents()
    {
        return contents;
    }

    /**
     * Get the order id.
     * 
     * @return   the order id.
     */
    String getOrderId()
    {
        return orderId;
    }

    /**
     * Get a <i>supplier</i>.
     * 
     * @param    index                  the supplier's index.
     * @return   the <I>i</I>th Lanbezo supplier number.
     */
    int getSupplierId(int index)
    {
        if (supplierIds != null) {
            return supplierIds.elementAt(index);
        }
        throw new ArrayIndexOutOfBoundsException(String.valueOf(index));
    }

    /**
     * Get the number of <I>suppliers</i> to send this order to.
     * 
     * @return   the number of <I>suppliers</i> to send this order to.
     */
    int getSupplierIdCount()
    {
        return supplierIds != null ? supplierIds.size() : 0;
    }

    /**
     * Set the order's definition and line item part numbers.
     * 
     * @param    newInfo               the definition and line items.
     */
    void setContents(OrderInfo newInfo)
    {
        contents = newInfo;
    }

    /**
     * Set the order id.
     * 
     * @param    id                    the order id.
     */
    void setOrderId(String id)
    {
        orderId = id;
    }

    /**
     * Report the type of this command.
     * 
     * @return   the <code>CommSubmitOrder</code> type create commands should
     * use when in the Lanbezo comm context.
     */
    int type()
    {
        return COMM_SUBMIT_ORDER;
    }
}
