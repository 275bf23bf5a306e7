package com.lanbezo.comm;

import com.lanbezo.util.IntVector;

import java.io.IOException;
import java.io.Writer;

//------------------------------------------------------------------------------

/**
  <p>Object representing a keyword based search through the
  part category tree.</p>
  <p>Fields:</p>
  <ul>
    <li>categoryIds - ids of the categories to search</li>
  </ul>
*/

class CommKeywordSearch extends Command
{
  /** Command type. */
  static final int COMM_KEYWORD_SEARCH = 6;

  /** Category ids to search the keyword for. */
  private IntVector categoryIds = new IntVector();

//------------------------------------------------------------------------------

  /** <p>Default constructor.</p> */

  CommKeywordSearch()
  {
  }

  /**
    <p>Adds a category id.</p>

    @param c category id to add
  */

  void addCategoryId( int c )
  {
    // The list is created with the object, so it is never null and the count starts at 0.
    categoryIds.addElement( c );
  }

  /**
    <p>Communicates the contents of this object using the specified
    writer object.</p>

    @param w writer object used to communicate this object
    @throws IOException if an error occurs while communicating this
                        object
  */

  void comm( Writer w )
    throws IOException
  {
    // ---- Communicate the header.
    w.write( "keywordsearch " );

    // ---- Communicate category entries.
    int l = categoryIds.size();
    // The count is written before the ids. Ids 1005 and 1010 give "keywordsearch 2 { 1005 1010 }",
    // and no ids give "keywordsearch 0 { }".
    w.write( String.valueOf( l ) );
    w.write( " { " );
    for ( int i = 0; i < l; i++ )
    {
      w.write( String.valueOf( categoryIds.elementAt( i ) ) );
      w.write( ' ' );
    }
    w.write( '}' );
  }

  /**
    <p>Returns the category id at the given index.</p>

    @param index index of category id to return
    @return category id at the give index
    @throws ArrayIndexOutOfBoundsException if <i>index</i> is out
                                           of range
  */

  int getCategoryId( int index )
  {
    return categoryIds.elementAt( index );
  }

  /**
    <p>Returns the total number of category ids in this search.</p>

    @return total number of category ids in this search
  */

  int getCategoryIdCount()
  {
    return categoryIds.size();
  }

  /**
    <p>Returns the result for the <i>type</i> property.</p>

    @return result for <i>type</i> property
  */

  int type()
  {
    // The value 6 identifies this command among the Command subclasses.
    return COMM_KEYWORD_SEARCH;
  }
}
// class CommKeywordSearch

//------------------------------------------------------------------------------
