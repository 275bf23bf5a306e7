package com.lanbezo.comm;

import com.lanbezo.util.IntVector;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

/**
 * <code>CommSendProductKeyword</code> defines a client's request to search a
 * given category using its attributes and, if given, a query string.
 */
class CommSendProductKeyword
    extends Command 
{
    /** The single-word command keyword. */
    static final int    COMM_SEND_PRODUCT_KEYWORD = 25;

    // Command info.
    //
    /** The category id of the part type. */
    private int            categoryId     = 0;
    /** The <i>Accept</i> to specify the attributes to return. */
    private IntVector      attributeIds   = null;
    /** The query into the server. */
    private String         query          = null;
    /** The (optional) constraints on the request. */
    private ArrayList      specs          = null;
    /** The <code>NIBPartInfoDB</code> database information. */
    private NIBPartInfoDB  eBroker        = null;

    // Interprotocol info.
    //
    /** The set of part information returned with the query. */
    private TagMap         values         = null;

    /** Create an empty <CODE>CommSendProductKeyword</CODE> type command. */
    CommSendProductKeyword()
    {
        // Nothing additional required.
    }

    /**
     * Create a new <CODE>CommSendProductKeyword</CODE>.
     * 
     * @param    categoryId            the <i>category</I> to search.
     */
    CommSendProductKeyword(int categoryId)
    {
        // Only the category is set; every other field keeps its default, and comm still writes a
        // complete message for it.
        setCategoryId(categoryId);
    }

    /**
     * Add an <I>attribute</I> to the <I>Accept</I> for the search.
     * 
     * @param    newId                  the attribute id.
     */
    void addAttributeId(int newId)
    {
        if (attributeIds == null) {
            attributeIds = new IntVector();
        }
        attributeIds.addElement(newId);
    }

    /**
     * Add a <i>specification</i> to the list of request constraints.
     * 
     * @param    constraint            the new requirement.
     */
    void addSpecification(QuerySpecification constraint)
    {
        // The list is created only by the first addSpecification, so once present it holds at
        // least one entry.
        if (specs == null) {
            specs = new ArrayList();
        }
        specs.add(constraint);
    }
    
    /**
     * Add a list of <I>values</I> to the information requested.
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
        // Setting a tag that is already present replaces its value and returns the previous one.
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
        // Fields are always written in the same order: category, specifications, query literal,
        // broker, attribute group, values group. With nothing but category 9 set, this gives "send
        // productkeywordsearch 9 { 0 0 0 0 0 } <query> <default broker> { 0 } { }".
        out.write("send productkeywordsearch ");
        out.write(String.valueOf(categoryId));
        out.write(' ');
        if (specs != null) {
            // Each specification is written in its own encoding, followed by a space, with no
            // enclosing braces.
            for (int i = 0; i < specs.size(); i++) {
                getSpecification(i).comm(out);
                out.write(' ');
            }
        } else {
            // With no specifications, a fixed group of five zeros is written in their place.
            out.write("{ 0 0 0 0 0 } ");
        }
        // The query defaults to null when never set and always goes through Command.literal.
        out.write(Command.literal(query));
        out.write(' ');
        // Without broker information, a freshly constructed NIBPartInfoDB is encoded instead, so
        // this field is never empty. CommQuery, by contrast, writes an empty brace group here.
        if (eBroker != null) {
            eBroker.comm(out);
        } else {
            new NIBPartInfoDB().comm(out);
        }
        out.write(' ');
        // With no attributes, a single 0 is sent rather than an empty group. This cannot be told
        // apart from an explicit request for attribute 0.
        if (attributeIds != null) {
            out.write("{ ");
            for (int i = 0; i < attributeIds.size(); i++) {
                out.write(String.valueOf(attributeIds.elementAt(i)));
                out.write(' ');
            }
            out.write("} ");
        } else {
            out.write("{ 0 } ");
        }
        // The values group is always written and closed, even when empty.
        out.write("{ ");
        if (values != null) {
            values.comm(out);
        }
        out.write('}');
    }

    /**
     * Get an <i>attribute</i> to be returned with the part information.
     * 
     * @param    index                  the attribute's position.
     * @return   the <i>accept</i> <I>i</I>th attribute.
     */
    int getAttributeId(int index)
    {
        if (attributeIds != null) {
            return attributeIds.elementAt(index);
        }
        throw new ArrayIndexOutOfBoundsException(String.valueOf(index));
    }

    /**
     * Get the number of <I>attributes</I> in the <I>accept</I>.
     * 
     * @return   the number of <I>attributes</I> in the <I>accept</I>.
     */
    int getAttributeIdCount()
    {
        return attributeIds != null ? attributeIds.size() : 0;
    }

    /**
     * Get the category id being searched.
     * 
     * @return   category id being searched.
     */
    int getCategoryId()
    {
        return categoryId;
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
     * Get the query string.
     * 
     * @return   the query string (or <code>null</code>).
     */
    String getQuery()
    {
        return query;
    }

    /**
     * Get an indexed <i>specification</i> from the list of search constraints.
     * 
     * @param    i                     the index into the set of requirements.
     * @return   the specification at this index.
     */
    QuerySpecification getSpecification(int i)
    {
        if (specs != null) {
            // The cast holds only because addSpecification is the only method that adds to this
            // list, and it adds QuerySpecifications.
            return (QuerySpecification) specs.get(i);
        }
        throw new ArrayIndexOutOfBoundsException(String.valueOf(i));
    }

    /**
     * Get the number of  <i>specification</i> entries in the list.
     * 
     * @return   the number of  <i>specification</i> entries in the list.
     */
    int getSpecificationCount()
    {
        return specs != null ? specs.size() : 0;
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
     * Set the category to search.
     * 
     * @param    newId                 the id of the category to search.
     */
    void setCategoryId(int newId)
    {
        categoryId = newId;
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
     * Set the search query string.
     * 
     * @param    newQuery              the new search query string.
     */
    void setQuery(String newQuery)
    {
        query = newQuery;
    }

    /**
     * Set the list of <I>values</I> to the information requested.
     * 
     * @param    values                 the list of values.
     */
    void setValues(TagMap values)
    {
        // The caller's map is kept, not copied, so later addValue calls write into that same map.
        this.values = values;
    }

    /**
     * Report the type of this command.
     * 
     * @return   the <code>CommSendProductKeyword</code> type create commands
     * should use when in the Lanbezo comm context.
     */
    int type()
    {
        return COMM_SEND_PRODUCT_KEYWORD;
    }
}
