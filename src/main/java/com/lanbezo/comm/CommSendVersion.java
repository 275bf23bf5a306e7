package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;

/**
 * <code>CommSendVersion</code> defines a version request from a client to a
 * <code>NIBPartInfoDB</code> server. 
 */
class CommSendVersion
    extends Command 
{
    /** The command keyword. */
    static final int  COMM_SEND_VERSION = 28;

    // Command info.
    //
    /** The version. */
    private String version     = null;

    /**
     * Encode the request to this stream.
     * 
     * @param    out                    destination stream.
     */
    void comm(Writer out)
        throws IOException
    {
        out.write("send version ");
        // The version defaults to null when never set and always goes through Command.literal.
        out.write(Command.literal(version));
    }
    
    /** Create an empty <CODE>CommSendVersion</CODE> type command. */
    CommSendVersion()
    {
        // Nothing additional required.
    }

    /**
     * Get the version.
     * 
     * @return   the version.
     */
    String getVersion()
    {
        return version;
    }

    /**
     * Set the version.
     *
     * @param    newVersion            the version.
     */
    void setVersion(String newVersion)
    {
        version = newVersion;
    }

    /**
     * Report the type of this command.
     * 
     * @return   the <code>CommSendVersion</code> type create commands
     * should use when in the Lanbezo comm context.
     */
    int type()
    {
        return COMM_SEND_VERSION;
    }
}
