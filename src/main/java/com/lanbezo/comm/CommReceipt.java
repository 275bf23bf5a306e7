package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;

/**
 * <code>CommReceipt</code> memoizes information needed to uniquely identify
 * the database synchronization progress. Specifically, the time the database
 * was last synchronized and the checksum of the information synchronized.
 */
class CommReceipt
    extends Command
{
    /** The single-word command keyword. */
    static final int COMM_RECEIPT = 15;

    // Command info.
    //
    /** The checksum of this information. */
    private String   name         = null;
    /** The time of last database update. */
    private long     lastUpdate   = 0;

    /** Create an empty <CODE>CommReceipt</CODE> type command. */
    CommReceipt()
    {
        // Nothing additional required.
    }

    /**
     * Create a new <code>CommReceipt</code> command reflecting the information
     * given.
     * 
     * @param    checksum               the checksum of this "receipt".
     * @param    lastUpdate             the time the database was last updated
     * (and this information created).
     */
    CommReceipt(String checksum,
                long lastUpdate)
    {
        // The checksum and update time are stored through the setters rather than the fields
        // directly.
        setName(checksum);
        setTime(lastUpdate);
    }

    /**
     * Encode the receipt to this stream.
     * 
     * @param    out                    destination stream.
     */
    void comm(Writer out)
        throws IOException
    {
        out.write("receipt ");
        // Milliseconds are sent as whole seconds and the fraction is dropped. For example, 1234567
        // ms is written as "1234". The value is cast to int after dividing.
        out.write(String.valueOf((int) (lastUpdate / 1000)));
        out.write(' ');
        // The checksum is written raw, not through Command.literal, so it must be set and must not
        // contain spaces or braces.
        out.write(name);
    }

    /**
     * Get the time of last database update.
     * 
     * @return   the time of last database update.
     */
    long getLastUpdate()
    {
        return lastUpdate;
    }

    /**
     * Get the checksum of this receipt.
     * 
     * @return   the checksum of this receipt.
     */
    String getName()
    {
        return name;
    }

    /**
     * Set the time of last database update.
     * 
     * @param    timestamp              the new time of last database update.
     */
    void setLastUpdate(long timestamp)
    {
        lastUpdate = timestamp;
    }

    /**
     * Set the checksum of this receipt.
     * 
     * @param    checksum               the checksum of the database synced with
     * this receipt.
     */
    void setName(String checksum)
    {
        name = checksum;
    }

    /**
     * Report the type of this command.
     * 
     * @return   the <code>CommReceipt</code> type create commands should use
     * when in the Lanbezo comm context.
     */
    int type()
    {
        return COMM_RECEIPT;
    }
}
