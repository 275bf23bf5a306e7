package com.lanbezo.comm;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A <code>StatusDetail</code> holds the order status values for a
 * purchase order line item.
 */

public class StatusDetail implements Serializable
{
    private String orderId, comment;
    private int supplierId;
    /**
     * comm divides this by 1000 and casts the result to int before writing it.
     */
    private long time;
    /**
     * Created lazily by addValue. While it is null, getValue and removeValue return null.
     */
    private HashMap values = null;
    private int lineId;

    private static final String ORDER_STATUS = "ORDER_STATUS";
    private static final String STATUS_UPDATE_TIME = "STATUS_UPDATE_TIME";
    private static final String STATUS_UPDATE_REASON = "REASON_CHANGE";

    protected StatusDetail ()
    {
    }

    //------------------------------------------------------------------//

    String addValue (String name, String value)
    {
        // Returns the previous value for name, or null if there was none.
        if (values == null)
        {
            values = new HashMap ();
        }
        return ((String) values.put (name, value));
    }

    //------------------------------------------------------------------//

    void comm (Writer os)
        throws IOException
    {
        // Assemble encoding of command.
        os.write (Command.literal (orderId));
        // Wire layout: order literal, supplier ID, a braced list of { name value } pairs, comment
        // literal, time in seconds, and a braced list holding one { lineId 0 } entry. With no
        // values the pair list is written as "{ } ".
        os.write (' ');
        os.write (String.valueOf (supplierId));
        os.write (" { ");

        if (values != null)
        {
            // HashMap iteration order is unspecified, so the pair order can differ between
            // otherwise equal details.
            Iterator i = values.entrySet ().iterator ();
            while (i.hasNext ())
            {
                Map.Entry entry = (Map.Entry) i.next ();

                os.write ("{ ");
                os.write (Command.literal ((String) entry.getKey ()));
                os.write (' ');
                os.write (Command.literal ((String) entry.getValue ()));
                os.write (" } ");
            }
        }
        os.write ("} ");
        os.write (Command.literal (comment));
        os.write (' ');
        // Truncated to whole seconds: 1500999 is written as 1500.
        os.write (String.valueOf ((int) (time / 1000)));
        os.write (" { ");

        os.write ("{ ");
        os.write (String.valueOf (lineId));
        os.write (" 0 } ");

        os.write ('}');
    }

    //------------------------------------------------------------------//

    /**
     * Returns the free form comment associated with this order status
     * detail.
     *
     * @return A free form comment that is associated with the order status for a specific purchase order line item.
     */

    public String getComment ()
    {
        return (comment);
    }

    //------------------------------------------------------------------//

    int getLineId ()
    {
        return (lineId);
    }

    //------------------------------------------------------------------//

    String getOrderId ()
    {
        return (orderId);
    }

    //------------------------------------------------------------------//

    /**
     * Returns the order status string associated with this status detail.
     *
     * @return The purchase order line item status string, or <code>null</code> if none is set.
     */

    public String getStatus ()
    {
        return (getValue (ORDER_STATUS));
    }

    //------------------------------------------------------------------//

    int getSupplierId ()
    {
        return (supplierId);
    }

    //------------------------------------------------------------------//

    long getTime ()
    {
        return (time);
    }

    //------------------------------------------------------------------//

    /**
     * Returns the reason the status has changed from the previous time
     * status detail was received.
     *
     * @return The reason the status has changed from the previous time status detail was received.
     */

    public String getUpdateReason ()
    {
        return (getValue (STATUS_UPDATE_REASON));
    }

    //------------------------------------------------------------------//

    /**
     * Returns the date the status update was received.
     * <P>
     * A numeric value is taken as seconds and returned in
     * <code>Date.toString()</code> form; any other value is
     * returned as is.
     *
     * @return The date the status update was received.
     * @see java.lang.String
     * @see java.util.Date
     */

    public String getUpdateTime ()
    {
        String value = getValue (STATUS_UPDATE_TIME);

        try
        {
            // parseInt limits this to the int range. A larger or non-numeric value, or a missing
            // one, lands in the catch and is returned unchanged, so null stays null.
            long seconds = Integer.parseInt (value);

            // "60" becomes the Date one minute after the epoch, formatted in the default time
            // zone.
            value = (new Date (seconds * 1000)).toString ();
        }
        catch (Exception e)
        {
        }

        return (value);
    }

    //------------------------------------------------------------------//

    /**
     * Gets a specific order status detail for the purchase order line item selected
     * using an identifier. The status is returned as a String or NULL if the
     * identifier is not found.
     *
     * @param name The identifier associated with a specific piece of order status for a line item.
     * @return A String object or NULL if the identifier is not found.
     */

    String getValue (String name)
    {
        return (values != null) ? (String) values.get (name) : null;
    }

    //------------------------------------------------------------------//

    String removeValue (String name)
    {
        return (values != null) ? (String) values.remove (name) : null;
    }

    //------------------------------------------------------------------//

    void setComment (String v)
    {
        comment = v;
    }

    //------------------------------------------------------------------//

    void setLineId (int v)
    {
        lineId = v;
    }

    //------------------------------------------------------------------//

    void setOrderId (String v)
    {
        orderId = v;
    }

    //------------------------------------------------------------------//

    void setSupplierId (int v)
    {
        supplierId = v;
    }

    //------------------------------------------------------------------//

    void setTime (long v)
    {
        time = v;
    }
}
