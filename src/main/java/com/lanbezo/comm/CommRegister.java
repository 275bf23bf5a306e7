package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;

/**
 * <code>CommRegister</code> defines a command to send out a new
 * {@link com.lanbezo.comm.PartnerInfo}.
 */
class CommRegister
    extends Command 
{
    /** The single-word command keyword. */
    static final int  COMM_REGISTER  = 16;
    
    /* Command info. */
    //
    /** The partner data. */
    private PartnerInfo partner         = null;

    /** Create an empty <CODE>CommRegister</CODE> type command. */
    CommRegister()
    {
    }

    /**
     * Create a new <code>CommRegister</code> command.
     *
     * @param    partner               the partner information to send.
     */
    CommRegister(PartnerInfo partner)
    {
        // The reference is kept as given; it is not copied.
        this.partner = partner;
    }

    /**
     * Report the type of this command.
     * 
     * @return   the <code>CommRegister</code> type create commands should
     * use when in the Lanbezo comm context.
     */
    int type()
    {
    	return COMM_REGISTER;
    }

    /**
     * Get the partner being registered.
     * 
     * @return   the partner being registered.
     */
    PartnerInfo getPartner()
    {
    	return partner;
    }
    
    /**
     * Set the partner to register.
     * 
     * @param    partner               the partner being registered.
     */
    void setPartner(PartnerInfo partner)
    {
    	this.partner = partner;
    }

    /**
     * Encode the information to this stream.
     * 
     * @param    out                    destination stream.
     */
    void comm(Writer out)
        throws IOException
    {
        out.write("register ");
        // The partner must be set before encoding. The no-argument constructor leaves it null, and
        // it is dereferenced here.
        partner.comm(out);
    }
}
