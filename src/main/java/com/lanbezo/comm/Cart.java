package com.lanbezo.comm;

import com.lanbezo.util.DebugLog;
import com.lanbezo.util.IntVector;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

//------------------------------------------------------------------------------

/**
 * <p>Implementation of a shopping cart on the back end.</p>
 */
public class Cart implements Serializable
{
  /** Time this cart was first created. */
  private long          create;

  /**
   *  Flag to indicate whether the cart contains line items flagged as unavailable.
   */
  private boolean  containsUnavailableLineItems = false;

  /** The list of line items in the cart. */
  private OrderInfo     contents = null;

  /** The user for which this cart was created. */
  private User          user;

  /** The current line index used for creating line ids. */
  private int           id = 0;

  /**
   * The creation time is taken once, at construction. setUser rejects null, so a cart cannot be
   * constructed without a user.
   */
  public Cart( User user )
  {
    // ---- Init member data.
    create = System.currentTimeMillis();

    // ---- Set the user and validate.
    setUser( user );
  }

  /**
   * Adds a subline to the given line, carrying a copy of the line's part
   * specification and attributes.
   * @param parent line whose part details are copied into the new subline -
   * cannot be <b>null</b>
   * @throws IllegalArgumentException if <b>parent</b> is <b>null</b> or has
   * no part details
   */
  public LineItem addLine( LineItem parent )
  {
    // ---- Get the part details and validate.
    if ( parent == null )
      throw new IllegalArgumentException( "parent == null" );
    // The subline gets a new PartDetail holding only the parent's specification and attributes.
    // Every other detail field starts at PartDetail's defaults.
    PartDetail detail = null;
    detail = parent.getDetail();
    if ( detail == null )
      throw new IllegalArgumentException(
        "LineItem contains no part details." );
    PartDetail copy = new PartDetail();
    copy.setSpecification( detail.getSpecification() );
    copy.setAttributes( detail.getAttributes() );
    // The copied specification comes from the parent's detail. The overload below accepts the
    // subline only if that specification equals the parent's own specification.
    return addLine( parent, copy );
  }


  /**
   * <p>Adds a line item to this cart.</p>
   * @param parent parent of new line or null to add the line as a root
   * line
   * @param detail detail of the new line being added - cannot be <b>null</b>
   * @throws IllegalArgumentException if <b>detail</b> has no part
   * specification or it does not match the specification of <b>parent</b>
   */
  public LineItem addLine( LineItem parent, PartDetail detail )
  {
    // ---- Validate.
    PartKey key = detail.getSpecification();
    // A null detail fails with NullPointerException on the line above, before this check runs.
    if ( key == null )
      throw new IllegalArgumentException( "Detail has no part specification." );

    // ---- Create the line.
    LineItem line = ObjectFactory.getInstance().produceLineItem();
    // The supplier id is taken from the specification. getSupplierIdsById and
    // flagUnavailableLineItems group lines by this value.
    line.setSpecification( key );
    line.setDetail( detail );
    line.setSupplierId( key.getSupplierId() );

    // ---- Set the line id.
    line.setLineId( lineId() );

    // ---- Add the line to this cart.
    if ( parent == null )
      getContents().addLine( line );
    else
      if ( key.equals( parent.getSpecification() ) )
        parent.addSubline( line );
      else
        throw new IllegalArgumentException( "Mismatched part specifications." );

    return line;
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
    w.write( "{ " );

    // ---- Communicate creation time.
    int t = (int)( create / 1000 );
    // The creation time is sent in whole seconds, so 1,500,000 ms is written as 1500.
    w.write( String.valueOf( t ) );
    w.write( ' ' );

    // ---- Communicate user.
    user.commX( w );

    // ---- Communicate contents.
    if ( contents != null )
    {
      // A cart whose contents were never created writes no contents field and no separating space,
      // giving "{ 1500 <user> }".
      w.write( ' ' );
      contents.comm( w );
    }

    // ---- End.
    w.write( " }" );
  }


  /**
   * Returns true if this cart contains line items that do not have up-to-date details
   * and are not available from suppliers.
   * @return true/false depending on if unavailable line items exist.
   */
  public boolean doesContainUnavailableLineItems()
  {
    // Only flagUnavailableLineItems sets this flag, and only removeUnavailableLineItems clears it.
    return containsUnavailableLineItems;
  }

