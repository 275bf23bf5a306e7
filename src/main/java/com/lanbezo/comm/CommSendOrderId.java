package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;

/**
 * <code>CommSendOrderId</code> defines a request for a new order id.
 */
class CommSendOrderId
    extends Command 
{
    /** The command keyword. */
    static final int  COMM_SEND_ORDER_ID = 23;

    /**
     * Encode the request to this stream.
     * 
     * @param    out                    destination stream.
     */
    void comm(Writer out)
        throws IOException
    {
        // The request is the keyword alone, with no arguments and no trailing space.
        out.write("send orderid");
    }
    
    /** Create an empty <CODE>CommSendOrderId</CODE> type command. */
    CommSendOrderId()
    {
        // Nothing additional required.
    }

    /**
     * Report the type of this command.
     * 
     * @return   the <code>CommSendOrderId</code> type create commands should
     * use when in the Lanbezo comm context.
     */
    int type()
    {
        return COMM_SEND_ORDER_ID;
    }
}
