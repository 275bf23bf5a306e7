package com.lanbezo.comm;

import java.util.NoSuchElementException;

/**
 *  State for iterating the parts of a query answer.
 */

class QueryState {
/**
 *  Supplier ID
 */
int	    supplierId;
/**
 *  Resume category.
 */
int	    resumeCategoryId = 0;
/**
 *  Resume row.
 */
int	    resumeRow = 0;
/**
 *  Queryable classification.
 */
boolean queryable = false;
/**
 *  Answer table.
 */
private AnswerTable table = null;
/**
 *  Current row.
 */
private int pos = 0;

QueryState(int supplierId)
{
    this.supplierId = supplierId;
}

/**
 *  Return the next in the answer series.
 */

Part getNextPart()
{
    if (!hasMoreParts())
        throw new NoSuchElementException();

    Part part = ObjectFactory.getInstance().producePart();
    part.setTable(table);
    // Hands out the current index and then advances, so rows run from 0 to getRowCount() - 1.
    part.setRow(pos++);

    return part;
}

/**
 *  Return true if we have more rows to return.
 */

boolean hasMoreParts()
{
    // Stays false until a table is set.
    return ((table != null)  &&  ((table.getRowCount() - pos) > 0));
}

void setTable(AnswerTable table)
{
    this.table = table;
    // A new table always restarts at row 0.
    this.pos = 0;
}
}