  // Recurses down through the sublines of line, searching for the max line id.
  private int findMaxLineId( LineItem line, int max )
  {
    int descMax =line.getLineId();
    int[] ids = line.getSublineIds();
    for(int i=0; i<ids.length; i++)
    {
      descMax = findMaxLineId( line.getSubline(ids[i]), descMax);
    }
    // This walks depth first and keeps the larger of the incoming max and the largest id in this
    // subtree. Recursion depth equals the subline nesting depth.
    return Math.max( max, descMax);
  }

  /**
   * <p>Flags the line items of suppliers that are no longer valid, and the
   * line items of connected suppliers whose details are not up-to-date, as
   * unavailable. If any line item is flagged, the unavailable line items
   * flag is set to <b>true</b>.</p>
   * @param eBroker connection used to check the suppliers
   * @see #doesContainUnavailableLineItems()
   */
  public void flagUnavailableLineItems( EBrokerConnection eBroker )
  {
    // ---- Get the supplier ids for all line items
    int[] supplierIds = getSupplierIds();
    int sidLimit = supplierIds.length;

    // Each supplier is checked once, no matter how many lines it has.
    for( int sidIndex = 0; sidIndex < sidLimit; sidIndex++ )
    {
      // ---- Get the line item ids associated with this supplier
      int[] lineIds = getLineIdsBySupplierId( supplierIds[sidIndex] );

      // ---- Verify whether or not this is a valid supplier or not
      MetaInfo eBrokerMetaInfo = eBroker.getEBrokerMetaInfo();
      boolean supplierIsValid;
      try
      {
        // If the validity check throws, that supplier's lines are left unflagged and the loop
        // moves on.
        supplierIsValid = eBrokerMetaInfo.isSupplierIdValid( supplierIds[sidIndex] );
      }
      catch( Exception ex )
      {
        DebugLog.println( "Cart.flagUnavailableLineItems: An Exception was encountered while attempting to check " +
                          "the validity of supplier " + supplierIds[sidIndex] + ".", ex, DebugLog.ERROR);
        continue;  // move on to whatever's next in supplierIds
      }

      // Every line of an invalid supplier is flagged, whatever the state of its details. The cart
      // flag is set even if none of the ids resolves to a line.
      if( supplierIsValid == false )
      {
        // ---- This supplier is no longer in the DB     ->  flag line for removal from the cart
        containsUnavailableLineItems = true;
        int lim = lineIds.length;
        for( int i = 0; i < lim; i++ )
        {
          LineItem item = getLine( lineIds[i] );
          if( item != null )
            item.flagAsUnavailable();
        }
        continue;     // move on to whatever's next in supplierIds
      }

      // ---- Supplier is valid, but there might not be a connection to it
      try
      {
        // ---- We have connection to the supplier, is the item up-to-date?
        if( eBroker.isConnected(supplierIds[sidIndex]) == true )
        {
          int lim = lineIds.length;
          for( int i = 0; i < lim; i++ )
          {
            LineItem item = getLine( lineIds[i] );
            if( item != null && item.isDetailUpdated() == false )
            {
              item.flagAsUnavailable();
              containsUnavailableLineItems = true;
            }
          }
        }
      }
      catch( Exception ex )
      {
        DebugLog.println( "Cart.flagUnavailableLineItems: Exception encountered while attempting to determine if " +
                          "supplier '" + supplierIds[sidIndex] + "' is connected.", DebugLog.ERROR );
        DebugLog.printExceptionStackTrace( ex );
      }
    }
  }

  /**
   * <p>Returns the contents of this cart.</p>
   * @return contents of this cart
   */
  protected synchronized OrderInfo getContents()
  {
    // Contents are created lazily. The method is synchronized so concurrent first calls share one
    // OrderInfo. The read-only methods below do not create contents; they return null or an empty
    // array instead.
    if ( contents == null )
      contents = ObjectFactory.getInstance().produceOrderInfo();
    return contents;
  }

  /**
   * <p>Returns the result for the <i>creation time</i> property.</p>
   * @return result for <i>creation time</i> property
   */
  public long getCreationTime()
  {
    return create;
  }

  /**
   * <p>Returns the root line having the specified line id in this cart.</p>
   * @param id line id to search for
   * @return root line having the specified line id
   */
  public LineItem getLine( int id )
  {
    // This returns null while the contents have never been created.
    return contents != null ? contents.getLine( id ) : null;
  }

  /**
   * <p>Returns all line ids for this cart.</p>
   * @return line ids in this cart
   */
  public int[] getLineIds()
  {
    return contents != null ? contents.getLineIds() : new int[ 0 ];
  }

