package com.lanbezo.comm;

import com.lanbezo.util.IntVector;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

//------------------------------------------------------------------------------

/** Protocol object representing an answer response from a supplier. */
class CommAnswer extends Command
{
  /** Command type. */
  static final int COMM_ANSWER = 3;

  /** Part detail keys. */
  private IntVector details        = null;

  /** Maximum number of parts requested. */
  private int       maxCount;

  /** List of categories in the results. */
  private ArrayList tables         = null;

  /** Category that the next row to use belongs to. */
  private int       resumeId;

  /** Category row to resume at. */
  private int       resumeRow;

  /** ID of the supplier answering the query. */
  private int       supplierId;

  /** Row to start reading from for an answer. */
  private int       startRow;

//------------------------------------------------------------------------------

  /**
   * <p>Adds a part detail part ID to the result.</p>
   * @param partId part ID of part to add
   */
  void addDetailPartId( int partId )
  {
    // The list is created on first add. Until then the count is 0 and every index lookup throws.
    if ( details == null )
      details = new IntVector();
    details.addElement( partId );
  }

  /**
   * <p>Adds a table to the result.</p>
   * @param table table to add
   */
  void addTable( AnswerTable table )
  {
    if ( tables == null )
      tables = new ArrayList();
    tables.add( table );
  }

  /**
   * <p>Communicates the contents of this object using the specified
   * writer object.</p>
   * @param w writer object used to communicate this object
   * @throws IOException if an error occurs while communicating
   * this object
   */
  void comm( Writer w )
    throws IOException
  {
    // ---- Begin.
    w.write( "answer { " );

    // ---- Communicate supplier ID.
    w.write( String.valueOf( supplierId ) );
    // Field order is supplier id, resume category, start row, resume row, then max count.
    w.write( ' ' );

    // ---- Communicate resume category id.
    w.write( String.valueOf( resumeId ) );
    w.write( ' ' );

    // ---- Communicate starting row index.
    w.write( String.valueOf( startRow ) );
    w.write( ' ' );

    // ---- Communicate resume starting row index.
    w.write( String.valueOf( resumeRow ) );
    w.write( ' ' );

    // ---- Communicate maximum count for partial answers.
    w.write( String.valueOf( maxCount ) );
    w.write( " { " );

    // ---- Communicate all part detail part IDs.
    int l = getDetailPartIdCount();
    // Each id is followed by a space. For supplier 12, resume category 1005, start 0, resume row
    // 40, max 20 and details 7 and 9, this writes "answer { 12 1005 0 40 20 { 7 9 } } ".
    for ( int i = 0; i < l; i++ )
    {
      w.write( String.valueOf( getDetailPartId( i ) ) );
      w.write( ' ' );
    }

    w.write( "} } " );

    // ---- Communicate tables that show part info.
    l = getTableCount();
    for ( int i = 0; i < l; i++ )
    {
      // Tables come after the closing braces, each followed by a space, outside the answer block.
      getTable( i ).comm( w );
      w.write( ' ' );
    }
  }

  /**
   * <p>Returns the detail part ID at the specified index.</p>
   * @param index index of detail part ID to retrieve
   * @return detail part ID at index <b>index</b>
   * @throws ArrayIndexOutOfBoundsException if <i>index</i> is out
   * off the valid range of values
   */
  int getDetailPartId( int index )
  {
    // With no ids stored, any index throws, with the index as the message.
    if ( details != null )
      return details.elementAt( index );
    else
      throw new ArrayIndexOutOfBoundsException( String.valueOf( index ) );
  }

  /**
   * <p>Returns the number of detail part IDs.</p>
   * @return number of detail part IDs
   */
  int getDetailPartIdCount()
  {
    return details != null ? details.size() : 0;
  }

  /**
   * <p>Returns the result for the <i>maximum count</i> property.</p>
   * @return result for <i>maximum count</i> property
   */
  int getMaxCount()
  {
    return maxCount;
  }

  /**
   * <p>Returns the result for the <i>resume category id</i> property.</p>
   * @return result for <i>resume category id</i> property
   */
  int getResumeCategoryId()
  {
    return resumeId;
  }

  /**
   * <p>Returns the result for the <i>resume row</i> property.</p>
   * @return result for <i>resume row</i> property
   */
  int getResumeRow()
  {
    return resumeRow;
  }

  /**
   * <p>Returns the result for the <i>starting row index</i> property.</p>
   * @return result for <i>startRow</i> property
   */
  int getStartRow()
  {
    return startRow;
  }

  /**
   * <p>Returns the result for the <i>supplier ID</i> property.</p>
   * @return result for <i>supplierId</i> property
   */
  int getSupplierId()
  {
    return supplierId;
  }

  /**
   * <p>Returns the table at the specified index.</p>
   * @param index index of table to return
   * @return table at index <b>index</b>
   * @throws ArrayIndexOutOfBoundsException if <i>index</i> is out
   * of the valid range of values
   */
  AnswerTable getTable( int index )
  {
    // When tables exist, a bad index raises ArrayList's IndexOutOfBoundsException. That is the
    // superclass of the exception thrown when none exist.
    if ( tables != null )
      return (AnswerTable)tables.get( index );
    else
      throw new ArrayIndexOutOfBoundsException( String.valueOf( index ) );
  }

  /**
   * <p>Returns the number of tables in this result.</p>
   * @return number of tables in this result
   */
  int getTableCount()
  {
    return tables != null ? tables.size() : 0;
  }

  /**
   * <p>Sets the new value for the <i>maximum count</i> property.</p>
   * @param newCount new value for <i>maximum count</i> property
   */
  void setMaxCount( int newCount )
  {
    maxCount = newCount;
  }

  /**
   * <p>Sets the new value for the <i>resume category id</i> property.</p>
   * @param newId new value for <i>resume category id</i> property
   */
  void setResumeCategoryId( int newId )
  {
    resumeId = newId;
  }

  /**
   * <p>Sets the new value for the <i>resume row</i> property.</p>
   * @param newRow new value for <i>resume row</i> property
   */
  void setResumeRow( int newRow )
  {
    resumeRow = newRow;
  }

  /**
   * <p>Sets the new value for the <i>starting row index</i> property.</p>
   * @param newRow new value for <i>startRow</i> property
   */
  void setStartRow( int newRow )
  {
    startRow = newRow;
  }

  /**
   * <p>Sets the new value for the <i>supplier ID</i> property.</p>
   * @param newId new value for <i>supplierId</i> property
   */
  void setSupplierId( int newId )
  {
    supplierId = newId;
  }

  /**
   * <p>Returns the result for the <i>type</i> property.</p>
   * @return result for <i>type</i> property
   */
  int type()
  {
    // The value 3 identifies this command among the Command subclasses.
    return COMM_ANSWER;
  }
}
// class CommAnswer

//------------------------------------------------------------------------------
