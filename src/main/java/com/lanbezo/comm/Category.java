package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;

//------------------------------------------------------------------------------

/**
 * <p>Framework object that represents a node in the part category tree.</p>
 * <p>Fields:</p>
 * <ul>
 *   <li><b>attributes</b> - category attribute list</li>
 *   <li><b>depth</b> - depth of the category (1st level has depth 1, 2nd level
 *       has depth 2, etc.) set automatically by <i>parent</i> property</li>
 *   <li><b>id</b> - unique id of category</li>
 *   <li><b>label</b> - unique plain-text label of category</li>
 *   <li><b>parent</b> - parent category or <b>null</b> if this category is
 *       a root</li>
 *   <li><b>subcatIds</b> - set of all subcategory ids</li>
 *   <li><b>supplierIds</b> - set of all supplier ids</li>
 * </ul>
 */
public class Category extends Entity
{
  /** ID of root category. */
  static final int ROOT_CATEGORY_ID = 1000;

  /** Category attribute descriptors. */
  private Attribute[] attributes = null;

  /** ID of the parent. */
  private int         parentId   = 0;

  /** Category parent. */
  private transient Category  parent   = null;

  /** Set of ids for all subcategories. */
  private int[]       subcatIds      = null;

  /** Set of ids for all suppliers associated with this category. */
  private int[]       supplierIds    = null;

  /**
   * The id and label are handed to Entity.
   */
  protected Category( int id, String label )
  {
    super( id, label );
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
    w.write( "{ " );

    // ---- Communicate category id.
    w.write( String.valueOf( getId() ) );
    w.write( ' ' );

    // ---- Communicate parent id.
    w.write( String.valueOf( getParentId() ) );
    w.write( ' ' );

    // ---- Communicate category label.
    w.write( Command.literal( getLabel() ) );
    w.write( ' ' );

    // ---- Communicate leaf state.
    w.write( subcatIds == null || subcatIds.length != 0 ? '0' : '1' );

    // ---- End.
    w.write( " }" );
  }

  /**
   * <p>Returns the result for the <i>attributes</i> property.</p>
   * @return result for <i>attributes</i> property
   */
  public Attribute[] getAttributes()
  {
    return attributes;
  }

  /**
   * <p>Returns the result for the <i>depth</i> property.</p>
   * @return result for <i>depth</i> property
   */
  public int getDepth()
  {
    // ---- Init.
    int result = 1;

    // ---- Loop over parents.
    Category ancestor = getParent();
    // Depth follows only the parent references. parent is transient, so a deserialized category
    // reports depth 1 until setParent is called again, even with a nonzero parent id.
    while ( ancestor != null )
    {
      // ---- Increase depth.
      ++ result;

      // ---- Continue up the hierarchy.
      ancestor = ancestor.getParent();
    }

    // ---- Done.
    return result;
  }

  /**
   * <p>Returns the result for the <i>parent</i> property.</p>
   * @return result for <i>parent</i> property
   */
  public Category getParent()
  {
    return parent;
  }

  /**
   * <p>Returns the result for the <i>parent id</i> property.</p>
   * @return result for <i>parent id</i> property
   */
  int getParentId()
  {
    return parentId;
  }

  /**
   * <p>Returns the result for the <i>subcategory ids</i> property.</p>
   * @return result for <i>subcategory ids</i> property
   */
  public int[] getSubcategoryIds()
  {
    // The stored array itself is returned, so changes made by the caller show in this category.
    return subcatIds;
  }

  /**
   * <p>Returns the result for the <i>supplier ids</i> property.</p>
   * @return result for <i>supplier ids</i> property
   */
  public int[] getSupplierIds()
  {
    return supplierIds;
  }

  /**
   * <p>Sets the new value for the <i>attributes</i> property.</p>
   * @param newAttributes new value for <i>attributes</i> property
   */
  public void setAttributes( Attribute[] newAttributes )
  {
    attributes = newAttributes;
  }

  /**
   * <p>Sets the new value for the <i>parent</i> property.</p>
   * @param newParent new value for <i>parent</i> property
   * @see #getParent()
   */
  public void setParent( Category newParent )
  {
    parent = newParent;
    // The parent is assigned first, so setParentId's check compares against the new parent. A null
    // parent stores id 0. setParentId accepts any id only while no parent is set.
    setParentId( parent != null ? parent.getId() : 0 );
  }

  /**
   * <p>Sets the new value for the <i>parent id</i> property.</p>
   * @param newId new value for the <i>parent id</i> property
   * @see #getParentId()
   */
  void setParentId( int newId )
  {
    // ---- Validate.
    if ( parent != null && parent.getId() != newId )
      throw new IllegalArgumentException( "Mismatched parent ID." );

    // ---- Set.
    parentId = newId;
  }

  /**
   * <p>Sets the new value for the <i>subcategory ids</i> property.</p>
   * @param newIds new value for the <i>subcategory ids</i> property
   * @see #getSubcategoryIds()
   */
  public void setSubcategoryIds( int[] newIds )
  {
    // The array is kept as given, without copying.
    subcatIds = newIds;
  }

  /**
   * <p>Sets the new value for the <i>supplier ids</i> property.</p>
   * @param newIds new value for the <i>supplier ids</i> property
   * @see #getSupplierIds()
   */
  public void setSupplierIds( int[] newIds )
  {
    supplierIds = newIds;
  }
}
// class Category

//------------------------------------------------------------------------------
