package com.lanbezo.comm;

import com.lanbezo.util.IntVector;

import java.io.IOException;
import java.io.Writer;

//------------------------------------------------------------------------------

/**
 * <p>Expecting advice protocol message. Informs the shopCommerce
 * back-end that the specified shopCommerce front-end is expecting
 * replies from the specified suppliers to a part request.</p>
 * @see CommAnswer
 */
class CommExpecting extends Command
{
  /** Command type. */
  static final int COMM_EXPECTING = 4;

  /** <p>List of supplier identifiers.</p> */
  private IntVector supplierIds     = null;

//------------------------------------------------------------------------------

  /** <p>Default constructor.</p> */
  CommExpecting()
  {
  }

  /**
   * <p>Adds a supplier ID to the result.</p>
   * @param id id to add
   */
  void addSupplierId( int id )
  {
    // The list is created on first add. Duplicate ids are kept.
    if ( supplierIds == null )
      supplierIds = new IntVector();
    supplierIds.addElement( id );
  }

  /**
   * <p>Communicates the contents of this object using the specified
   * writer object.</p>
   * @param w writer object used to communicate this object
   * @throws IOException if an error occurs while communicating
   * this object
   */
  void comm( Writer w ) throws IOException
  {
    // ---- Begin.
    w.write( "expecting " );

    // ---- Communicate supplier ID count.
    int l = getSupplierIdCount();
    // With no suppliers, a single "{ 0 } " is written. That output matches one supplier with id 0.
    if ( l > 0 )
    {
      // ---- Communicate supplier ids.
      for ( int i = 0; i < l; i++ )
      {
        // Each id gets its own braces, so ids 4 and 9 give "expecting { 4 } { 9 } ". No count is
        // written.
        w.write( "{ " );
        w.write( String.valueOf( getSupplierId( i ) ) );
        w.write( " } " );
      }
    }
    else
    {
      w.write( "{ " );
      w.write( "0" );
      w.write( " } " );
    }
  }

//------------------------------------------------------------------------------

  /**
   * <p>Returns the supplier ID at the specified index.</p>
   * @param index index of supplier ID to retrieve
   * @return supplier ID at index <b>index</b>
   * @throws ArrayIndexOutOfBoundsException if <i>index</i> is out
   * off the valid range of values
   */
  int getSupplierId( int index )
  {
    // With no ids stored, any index throws, with the index as the message.
    if ( supplierIds != null )
      return supplierIds.elementAt( index );
    else
      throw new ArrayIndexOutOfBoundsException( String.valueOf( index ) );
  }

  /**
   * <p>Returns the number of supplier IDs in this result.</p>
   * @return number of supplier IDs in this result
   */
  int getSupplierIdCount()
  {
    return supplierIds != null ? supplierIds.size() : 0;
  }

  // <p>Returns the result for the <i>type</i> property.</p>
  int type()
  {
    return COMM_EXPECTING;
  }
}
// class CommExpecting

//------------------------------------------------------------------------------
