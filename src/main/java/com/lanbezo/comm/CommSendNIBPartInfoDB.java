package com.lanbezo.comm;

import com.lanbezo.util.IntVector;

import java.io.IOException;
import java.io.Writer;

/**
 * <code>CommSendNIBPartInfoDB</code> defines a request for the
 * <code>NIBPartInfoDB</code> from a client to a <code>NIBPartInfoDB</code>
 * server. 
 */
class CommSendNIBPartInfoDB
    extends Command 
{
    /** The command keyword. */
    static final int  COMM_SEND_NIB_PART_INFO_DB = 22;

    // Command info.
    //
    /** The categories requested. */
    private IntVector categoryIds = null;
    /** The region requested. */
    private String    region      = null;
    /** The descendents to return in this category request. */
    private int       descendents = 0;

    /**
     * Add a <i>category</i> to the list to request.
     * 
     * @param    newId                  the new category to add.
     */
    void addCategoryId(int newId)
    {
        // The list is created on first use; getCategoryIdCount reports 0 until then.
        if (categoryIds == null) {
            categoryIds = new IntVector();
        }
        categoryIds.addElement(newId);
    }

    /**
     * Encode the request to this stream.
     * 
     * @param    out                    destination stream.
     */
    void comm(Writer out)
        throws IOException
    {
        // Layout is category group, region literal, then descendents. For example, categories 10
        // and 11 with descendents 2 gives "send nib_part_info_db { 10 11 } <region> 2".
        out.write("send nib_part_info_db { ");
        // Each id is followed by a space, so no categories gives "{ } " and the region still
        // follows.
        for (int i = 0; i < getCategoryIdCount(); i++) {
            out.write(String.valueOf(getCategoryId(i)));
            out.write(' ');
        }
        out.write("} ");
        // The region defaults to null when never set and always goes through Command.literal.
        out.write(Command.literal(region));
        out.write(' ');
        out.write(String.valueOf(descendents));
    }
    
    /** Create an empty <CODE>CommSendNIBPartInfoDB</CODE> type command. */
    CommSendNIBPartInfoDB()
    {
        // Nothing additional required.
    }

    /**
     * Get the category requested.
     * 
     * @param    index                  the index of the category requested.
     * @return   the category requested.
     */
    int getCategoryId(int index)
    {
        if (categoryIds != null) {
            return categoryIds.elementAt(index);
        }
        // With no list yet, every index throws, including 0.
        throw new ArrayIndexOutOfBoundsException(String.valueOf(index));
    }

    /**
     * Get the number of categories requested.
     * 
     * @return   the number of categories requested.
     */
    int getCategoryIdCount()
    {
        return categoryIds != null ? categoryIds.size() : 0;
    }

    /**
     * Get the descendents to return.
     * 
     * @return   the descendents to return.
     */
    int getDescendents()
    {
        return descendents;
    }

    /**
     * Get the region requested.
     * 
     * @return   the region requested.
     */
    String getRegion()
    {
        return region;
    }

    /**
     * Set the <code>descendents</code>.
     * 
     * @param    descend               the descendents to return.
     */
    void setDescendents(int descend)
    {
        descendents = descend;
    }

    /**
     * Set the region requested.
     * 
     * @param    area                  the region requested.
     */
    void setRegion(String area)
    {
        region = area;
    }

    /**
     * Report the type of this command.
     * 
     * @return   the <code>CommSendNIBPartInfoDB</code> type create commands
     * should use when in the Lanbezo comm context.
     */
    int type()
    {
        return COMM_SEND_NIB_PART_INFO_DB;
    }
}
