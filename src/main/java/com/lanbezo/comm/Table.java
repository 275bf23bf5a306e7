/*
 * Holds a named grid of string cells, whose columns must all be added, each with an int type code,
 * before the first row is added. Rows are String arrays kept in insertion order, and each must
 * match the column count. comm writes the schema and then the rows as a dbtbl text block.
 */
package com.lanbezo.comm;

import com.lanbezo.util.IntVector;

import java.io.Serializable;
import java.util.ArrayList;

public class Table
implements Serializable
{
    private java.util.ArrayList         rows = null;
    private String                      name = null;
    private java.util.ArrayList         columns = null;
    private com.lanbezo.util.IntVector  types = null;

    Table(String name)
    {
        setName(name);
    }

    /**
     * A repeated name is ignored and its type is dropped too, so types stays index-aligned with
     * columns.
     */
    void addColumn(String name, int type)
    {
        if (getRowCount() > 0)
        {
            throw new IllegalStateException("Table already contains data.");
        }
        
        if (columns == null)
        {
            columns = new java.util.ArrayList();
            types = new IntVector();
        }
        if (!columns.contains(name))
        {
            columns.add(name);
            types.addElement(type);
        }
    }

    /**
     * The array is stored by reference, so later edits by the caller show through; with no
     * columns, a zero-length row is accepted.
     */
    void addRow(String[] row)
    {
        if (row.length != getColumnCount())
        {
            throw new IllegalArgumentException("Column count mismatch.");
        }
        
        if (rows == null)
        {
            rows = new ArrayList();
        }

        rows.add(row);
    }

    /**
     * Columns a:1 and b:2 with one row x,y give dbtbl N { dbcol A : 1, newline, dbcol B : 2,
     * newline, } {, newline, X : Y, newline, }, with capitals standing for Command.literal output.
     * With no columns, the output is dbtbl N { } { } and any rows are not written.
     */
    public void comm(java.io.Writer out)
    throws java.io.IOException
    {
        out.write("dbtbl ");
        out.write(Command.literal(name));
        out.write(" { ");
        
        int ncols = getColumnCount();
        if (ncols > 0)
        {
            for (int col = 0; col < ncols; col++)
            {
                out.write("dbcol ");
                out.write(Command.literal(getColumnName(col)));
                out.write(" : ");
                out.write(String.valueOf(getColumnType(col)));
                out.write('\n');
            }
    
            out.write("} {\n");
    
            int nrows = getRowCount();
    
            for (int row = 0; row < nrows; row++)
            {
                out.write(Command.literal(getValueAt(row, 0)));
                for (int col = 1; col < ncols; col++)
                {
                    out.write(" : ");
                    out.write(Command.literal(getValueAt(row, col)));
                }

                out.write('\n');
            }
        }
        else
        {
            out.write("} { ");
        }
        
        out.write('}');
    }

    public int getColumnCount()
    {
        return columns != null ? columns.size() : 0;
    }

    public String getColumnName(int index)
    {
        return (String) columns.get(index);
    }

    int getColumnType(int index)
    {
        return types.elementAt(index);
    }

    public String getName()
    {
        return name;
    }

    public int getRowCount()
    {
        return rows != null ? rows.size() : 0;
    }

    public String getValueAt(int row, int col)
    {
        return ((String[]) rows.get(row))[col];
    }

    void setName(String value)
    {
        name = value;
    }
}
