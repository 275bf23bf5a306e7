package com.lanbezo.comm;

import com.lanbezo.util.IntVector;

import java.io.IOException;
import java.io.Writer;

/**
 * <code>CommQuery</code> encapsulates the information needed to query against
 * the lanbezo database.
 */
class CommQuery
    extends Command
{
    /** The <code>querytype</code> is the singular command keyword. */
    static final int COMM_QUERY                    = 14;

    // Command info.
    //
    /** The category searched. */
    private int                  categoryId        = 0;
    /** The attribute to search on (or <code>null</code>). */
    private IntVector            attributeIds      = null;
    /** The supplier to search on (or <code>null</code>). */
    private IntVector            supplierIds       = null;
    /** The starting <code>TransactionId</code>. */
    private int                  startId           = 0;
    /** The starting record number. */
    private int                  startRow          = 0;
    /** The number of records to return. */
    private int                  rowCount          = 0;
    /** The maximum number of <CODE>TransactionId</CODE>s to return. */
    private int                  maxCount          = 0;
    /** The querying hint (should the query bypass the result cache). */
    private boolean              bypass            = false;
    /** The constraints involved in the query. */
    private QueryNode            where             = null;
    /** The <code>NIBPartInfoDB</code> database information. */
    private NIBPartInfoDB        eBroker           = null;

    // Interprotocol information.
    //
    /** The set of part information returned with the query. */
    private TagMap               values            = null;

    /**
     * Add an <I>attribute</I> to the results.
     * 
     * @param    newId                  the attribute id.
     */
    void addAttributeId(int newId)
    {
        // The list is created on first use, so a query with no attributes allocates nothing and
        // getAttributeIdCount reports 0.
        if (attributeIds == null) {
            attributeIds = new IntVector();
        }
        attributeIds.addElement(newId);
    }

    /**
     * Add a <I>supplier</I> to the list of suppliers.
     * 
     * @param    newId                  the supplier to search on.
     */
    void addSupplierId(int newId)
    {
        if (supplierIds == null) {
            supplierIds = new IntVector();
        }
        supplierIds.addElement(newId);
    }

    /**
     * Add a <i>value</i> to the list of values.
     * 
     * @param    tag                    the key.
     * @param    value                  the primitive value (as its string
     * encoded form).
     * @return   the original value (or <code>null</code>).
     */
    String addValue(int tag,
                    String value)
    {
        if (values == null) {
            values = new TagMap();
        }
        // TagMap.set returns the value the tag held before, so adding a tag twice replaces the
        // earlier value and hands it back.
        return values.set(tag, value);
    }

    /**
     * Encode the query to this stream.
     * 
     * @param    out                    destination stream.
     */
    void comm(Writer out)
        throws IOException
    {
        // Fields are written in a fixed order and every brace group is always present, even when
        // empty. For example, category 7 with no constraint, start 0 0 20 100, suppliers 3 and 5,
        // no broker, no attributes, no bypass and no values gives "select from 7 { 0 0 20 100 } {
        // 3 5 } {  } { 0 } { 0 } { }".
        out.write("select from ");
        out.write(String.valueOf(categoryId));
        // The where keyword is written only with a constraint; with none, the first brace group
        // follows the category id directly.
        if (where != null) {
            out.write(" where ");
            where.comm(out);
        }
        out.write(" { ");
        out.write(String.valueOf(startId));
        out.write(' ');
        out.write(String.valueOf(startRow));
        out.write(' ');
        out.write(String.valueOf(rowCount));
        out.write(' ');
        out.write(String.valueOf(maxCount));
        out.write(" } { ");
        // Each supplier id is followed by a space, so no suppliers gives "{ }" and two give "{ 3 5
        // }".
        for (int i = 0, count = getSupplierIdCount(); i < count; i++) {
            out.write(String.valueOf(getSupplierId(i)));
            out.write(' ');
        }
        out.write("} { ");
        // The braces are written even without broker information, so every later group keeps its
        // position.
        if (eBroker != null) {
            eBroker.comm(out);
        }
        out.write(" } ");
        // With no attributes a single 0 is sent rather than an empty group. This cannot be told
        // apart from an explicit request for attribute 0.
        if (getAttributeIdCount() > 0) {
            out.write("{ ");
            for (int i = 0, count = getAttributeIdCount(); i < count; i++) {
                out.write(String.valueOf(getAttributeId(i)));
                out.write(' ');
            }
            out.write("} ");
        } else {
            out.write("{ 0 } ");
        }
        out.write("{ ");
        // The bypass flag is sent as the digit 1 or 0.
        out.write(bypass ? '1' : '0');
        out.write(" } { ");
        // The values group is always closed, even when no values were added.
        if (values != null) {
            values.comm(out);
        }
        out.write('}');
    }

    /**
     * Get an <i>attribute</i> to be returned with the part information.
     * 
     * @param    index                  the attribute to search on.
     * @return   the <I>i</I>th attribute to search on.
     */
    int getAttributeId(int index)
    {
        // With no list yet, every index throws, including 0.
        if (attributeIds != null) {
            return attributeIds.elementAt(index);
        }
        throw new ArrayIndexOutOfBoundsException(String.valueOf(index));
    }

    /**
     * Get the number of <I>attributes</I> the results are know to return.
     * 
     * @return   the number of <I>attributes</I> in the results.
     */
    int getAttributeIdCount()
    {
        return attributeIds != null ? attributeIds.size() : 0;
    }

    /**
     * Get the category to search.
     * 
     * @return   the id of the category to search.
     */
    int getCategoryId()
    {
        return categoryId;
    }

    /**
     * Get the search constraints.
     * 
     * @return   the search constraints.
     */
    QueryNode getConstraint()
    {
        return where;
    }

    /**
     * Get the electronic brokerage information.
     * 
     * @return   the electronic brokerage information.
     */
    NIBPartInfoDB getEBrokerMetaInfo()
    {
        return eBroker;
    }

    /**
     * Get the maximum number of records to return.
     * 
     * @return   the maximum number of records to return.
     */
    int getMaxCount()
    {
        return maxCount;
    }

    /**
     * Get the number of records to return.
     * 
     * @return   the number of records to return.
     */
    int getRowCount()
    {
        return rowCount;
    }

    /**
     * Get the id of the first transaction desired.
     * 
     * @return   the id of the first transaction desired.
     */
    int getStartId()
    {
        return startId;
    }

    /**
     * Get the starting record number.
     * 
     * @return   the starting record number.
     */
    int getStartRow()
    {
        return startRow;
    }

    /**
     * Get a <i>supplier</i>.
     * 
     * @param    index                  the supplier number.
     * @return   the Lanbezo supplier number.
     */
    int getSupplierId(int index)
    {
        if (supplierIds != null) {
            return supplierIds.elementAt(index);
        }
        throw new ArrayIndexOutOfBoundsException(String.valueOf(index));
    }

    /**
     * Get the number of <I>suppliers</i> to query.
     * 
     * @return   the number of <I>suppliers</i> to query.
     */
    int getSupplierIdCount()
    {
        return supplierIds != null ? supplierIds.size() : 0;
    }

    /**
     * Get a <i>value</i> from the list of values.
     * 
     * @param    tag                    the key for the value wanted.
     * @return   the <I>tag</I>'s associated value (or <code>null</code>).
     */
    String getValue(int tag)
    {
        return values != null ? values.get(tag) : null;
    }

    /**
     * Return if the results to this query should bypass any possible result
     * cache.
     * 
     * @return   if results for this query should bypass any cached results.
     */
    boolean isCacheBypass()
    {
        return bypass;
    }

    /**
     * Define if the query should bypass any possible result cache.
     * 
     * @param    flag                   if results for this query should bypass
     * any cached results.
     */
    void setCacheBypass(boolean flag)
    {
        bypass = flag;
    }

    /**
     * Set the category to search.
     * 
     * @param    newId                 the id of the category to search.
     */
    void setCategoryId(int newId)
    {
        categoryId = newId;
    }

    /**
     * Set the search constraints.
     * 
     * @param    where                  the search constraints (or
     * <code>null</code>).
     */
    void setConstraint(QueryNode where)
    {
        this.where = where;
    }

    /**
     * Set the electronic brokerage to use for this specific query.
     * 
     * @param    info                   the partnetinfo database to use.
     */
    void setEBrokerMetaInfo(NIBPartInfoDB info)
    {
        eBroker = info;
    }

    /**
     * Set the maximum number of records to return.
     * 
     * @param    count                  the maximum number of records to return.
     */
    void setMaxCount(int count)
    {
        maxCount = count;
    }

    /**
     * Set the number of records to return.
     * 
     * @param    count                  the number of records to return.
     */
    void setRowCount(int count)
    {
        rowCount = count;
    }

    /**
     * Set the first transaction desired.
     * 
     * @param    newId                  the id of the first transaction desired.
     */
    void setStartId(int newId)
    {
        startId = newId;
    }

    /**
     * Set the starting record number.
     * 
     * @param    row                    the record number to start.
     */
    void setStartRow(int row)
    {
        startRow = row;
    }

    /**
     * Set the entire list of values.
     * 
     * @param    values                 the new list of values.
     */
    void setValues(TagMap values)
    {
        this.values = values;
    }

    /**
     * Report the type of this command.
     * 
     * @return   the <code>CommQuery</code> type create commands should use when
     * in the Lanbezo comm context.
     */
    int type()
    {
        return COMM_QUERY;
    }
}
