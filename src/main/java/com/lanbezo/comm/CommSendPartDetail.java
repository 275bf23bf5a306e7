package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

/**
 * <code>CommSendPartDetail</code> defines a request by a client for the part
 * information available through the referenced interface.
 */
class CommSendPartDetail
    extends Command 
{
    /* The single-word command keyword. */
    static final int  COMM_SEND_PART_DETAIL = 24;

    // Command info.
    //
    /** The supplier to query. */
    private int        supplierId     = 0;
    /** The request. */
    private ArrayList  specifications = null;
    /** The request, expressed as tagged values. */
    private TagMap     values         = null;

    /**
     * Add a part key to the list of specifications.
     * 
     * @param    spec                  the new specification.
     */
    void addSpecification(PartKey spec)
    {
        // The list is created on first use; getSpecificationCount reports 0 until then.
        if (specifications == null) {
            specifications = new ArrayList();
        }
        specifications.add(spec);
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
        // The supplier id defaults to 0 when never set.
        out.write("send detail ");
        out.write(String.valueOf(supplierId));
        out.write(' ');
        // Specifications are written one after another with no enclosing braces, each followed by
        // a space. With none, the values group follows the supplier id directly, as in "send
        // detail 5 { }".
        for (int i = 0, count = getSpecificationCount(); i < count; i++) {
            getSpecification(i).comm(out);
            out.write(' ');
        }
        out.write("{ ");
        // The values group is always written and closed, even when empty.
        if (values != null) {
            values.comm(out);
        }
        out.write('}');
    }
    
    /** Create an empty <CODE>CommSendPartDetail</CODE> type command. */
    CommSendPartDetail()
    {
	    // Nothing additional required.
    }

    /**
     * Get the indexed specification in expanded form.
     * 
     * @param    index                  the index into the set of specs.
     * @return   the wanted specification.
     * @exception ArrayIndexOutOfBoundsException request for past the end of the
     * list of specifications.
     */
    PartKey getSpecification(int index)
    {
        if (specifications != null) {
            // The cast holds only because addSpecification is the only method that adds to this
            // list, and it adds PartKeys.
            return (PartKey) specifications.get(index);
        }
        throw new ArrayIndexOutOfBoundsException(String.valueOf(index));
    }

    /**
     * Get the number of specifications.
     * 
     * @return   the number of specifications.
     */
    int getSpecificationCount()
    {
        return specifications != null ? specifications.size() : 0;
    }

    /**
     * Get the supplier to query.
     * 
     * @return   the supplier to query.
     */
    int getSupplierId()
    {
        return supplierId;
    }

    /**
     * Set the supplier to query.
     * 
     * @param    newId                 the new supplier to query.
     */
    void setSupplierId(int newId)
    {
        supplierId = newId;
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
     * @return   the <code>CommSendPartDetail</code> type create commands should
     * use when in the Lanbezo comm context.
     */
    int type()
    {
        return COMM_SEND_PART_DETAIL;
    }
}
