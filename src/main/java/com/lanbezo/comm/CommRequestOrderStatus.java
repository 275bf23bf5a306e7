package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;

/**
 * <code>CommRequestOrderStatus</code> defines a command asking for the status
 * of orders.
 */
class CommRequestOrderStatus
    extends Command 
{
    /* The single-word command keyword. */
    static final int       COMM_REQUEST_ORDER_STATUS = 18;

    /* Command info. */
    //
    /** The order fields sent with the request. */
    private TagMap         values                    = null;

    /** Create an empty <CODE>CommRequestOrderStatus</CODE> type command. */
    CommRequestOrderStatus()
    {
        // Nothing additional required.
    }

    /**
     * Add a field to the list of values.
     * 
     * @param    tag                    the key.
     * @param    value                  the primitive value (as its string
     * encoded form).
     * @return   the original value (or <code>null</code>).
     */
    String addValue(int tag,
                    String value)
    {
        // The map is created on first use, so a request with no fields encodes as
        // "requestorderstatus { }".
        if (values == null) {
            values = new TagMap();
        }
        // Setting a tag that is already present replaces its value and returns the previous one.
        return values.set(tag, value);
    }

    /**
     * Encode the query to this stream.
     * 
     * @param    out                    destination stream.
     */
    void comm(Writer out)
        throws IOException
    {
        // The whole request is the keyword followed by a single brace group of fields.
        out.write("requestorderstatus { ");
        if (values != null) {
            values.comm(out);
        }
        out.write('}');
    }

    /**
     * Get a <i>value</i> from the list of values.
     * 
     * @param    tag                    the key for the value wanted.
     * @return   the <I>tag</I>'s associated value (or <code>null</code>).
     */
    String getValue(int tag)
    {
        return values != null ? values.get(tag) : null;
    }

    /**
     * Set the entire list of values.
     * 
     * @param    values                 the new list of values.
     */
    void setValues(TagMap values)
    {
        // The caller's map is kept, not copied, so later addValue calls write into that same map.
        this.values = values;
    }

    /**
     * Report the type of this command.
     * 
     * @return   the <code>CommRequestOrderStatus</code> type create commands
     * should use when in the Lanbezo comm context.
     */
    int type()
    {
        return COMM_REQUEST_ORDER_STATUS;
    }
}