  /**
   * <p>Returns all root line ids in this cart for the given part
   * spec.</p>
   * @param key part spec
   * @return root line ids in this cart for the given part spec
   */
  public int[] getLineIds( PartKey key )
  {
    return contents != null ? contents.getLineIds( key ) : new int[ 0 ];
  }

  /**
   *  Iterate through all line items and collect the ids of the ones
   *  that are associated with the desired supplier id.
   *  @param supplierId
   */
  public int[] getLineIdsBySupplierId( int supplierId )
  {
    if( contents == null )
    {
      return new int[ 0 ];
    }

    IntVector lineIds = new IntVector();
      // Entry keys are the line ids. The result follows the iterator's order.
      Iterator it = contents.getLineEntries();
      while( it.hasNext() )
      {
        Map.Entry entry = (Map.Entry)it.next();
        LineItem li = ((LineItem)entry.getValue());
        int sid = li.getSupplierId();
        if( sid == supplierId )
        {
          lineIds.addElement( (Integer)entry.getKey() );
        }
      }
    return lineIds.copy();
  }

  /**
   * Collect all the supplierIDs associated with all line items in the cart.
   * @return int[] - An array of supplierIDs associated with the line items.
   */
  public int[] getSupplierIds()
  {
    if( contents == null )
    {
      return new int[ 0 ];
    }

    IntVector supplierIds = new IntVector();
    Iterator it = contents.getLineEntries();
    while( it.hasNext() )
    {
      Map.Entry entry = (Map.Entry)it.next();
      LineItem li = ((LineItem)entry.getValue());
      int sid = li.getSupplierId();
      // Each supplier id appears once, in the order it is first met.
      if( !supplierIds.contains( sid ) )
      {
        supplierIds.addElement( sid );
      }
    }
    return supplierIds.copy();
  }

  /**
   * <p>Returns the user that this cart was created for.</p>
   * @return user this cart was created for
   */
  public User getUser()
  {
    return user;
  }

  // Generates a new line id for the current cart.
  private synchronized int lineId()
  {
    // Pre-increment means the first id is 1 and 0 is never issued. The method is synchronized so
    // concurrent addLine calls get distinct ids.
    return ++ id;
  }

  /** <p>Removes all line items from this cart.</p> */
  public void removeAllLines()
  {
    // The loop works on a snapshot of the ids, so removing lines does not disturb it.
    int[] lineIds = getLineIds();
    int l = lineIds.length;
    for ( int i = 0; i < l; i++ )
      removeLine( null, lineIds[ i ] );
  }

  /**
   * <p>Removes all line items beneath a root line from this cart.</p>
   * @param item root line to remove sublines from
   */
  public void removeAllSublines( LineItem item )
  {
    // The subline ids are snapshotted before removal. A null item fails with NullPointerException.
    int[] lineIds = item.getSublineIds();
    int l = lineIds.length;
    for ( int i = 0; i < l; i++ )
    {
      item.removeSubline( lineIds[ i ] );
    }
  }

  /**
   * <p>Removes a line item and all its sublines from this cart.</p>
   * @param parent parent of the line being removed or null if <b>id</b>
   * represents a root line
   * @param id line id of the line item being removed
   */
  public void removeLine( LineItem parent, int id )
  {
    if ( parent == null )
    {
      // If there are no contents there is nothing to remove.
      if ( contents != null )
        contents.removeLine( id );
    }
    else
      parent.removeSubline( id );
  }

  /**
   *  Remove all line items that have been flagged as unavailable.
   *  containsUnavailableLineItems is reset after this method is finished
   * @see #flagUnavailableLineItems( EBrokerConnection )
   */
  public void removeUnavailableLineItems()
  {
    // Lines are removed only after flagUnavailableLineItems has set the flag. A line marked
    // unavailable any other way stays in the cart until then.
    if( containsUnavailableLineItems == false )
      return;

    int[] lineIds = getLineIds();
    // This walks the snapshot from the last index down to 0.
    for( int i = lineIds.length; --i > -1; )
    {
      LineItem li = getLine( lineIds[i] );
      if( li != null && li.isAvailable() == false )
        removeLine( null, lineIds[i] );
    }
    // The flag is cleared once all flagged root lines have been removed.
    containsUnavailableLineItems = false;
  }

  /**
   * <p>Sets the new value for the <i>contents</i> property.</p>
   * @param newContents new value for <i>contents</i> property
   */
  void setContents( OrderInfo newContents )
  {
    // Replacing the contents does not touch the line id counter. syncMaxLineId brings it up to
    // date.
    contents = newContents;
  }

