package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;

/**
 * <code>CommRetrieveShoppingCart</code> defines a command asking for a user's
 * Shopping Cart.
 */
class CommRetrieveShoppingCart
    extends Command 
{
    /** The command keyword. */
    static final int  COMM_RETRIEVE_SHOPPING_CART = 19;

    // Command info.
    //
    /** The user of the cart. */
    private User      user                        = null;

    /**
     * Encode the query to this stream.
     * 
     * @param    out                    destination stream.
     */
    void comm(Writer out)
        throws IOException
    {
        out.write("retrievecart ");
        // The user must be set before encoding; it starts null. The user is written with commX
        // rather than comm.
        user.commX(out);
    }

    /** Create an empty <CODE>CommRetrieveShoppingCart</CODE> type command. */
    CommRetrieveShoppingCart()
    {
        // Nothing additional required.
    }

    /**
     * Get the user whose cart is wanted.
     * 
     * @return   the user whose cart is wanted.
     */
    User getUser()
    {
        return user;
    }

    /**
     * Set the user whose cart is wanted.
     * 
     * @param    newUser               the user whose cart is wanted.
     */
    void setUser(User newUser)
    {
        user = newUser;
    }

    /**
     * Report the type of this command.
     * 
     * @return   the <code>CommRetrieveShoppingCart</code> type create commands
     * should use when in the Lanbezo comm context.
     */
    int type()
    {
        return COMM_RETRIEVE_SHOPPING_CART;
    }
}
