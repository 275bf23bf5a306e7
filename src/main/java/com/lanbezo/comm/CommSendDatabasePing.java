package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;

/**
 * <code>CommSendDatabasePing</code> defines a database ping request to be
 * sent to a <code>NIBPartInfoDB</code> server. 
 */
class CommSendDatabasePing
    extends Command 
{
    /** The command keyword. */
    static final int  COMM_SEND_DATABASE_PING = 41;

    // Command info.
    //
    /** The id of the database supplier. */
    private int        supplierId              = 0;

    /**
     * Encode the ping to this stream.
     * 
     * @param    out                    destination stream.
     */
    void comm(Writer out)
        throws IOException
    {
        // The supplier id is written as a bare number and defaults to 0 when never set. For
        // example, supplier 12 gives "send dbping 12".
        out.write("send dbping ");
        out.write(String.valueOf(supplierId));
    }
    
    /** Create an empty <CODE>CommSendDatabasePing</CODE> type command. */
    CommSendDatabasePing()
    {
        // Nothing additional required.
    }

    /**
     * Get the id of the database supplier.
     * 
     * @return   the id of the database supplier.
     */
    int getSupplierId()
    {
        return supplierId;
    }

    /**
     * Set the id of the database supplier.
     * 
     * @param    newId                 the id of the database supplier.
     */
    void setSupplierId(int newId)
    {
        supplierId = newId;
    }

    /**
     * Report the type of this command.
     * 
     * @return   the <code>CommSendDatabasePing</code> type create commands
     * should use when in the Lanbezo comm context.
     */
    int type()
    {
        return COMM_SEND_DATABASE_PING;
    }
}
