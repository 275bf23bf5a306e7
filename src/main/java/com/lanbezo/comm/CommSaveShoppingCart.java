package com.lanbezo.comm;

import com.lanbezo.util.IntVector;

import java.io.IOException;
import java.io.Writer;

/**
 * <code>CommSaveShoppingCart</code> defines a command asking for a user's
 * Shopping Cart to be saved.
 */
class CommSaveShoppingCart
    extends Command 
{
    /** The command keyword. */
    static final int  COMM_SAVE_SHOPPING_CART = 20;

    // Command info.
    //
    /** The overwrite indicator. */
    private boolean      overwrite                = false;
    /** The ids sent with the cart. */
    private IntVector    ids                      = null;
    /** The wanted cart. */
    Cart                 cart                     = null;

    /** Create an empty <CODE>CommSaveShoppingCart</CODE> type command. */
    CommSaveShoppingCart()
    {
        // Nothing additional required.
    }

    /**
     * Add an id to the list of ids sent with the cart.
     * 
     * @param    newId                  the id to add.
     */
    void addId(int newId)
    {
        // The list is created only by the first addId, so once present it holds at least one id.
        // An empty "{ }" group is therefore never written.
        if (ids == null) {
            ids = new IntVector();
        }
        ids.addElement(newId);
    }

    /**
     * Encode the query to this stream.
     * 
     * @param    out                    destination stream.
     */
    void comm(Writer out)
        throws IOException
    {
        out.write("saveshoppingcart ");
        // The overwrite flag is sent as the digit 1 or 0.
        out.write(overwrite ? '1' : '0');
        out.write(' ');
        // With no ids, a single 0 is sent in place of an empty group. For example, overwrite with
        // ids 8 and 9 gives "saveshoppingcart 1 { 8 9 } " followed by the cart.
        if (ids != null) {
            out.write("{ ");
            for (int i = 0; i < ids.size(); i++) {
                out.write(String.valueOf(ids.elementAt(i)));
                out.write(' ');
            }
            out.write("} ");
        } else {
            out.write("{ 0 } ");
        }
        // The cart is optional. Without one, the message ends after the ids group, with its
        // trailing space.
        if (cart != null) {
            cart.comm(out);
        }
    }

    /**
     * Get the shopping cart.
     * 
     * @return   the shopping cart.
     */
    Cart getCart()
    {
        return cart;
    }

    /**
     * Get the overwrite indicator.
     * 
     * @return   the overwrite indicator.
     */
    boolean getOverwrite()
    {
        return overwrite;
    }

    /**
     * Set the cart to be saved.
     * 
     * @param    newCart               the new cart.
     */
    void setCart(Cart newCart)
    {
        cart = newCart;
    }

    /**
     * Set the overwrite indicator.
     * 
     * @param    ow                     the overwrite indicator.
     */
    void setOverwrite(boolean ow)
    {
        overwrite = ow;
    }

    /**
     * Report the type of this command.
     * 
     * @return   the <code>CommSaveShoppingCart</code> type create commands
     * should use when in the Lanbezo comm context.
     */
    int type()
    {
        return COMM_SAVE_SHOPPING_CART;
    }
}
