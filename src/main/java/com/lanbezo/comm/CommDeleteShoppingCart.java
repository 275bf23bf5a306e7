package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;

//------------------------------------------------------------------------------
/**
 * <p>Shopping Cart Delete command protocol object.</p>
 * <p>Fields:</p>
 * <ul>
 *   <li><b>cart</b> - shopping cart to delete</li>
 * </ul>
 */
class CommDeleteShoppingCart extends Command
{
  /**
   * Command type.
   */
  static final int COMM_DELETE_SHOPPING_CART = 42;
  /**
   * Shopping cart to delete.
   */
  Cart cart = null;

  //------------------------------------------------------------------------------
  /**
   * <p>Communicates the contents of this object using the specified
   * writer object.</p>
   * @param w writer object used to communicate this object
   * @throws IOException if an error occurs while communicating
   * this object
   */
  void comm( Writer w ) throws IOException
  {
    w.write( "deleteshoppingcart " );
    // Without a cart, only "deleteshoppingcart " is written, with its trailing space. Otherwise
    // the cart follows as "{ seconds user contents }".
    if ( cart != null )
      cart.comm( w );
  }

  /**
   * <p>Returns the result for the <i>cart</i> property.</p>
   * @return result for <i>cart</i> property
   */
  Cart getCart()
  {
    return cart;
  }

  /**
   * <p>Sets the new value for the <i>cart</i> property.</p>
   * @param newCart cart to delete
   */
  void setCart( Cart newCart )
  {
    // The field is package-visible, so it can also be set without this method.
    cart = newCart;
  }

  /**
   * <p>Returns the result for the <i>type</i> property.</p>
   * @return result for <i>type</i> property
   */
  int type()
  {
    return COMM_DELETE_SHOPPING_CART;
  }
}
// class CommDeleteShoppingCart

//------------------------------------------------------------------------------