  /**
   * <p>Sets the new value for the <i>creation time</i> property.</p>
   * @param newCreate new value for <i>creation time</i> property
   */
  void setCreationTime( long newCreate )
  {
    create = newCreate;
  }

  /**
   * <p>Sets the new value for the <i>user</i> property.</p>
   * @param newUser new value for <i>user</i> property
   * @throws IllegalArgumentException if <i>user</i> argument is <b>null</b>
   */
  public void setUser( User newUser )
  {
    if ( newUser == null )
      throw new IllegalArgumentException( "No user specified." );
    user = newUser;
  }

  /** <p>Sets the line id counter to the maximum line id found among
      the lines and sublines of this cart.</p> */
  void syncMaxLineId()
  {
    // ---- Loop through each root line and search for the maximum
    // ---- subline id.
    int[] lineIds = getLineIds();
    int l = lineIds.length;
    // An empty cart leaves the counter at 0, so the next id is 1. With roots 3 and 7 and a subline
    // 9 under 3, the counter becomes 9 and the next id is 10.
    int maxLineId = 0;
    for ( int i = 0; i < l; i++ )
    {
      maxLineId = findMaxLineId( getLine( lineIds[ i ] ), maxLineId );
    }

    // ---- Update the id counter.
    id = maxLineId;
  }


  /**
   * Synchronizes the contents of this shopping cart with the given part detail
   * specs.
   * @param eBroker connection used to get the part details
   * @param includePrice tags passed on with the detail request
   * @param updateFields fields whose values are kept from the current details
   */
  public void updateDetails( EBrokerConnection eBroker, TagMap includePrice, int[] updateFields )
  {
    // ---- Get the shopping cart contents.
    int[] ids = getLineIds();
    int idLimit = ( ids == null ? 0 : ids.length );

    // ---- Create the key map.
    if ( idLimit > 0 )
    {
      // The capacity suits the default 0.75 load factor. For 6 lines it is 6*4/3+1 = 9, and 9*0.75
      // = 6.75 holds all 6 without rehashing. Lines with equal specifications share one key.
      HashMap keyMap = new HashMap( idLimit * 4 / 3 + 1 );
      for ( int i = 0; i < idLimit; i++ )
      {
        // Each key starts mapped to null. After getDetails, only a non-null value is treated as a
        // new detail.
        keyMap.put( getLine( ids[ i ] ).getSpecification(), null );
      }

      // ---- Get the details.
      try
      {
        // A failed fetch is logged and not rethrown. Keys still mapped to null leave those lines'
        // details unchanged.
        eBroker.getDetails( keyMap, includePrice );
      }
      catch( Exception ex )
      {
        DebugLog.println( "Cart.updateDetails: An Exception was encountered" +
          " while attempting to get part details for the LineItems in this cart.", DebugLog.ERROR );
        DebugLog.printExceptionStackTrace( ex );
      }

      // ---- Copy details to the line items.
      for ( int i = 0; i < idLimit; i++ )
      {
        LineItem line = getLine( ids[ i ] );
        PartKey key = line.getSpecification();
        // Lines with the same specification share one fetched PartDetail; each gets its own copy.
        PartDetail updated = (PartDetail)keyMap.get( key );
        if ( updated != null )
        {
          // ---- Transfer field values.
          PartDetail old = line.getDetail();
          updated = (PartDetail)updated.clone();
          // The listed fields keep the line's current values, overwriting what was fetched.
          for ( int j = 0; j < updateFields.length; j++ )
          {
            updated.set( updateFields[ j ], old.get( updateFields[ j ] ) );
          }

          // ---- Update the line.
          try
          {
            // A failed setDetail is logged, and the remaining lines are still updated.
            line.setDetail( updated );
          }
          catch( Exception ex )
          {
            DebugLog.println( "Cart.updateDetails: An exception was encountered while attempting to set the detail" +
                              " on a LineItem ", DebugLog.ERROR );
            DebugLog.printExceptionStackTrace( ex );
          }
        }
        else if ( !keyMap.containsKey( key ) )
        {
          // ---- A key still mapped to null keeps the line's current detail.
          DebugLog.println( "Cart.updateDetails: Error! keyMap lost the it's reference to the PartKey " + key +
                            ". THIS CASE SHOULD NEVER OCCUR!!!", DebugLog.ALWAYS_PRINT );
        }
      }
    }
  }
}
// class Cart

//------------------------------------------------------------------------------
