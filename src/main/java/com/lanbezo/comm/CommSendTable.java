package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

/**
 * <code>CommSendTable</code> defines a request for one or more "tables" from
 * a <code>NIBPartInfoDB</code> server.
 */
class CommSendTable
    extends Command 
{
    /** The command keyword. */
    static final int  COMM_SEND_TABLE = 26;

    // Command info.
    //
    /** The table/list of table(s) wanted in response. */
    private ArrayList tables = null;

    /**
     * Add a table to the list of requests.
     * 
     * @param    newTable                  the table to add.
     */
    void addTable(String newTable)
    {
        if (tables == null) {
            // The initial capacity is 1, so a request for a single table allocates no spare slots.
            tables = new ArrayList(1);
        }
        tables.add(newTable);
    }

    /**
     * Encode the send to this stream.
     * 
     * @param    out                    destination stream.
     */
    void comm(Writer out)
        throws IOException
    {
        // Table names follow the keyword with no braces around them. Each name is followed by a
        // space, so tables "a" and "b" give "send a b ".
        out.write("send ");
        for (int i = 0, count = getTableCount(); i < count; i++) {
            // Names are written raw, not through Command.literal, so each must be a single token
            // without spaces. With no tables, only "send " is written.
            out.write(getTable(i));
            out.write(' ');
        }
    }
    
    /** Create an empty <CODE>CommSendTable</CODE> type command. */
    CommSendTable()
    {
        // Nothing additional required.
    }

    /**
     * Get the indexed table from the list.
     * 
     * @param    index                  the position of the table to return.
     * @return   the table at this position.
     */
    String getTable(int index)
    {
        if (tables != null) {
            return (String) tables.get(index);
        }
        throw new ArrayIndexOutOfBoundsException(String.valueOf(index));
    }

    /**
     * Get the number of tables in the list.
     * 
     * @return   the number of tables.
     */
    int getTableCount()
    {
        return tables != null ? tables.size() : 0;
    }

    /**
     * Report the type of this command.
     * 
     * @return   the <code>CommSendTable</code> type create commands should use
     * when in the Lanbezo comm context.
     */
    int type()
    {
        return COMM_SEND_TABLE;
    }
}
