/*
 * Holds a tabular answer for one category and supplier: attribute IDs added first fix the columns,
 * rows of string values then follow in that column order, and comm writes the whole table to a
 * Writer. Columns are locked once any row exists, so callers must register every attribute before
 * adding data.
 */
package com.lanbezo.comm;

import com.lanbezo.util.IntMap;
import com.lanbezo.util.IntVector;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;

class AnswerTable implements Serializable {
    private int categoryId;
    private int supplierId;
    private IntVector attrIds = null;
    private ArrayList rows = null;
    /**
     * Maps each attribute ID to its column position, so a row value can be found without scanning
     * attrIds.
     */
    private IntMap columnsByAttributeId = new IntMap();

    AnswerTable() {
    }

    AnswerTable( int categoryId ) {
        setCategoryId( categoryId );
    }

    void addAttributeId( int attrId ) {
        // Adding a column after rows exist would leave earlier rows one value short, so this is
        // refused.
        if( getRowCount() > 0 ) {
            throw new IllegalStateException( "Table already contains data." );
        }   // if

        if( attrIds == null ) {
            attrIds = new IntVector();
        }   // if

        // A repeated ID is ignored, so each attribute has exactly one column.
        if( !attrIds.contains( attrId ) ) {
            // The current size is the position the new ID is about to take, e.g. a third ID gets
            // column 2.
            Integer index = new Integer( attrIds.size() );

            attrIds.addElement( attrId );
            columnsByAttributeId.put( attrId, index );
        }   // if
    }

    void addRow( String[] values) {
        // Also rejects every row while no attribute has been added, so any stored row has at least
        // one value and row[0] in comm exists.
        if( attrIds == null || values.length != attrIds.size() ) {
            throw new IllegalArgumentException( "Column count mismatch." );
        }   // if

        if( rows == null ) {
            rows = new ArrayList();
        }   // if

        rows.add( values );
    }

    /**
     * With category 7, supplier 3, attributes 10020 and 20000 and one row {a, b}, this writes "{ 7
     * 3 { 10020 20000 } ", a newline, the literal of a, " : ", the literal of b, a newline and
     * "}"; with no rows only "{ 7 3 }" is written.
     */
    public void comm( Writer out ) throws IOException {
        out.write( "{ " );
        out.write( String.valueOf( categoryId ) );
        out.write( ' ' );
        out.write( String.valueOf( supplierId ) );
        out.write( ' ' );

        int rowCount = getRowCount();
        int attrIdListLength = attrIds != null ? attrIds.size() : 0;
        String[] row;

        if( rowCount > 0 ) {
            // Write the list of attribute IDs.
            if( attrIdListLength > 0 ) {
                out.write( "{ " );

                for( int j = 0; j < attrIdListLength; j++ ) {
                    out.write( String.valueOf( attrIds.elementAt( j ) ) );
                    out.write( ' ' );
                }   // for j

                out.write( '}' );
                out.write( ' ' );
            }   // if

            out.write( '\n' );

            // Write each row of values.
            for( int i = 0, length = getRowCount(); i < length; i++ ) {
                row = getRow( i );
                out.write( Command.literal( row[0] ) );

                for( int j = 1; j < attrIdListLength; j++ ) {
                    out.write( " : " );
                    out.write( Command.literal( row[j] ) );
                }   // for j

                out.write( '\n' );
            }   // for i
        }   // if

        out.write( '}' );
    }

    int[] getAttributeIds() {
        // Yields an empty array when no attribute was added.
        return attrIds != null ? attrIds.copy() : new int[0];
    }

    int getCategoryId() {
        return this.categoryId;
    }

    int getIndexOfAttributeId( int attrId ) {
        Integer index = (Integer)columnsByAttributeId.get( attrId );

        // Returns -1 for an ID that was never added.
        return index != null ? index.intValue() : -1;
    }

    String[] getRow( int index ) {
        return (String[])rows.get( index );
    }

    int getRowCount() {
        return rows != null ? rows.size() : 0;
    }

    int getSupplierId() {
        return this.supplierId;
    }

    void setCategoryId( int categoryId ) {
        this.categoryId = categoryId;
    }

    void setSupplierId( int supplierId ) {
        this.supplierId = supplierId;
    }
}
