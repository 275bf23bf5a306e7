/*
 * Holds one supplier's Price entries in insertion order with a contract flag, and writes them as
 * "{ supplierId flag price price ... }". The schedule name is not stored here; it is read from the
 * first price.
 */
package com.lanbezo.comm;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Describes a price schedule for a supplier.  A price schedule may be a
 * contract schedule.
 */

class PriceTable implements Serializable {

    private ArrayList prices = null;                // Price
    private int supplierId;
    private boolean contract;                       // Contract price?

    void addPrice (Price price) {

        if (prices == null) {
            prices = new ArrayList();
        }
        prices.add(price);
    }

    void comm (Writer out) throws IOException {

        out.write("{ ");
        out.write(String.valueOf(supplierId));
        out.write(' ');
        out.write(contract ? '1' : '0');
        out.write(' ');
        if (prices != null) {
            for (Iterator i = prices.iterator(); i.hasNext(); ) {
                ((Price)i.next()).comm(out);
                out.write(' ');
            }
        }
        out.write('}');
    }

    int getPriceCount () {
        return prices != null ? prices.size() : 0;
    }

    Price[] getPrices () {
        // Returns a new array in insertion order, or null rather than an empty array when no price
        // was ever added.
        return prices != null
         ? (Price[])prices.toArray(new Price[prices.size()]) : null;
    }

    String getSchedule () {
        // With no prices, the table reports a null name, which PartDetail treats as the standard
        // schedule.
        return prices != null && !prices.isEmpty()
         ? ((Price)prices.get(0)).getSchedule()
         : null;
    }

    int getSupplierId () {
        return supplierId;
    }

    boolean isContract () { return contract; }

    void setContract (boolean contract) { this.contract = contract; }

    void setSupplierId (int supplierId) {
        this.supplierId = supplierId;
    }

}
