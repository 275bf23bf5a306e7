package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;

/**
 * <code>CommSendUserInfo</code> defines a command asking for a specific user's
 * data.
 */
class CommSendUserInfo
    extends Command 
{
    /** The command keyword. */
    static final int  COMM_SEND_USER_INFO = 27;

    // Command info.
    //
    /** The user asked for. */
    private String    userId              = null;

    /**
     * Encode the request to this stream.
     * 
     * @param    out                    destination stream.
     */
    void comm(Writer out)
        throws IOException
    {
        out.write("send userinfo ");
        // The user id defaults to null when never set and always goes through Command.literal.
        out.write(Command.literal(userId));
    }

    /** Create an empty <code>CommSendUserInfo</code> type command. */
    CommSendUserInfo()
    {
        // Nothing additional required.
    }

    /**
     * Get the user being asked for.
     * 
     * @return   the user asked for.
     */
    String getUserId()
    {
        return userId;
    }

    /**
     * Set the user being asked for.
     *
     * @param    user                  the user asked for.
     */
    void setUserId(String user)
    {
        userId = user;
    }

    /**
     * Report the type of this command.
     * 
     * @return   the <code>CommSendUserInfo</code> type create commands
     * should use when in the Lanbezo comm context.
     */
    int type()
    {
        return COMM_SEND_USER_INFO;
    }
}
