package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

/**
 * <code>CommSendKeywordSearch</code> defines a keyword search request from a
 * client to a <code>NIBPartInfoDB</code> server. 
 */
class CommSendKeywordSearch
    extends Command 
{
    /** The command keyword. */
    static final int  COMM_SEND_KEYWORD_SEARCH = 21;

    // Command info.
    //
    /** The match-any indicator. */
    private boolean      matchAny     = false;
    /** The number of the first row/record to return. */
    private int          startRow     = 0;
    /** The number of rows/records to return. */
    private int          rowCount     = 0;
    /** The keywords to be matched. */
    private ArrayList    keywords     = new ArrayList();
    
    /**
     * Add a keyword to the list of keywords to be matched.
     * 
     * @param    keyword               the keyword to be added.
     */
    void addKeyword(String keyword)
    {
    	// The list is created with the object, so comm needs no null check. Keywords keep the
    	// order they were added in.
    	keywords.add(keyword);
    }
    
    /**
     * Encode the search to this stream.
     * 
     * @param    out                    destination stream.
     */
    void comm(Writer out)
        throws IOException
    {
        out.write("send keywordsearch ");
        // The match-any flag is sent as 1 or 0, followed by the start row and row count. For
        // example, match-any, row 0 and 25 rows gives "send keywordsearch 1 0 25 { ... }".
        out.write(matchAny ? '1' : '0');
        out.write(' ');
        out.write(String.valueOf(startRow));
        out.write(' ');
        out.write(String.valueOf(rowCount));
        out.write(" { ");
        // Each keyword goes through Command.literal and is followed by a space. No keywords gives
        // "{ }".
        for (int i = 0; i < keywords.size(); i++) {
        	out.write(Command.literal((String)keywords.get(i)));
        	out.write(' ');
        }
        out.write('}');
    }
    
    /** Create an empty <CODE>CommSendKeywordSearch</CODE> type command. */
    CommSendKeywordSearch()
    {
        // Nothing additional required.
    }

    /**
     * Get the match-any indicator.
     * 
     * @return   the match-any indicator.
     */
    boolean getMatchAny()
    {
        return matchAny;
    }
	
	/**
	 * Get the number of rows/records to return.
	 * 
	 * @return   the rows/records to return.
	 */
	int getRowCount()
	{
		return rowCount;
	}
	
    /**
     * Get the number of the first row/record returned.
     * 
     * @return   the number of the first row/record.
     */
    int getStartRow()
    {
        return startRow;
    }

    /**
     * Set the match-any indicator.
     *
     * @param    newFlag               the match-any indicator.
     */
    void setMatchAny(boolean newFlag)
    {
        matchAny = newFlag;
    }
	
    /**
     * Set the number of rows/records wanted.
     * 
     * @param    length                the number of rows/records wanted.
     */
    void setRowCount(int length)
    {
        rowCount = length;
    }

    /**
     * Set the number of the first row/record wanted.
     * 
     * @param    firstRow              the number of the first row/record.
     */
    void setStartRow(int firstRow)
    {
        startRow = firstRow;
    }

	/**
	 * Report the type of this command.
	 * 
	 * @return   the <code>CommSendKeywordSearch</code> type create commands
     * should use when in the Lanbezo comm context.
	 */
    int type()
    {
        return COMM_SEND_KEYWORD_SEARCH;
    }
}
