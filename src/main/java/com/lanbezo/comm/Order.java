package com.lanbezo.comm;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Represents an order, its line items and their status details.
*/
public class Order implements Serializable {

    private String orderId;
    /**
     * Held in milliseconds; comm writes it as whole seconds.
     */
    private long time;
    private OrderInfo contents;
    /**
     * Null until the first addStatus; getStatusCount counts that as zero.
     */
    private ArrayList statuses;

    protected Order() {
        contents = null;
        statuses = null;
        return;
    }

    void addStatus(StatusDetail status) {
        if (statuses == null) {
            statuses = new ArrayList();
        }
        statuses.add(status);
    }

    void comm(Writer w)
    throws IOException {
        // Writes the order ID and the time, then the contents in braces (empty when absent), then
        // a second brace group holding each status followed by a space.
        w.write(Command.literal(orderId));
        w.write(' ');
        // Example: 1,500,000,000,123 ms is written as 1500000000; the part under one second is
        // dropped.
        w.write(String.valueOf((int)(time / 1000L)));
        w.write(" { ");
        if (contents != null) {
            contents.comm(w);
        }
        w.write(" } { ");
        for (int i = 0; i < getStatusCount(); i++) {
            getStatus(i).comm(w);
            w.write(' ');
        }
        w.write('}');
    }

    OrderInfo getContents() {
        return contents;
    }

    /**
     * Returns the status details of the specified line item.
     * @return The status details, if any; otherwise, an empty array.
     * @see StatusDetail
    */
    public StatusDetail[] getDetails(LineItem line) {
        ArrayList list;
        int count, i;
        StatusDetail status;
        if (line == null) {
            throw new IllegalArgumentException("line == null");
        }
        list = new ArrayList();
        count = getStatusCount();
        for (i = 0; i < count; i++) {
            status = getStatus(i);
            // Statuses are matched to the line by line ID, not by object identity.
            if (status.getLineId() == line.getLineId()) {
                list.add(status);
            }
        }
        return (StatusDetail[])list.toArray(new StatusDetail[list.size()]);
    }

    /**
     * Returns the specified line. 
     * @param id The line item number.
     * @return The line, if found; otherwise, <code>null</code>.
     * @see OrderInfo#getLine
    */
    public LineItem getLine(int id) {
        return (contents != null)? contents.getLine(id): null;
    }

    /**
     * Returns all of the line item numbers.
     * @return The line item numbers.
     * @see OrderInfo#getLineIds
    */
    public int[] getLineIds() {
        // Never null: an order without contents gives an empty array.
        return (contents != null)? contents.getLineIds(): new int[0];
    }

    public String getOrderId() {
        return orderId;
    }

    StatusDetail getStatus(int index) {
        if (statuses != null) {
            return (StatusDetail)statuses.get(index);
        }
        // With no status list, every index fails; callers keep index below getStatusCount.
        throw new ArrayIndexOutOfBoundsException(String.valueOf(index));
    }

    int getStatusCount() {
        return (statuses != null)? statuses.size(): 0;
    }

    long getTime() {
        return time;
    }

    void setContents(OrderInfo contents) {
        this.contents = contents;
    }

    void setOrderId(String id) {
        orderId = id;
    }

    void setTime(long time) {
        this.time = time;
    }

}
