package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

/**
 * <code>CommShoppingCart</code> defines a response to a
 * <code>CommRetrieveShoppingCart</code> request.
 */
class CommShoppingCart
    extends Command 
{
    /** The command keyword. */
    static final int   COMM_SHOPPING_CART = 30;

    // Command info.
    //
    /** The shopping carts for a given user. */
    private ArrayList  carts         = null;
    /** The incomplete order transaction details. */
    private ArrayList  details       = null;
    /** The user request replied to. */
    private User       user          = null;
    /** The number of shopping cart entries the reply expects. */
    private int        expecting     = 0;

    /**
     * Add a shopping cart to the list of replies.
     * 
     * @param    c                     the new cart to add to the reply.
     */
    void addCart(Cart c)
    {
        if (carts == null) {
            carts = new ArrayList();
        }
        carts.add(c);
    }

    /**
     * Add a detail for the incomplete order.
     * 
     * @param    newId                 the transaction id to add.
     */
    void addDetailId(TransactionId newId)
    {
        if (details == null) {
            details = new ArrayList();
        }
        details.add(newId);
    }

    /**
     * Encode the entry to this stream.
     * 
     * @param    out                    destination stream.
     */
    void comm(Writer out)
        throws IOException
    {
        out.write("shoppingcart ");
        // The expected count is written as given and is never checked against the number of carts
        // actually added below.
        out.write(String.valueOf(expecting));
        out.write(" { ");
        // The user must be set before encoding; it starts null. The user is written with commX
        // inside its own braces.
        user.commX(out);
        out.write(" } { ");
        // Detail ids are written with toString, each followed by a space. No details gives "{ }".
        if (details != null) {
            for (int i = 0; i < details.size(); i++) {
                out.write(details.get(i).toString());
                out.write(' ');
            }
        }
        out.write('}');
        // Carts follow the details group, each preceded by a space and with no enclosing braces.
        // For example, expecting 2 with one detail and two carts gives "shoppingcart 2 { <user> }
        // { <id> } <cart> <cart>".
        for (int i = 0; i < getCartCount(); i++) {
            out.write(' ');
            getCart(i).comm(out);
        }
    }

    /**
     * Create an <CODE>CommShoppingCart</CODE>.
     */
    CommShoppingCart()
    {
        // Nothing additional required.
    }

    /**
     * Get the cart selected.
     * 
     * @param    index                  the index into the set of carts returned
     * in this reply.
     * @return   the cart at this index.
     */
    Cart getCart(int index)
    {
        if (carts != null) {
            // The cast holds only because addCart is the only method that adds to this list, and
            // it adds Carts.
            return (Cart) carts.get(index);
        }
        throw new ArrayIndexOutOfBoundsException(String.valueOf(index));
    }

    /**
     * Get the number of carts in the reply.
     * 
     * @return   the number of carts in the reply.
     */
    int getCartCount()
    {
        return carts != null ? carts.size() : 0;
    }

    /**
     * Get the incomplete order transaction.
     * 
     * @param    index                  the index into the set of incomplete
     * orders' details.
     * @return   the identifier for this index into the set of incomplete
     * orders.
     */
    TransactionId getDetailId(int index)
    {
        if (details != null) {
            return (TransactionId) details.get(index);
        }
        throw new ArrayIndexOutOfBoundsException(String.valueOf(index));
    }

    /**
     * Get the number of incomplete orders.
     * 
     * @return   the number of incomplete orders.
     */
    int getDetailIdCount()
    {
        return details != null ? details.size() : 0;
    }

    /**
     * Get the expected number of shopping carts.
     * 
     * @return   the number of cart details anticipated to be returned.
     */
    int getExpecting()
    {
        return expecting;
    }

    /**
     * Get the user to be addressed in this reply.
     * 
     * @return   the user to be addressed in this reply.
     */
    User getUser()
    {
        return user;
    }

    /**
     * Set the number of anticipated shopping carts to be received.
     * 
     * @param    number                the anticipated number of carts.
     */
    void setExpecting(int number)
    {
        expecting = number;
    }

    /**
     * Set the user to be addressed in this reply.
     * 
     * @param    newUser               the user to be addressed in this reply.
     */
    void setUser(User newUser)
    {
        user = newUser;
    }

    /**
     * Report the type of this command.
     * 
     * @return   the <code>CommShoppingCart</code> type create commands
     * should use when in the Lanbezo comm context.
     */
    int type()
    {
        return COMM_SHOPPING_CART;
    }
}
