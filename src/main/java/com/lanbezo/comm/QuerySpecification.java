/*
 * Holds five integer query parameters, set through package-private setters, and writes them with
 * comm as one braced, space-separated record; any field never set stays zero and is written as 0.
 */
package com.lanbezo.comm;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

/**
 *  Specification for a query.
 */

class QuerySpecification implements Serializable {
/**
 *  Write the spec to out.
 */

void comm(Writer out)
throws IOException
{
    // Field order is fixed: supplier, category, start row, row count, max count; supplier 7,
    // category 3, start 0, 20 rows, max 100 writes "{ 7 3 0 20 100 }".
    out.write("{ ");
    out.write(String.valueOf(supplierId));
    out.write(' ');
    out.write(String.valueOf(categoryId));
    out.write(' ');
    out.write(String.valueOf(startRow));
    out.write(' ');
    out.write(String.valueOf(rowCount));
    out.write(' ');
    out.write(String.valueOf(maxCount));
    out.write(" }");
}

/**
 *  Category.
 */
private int categoryId;
/**
 *  Maximum number of answers.
 */
private int maxCount;
/**
 *  Rows per answer.
 */
private int rowCount;
/**
 *  Starting row.
 */
private int startRow;
/**
 *  Supplier ID.
 */
private int supplierId;

int getCategoryId()
{
    return this.categoryId;
}

int getMaxCount()
{
    return this.maxCount;
}

int getRowCount()
{
    return this.rowCount;
}

int getStartRow()
{
    return this.startRow;
}

int getSupplierId()
{
    return this.supplierId;
}

/**
 * Setters store values without range checks, so a negative value is written unchanged by comm.
 */
void setCategoryId(int id)
{
    this.categoryId = id;
}

void setMaxCount(int count)
{
    this.maxCount = count;
}

void setRowCount(int count)
{
    this.rowCount = count;
}

void setStartRow(int row)
{
    this.startRow = row;
}

void setSupplierId(int id)
{
    this.supplierId = id;
}
}
