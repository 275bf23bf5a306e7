package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Contains non-specification-related data, such as pricing, files, and other
 * details.
 */

public class PartDetail implements Cloneable {

    // Data values indexed by tag ID and values.
    private TagMap values = null;

    // Attributes on which to base a query.
    private PartKey specification = null;

    // Files associated with this part.
    private ArrayList files = null;                 // FileInfo

    // Price schedules.
    private ArrayList prices = null;                // PriceTable

    // Details.
    private AnswerTable attributes;
    /**
     * HashMap order is unspecified, so the order of optdetail entries in comm and of names from
     * getTables is not stable.
     */
    private HashMap details = null;                 // String, Table

    protected PartDetail () { }

    void addDetails (String name, Table details) {

        if (this.details == null) {
            this.details = new HashMap();
        }
        this.details.put(name, details);
    }

    void addFile (FileInfo file) {

        if (files == null) {
            files = new ArrayList();
        }
        files.add(file);
    }

    void addPriceSchedule (PriceTable schedule) {

        if (prices == null) {
            prices = new ArrayList();
        }
        prices.add(schedule);
    }

    /**
     * Returns a copy with its own tag values; the specification, attributes, files, price
     * schedules and details are shared.
     */
    protected Object clone () {

        PartDetail copy;

        try {
            copy = (PartDetail)super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since this class implements Cloneable.
            throw new Error(e.toString());
        }
        if (values != null) {
            copy.values = (TagMap)values.clone();
        }
        return copy;
    }

    /**
     * Writes five brace groups: attributes, tag values, files, price schedules, optional details.
     * Empty groups are still written. attributes is dereferenced unconditionally and must be set
     * first.
     */
    void comm (Writer out) throws IOException {

        PriceTable pricetab;

        out.write("{ ");
        attributes.comm(out);
        out.write(" } { ");
        if (values != null) {
            values.comm(out);
        }
        out.write("} { ");
        if (files != null) {
            for (Iterator i = files.iterator(); i.hasNext(); ) {
                ((FileInfo)i.next()).comm(out);
                out.write(' ');
            }
        }
        out.write("} { ");
        if (prices != null) {
            for (int i = 0; i < prices.size(); i++) {
                pricetab = (PriceTable)prices.get(i);
                pricetab.comm(out);
                out.write(' ');
            }
        }
        out.write("} { ");
        if (details != null) {
            Map.Entry entry;
            for (Iterator i = details.entrySet().iterator(); i.hasNext(); ) {
                entry = (Map.Entry)i.next();
                out.write("optdetail ");
                out.write(Command.literal((String)entry.getKey()));
                ((Table)entry.getValue()).comm(out);
                out.write(' ');
            }
        }
        out.write('}');
    }

    protected String get (int tag) {
        return (values != null) ? values.get(tag) : null;
    }

    AnswerTable getAttributes() {
        return this.attributes;
    }

    /**
     * Returns the <i>extended</i> price for a quantity &ndash; that is, the
     * price multiplied by the quantity.
     * 
     * @return The extended price, or <code>null</code> if no unit price can be
     * determined for the quantity.
     */

    public BigDecimal getExtendedPrice (int quantity) {

        BigDecimal price;

        if ((price = getUnitPrice(quantity)) != null) {
            // For example, a unit price of 4.50 at quantity 25 gives 112.50. A null unit price
            // stays null.
            price = price.multiply(BigDecimal.valueOf(quantity));
        }
        return price;
    }

    public FileInfo[] getFileInfo () {

        FileInfo[] result;
        int n;

        // Returns null rather than a zero-length array when no files were added, unlike getTables.
        result = ((n = (files != null) ? files.size() : 0) > 0)
         ? (FileInfo[])files.toArray(new FileInfo[n])
         : null;

        return result;
    }

    public PartKey getKey () {
        // A clone is returned so callers cannot alter the stored specification.
        return (PartKey)specification.clone();
    }

    /**
     * Returns the details for the specified table.
     *
     * @return The details, or <code>null</code> if the specified table is not
     * available.
     */

    public Table getOptionalDetails (String name) {
        return details != null ? (Table)details.get(name) : null;
    }

    public Part getPart () {

        // Only a single-row attribute table yields a Part, and it is bound to row 0.
        if (attributes != null && attributes.getRowCount() == 1) {
            Part part = ObjectFactory.getInstance().producePart();
            part.setTable(attributes);
            part.setRow(0);
            return part;
        } else {
            return null;
        }
    }

    PriceTable getPriceSchedule (String id) {

        PriceTable pt = null;
        int count = 0;

        // Set upper bound on search.
        if (prices != null) {
            count = prices.size();
        }

        // A null id selects a schedule whose name is null, which is the standard schedule.
        if (id == null) {
            // Standard schedules have null names.

            for (int i = 0; i < count; i++) {
                pt = (PriceTable)prices.get(i);
                if (pt.getSchedule() == null) {
                    return pt;
                }
            }

        } else {
            // Search for non-standard schedule.

            for (int i = 0; i < count; i++) {
                pt = (PriceTable)prices.get(i);
                if (id.equals(pt.getSchedule())) {
                    return pt;
                }
            }
        }

        return null;
    }

    public Price[] getPricing (String id) {

        PriceTable pt;

        pt = getPriceSchedule(id);
        return (pt != null) ? pt.getPrices() : null;
    }

    public String[] getSchedules () {

        String[] result;
        int n = 0;

        if (prices != null) {
            n = prices.size();
        }
        // One entry per schedule, in insertion order. Standard schedules and schedules with no
        // prices both give null.
        result = new String[n];
        for (int i = 0; i < n; i++) {
            result[i] = ((PriceTable)prices.get(i)).getSchedule();

        }
        return result;
    }

    PartKey getSpecification () {
        return specification;
    }

    /**
     * Returns the names of all available details, or zero-length if none.
     */

    public String[] getTables () {

        int n = details != null ? details.size() : 0;
        String[] result = new String[n];

        if (n > 0) {
            for (Iterator i = details.keySet().iterator(); i.hasNext(); ) {
                // Filled from the end, so names come out in reverse of the map's iteration order.
                result[--n] = (String)i.next();
            }
        }

        return result;
    }

    /**
     * Returns the unit price for a quantity, taken from the first price
     * schedule whose range encompasses the quantity, or else from the cost
     * price attribute.
     *
     * @return The unit price, or <code>null</code> if no price can be
     * determined.
     */

    public BigDecimal getUnitPrice (int quantity) {

        Price price;
        PriceTable priceTable;
        Price[] priceArray;

        // Only the first schedule is consulted. Its tiers are scanned in stored order and the
        // first with a maximum at or above the quantity wins. For example, tiers (max 10, 5.00)
        // and (max 100, 4.50) give 4.50 for quantity 25. Quantity 150 finds no tier and falls
        // through to the cost attribute.
        if (prices != null && prices.size() > 0) {
            priceTable = (PriceTable)prices.get(0);
            priceArray = priceTable.getPrices();
            for (int j = 0, k = (priceArray != null) ? priceArray.length : 0; j < k; j++) {
                price = priceArray[j];
                if (price.getMaximumQuantity() >= quantity) {
                    return priceArray[j].getPrice();
                }
            }
        }

        // Searching for price schedule failed.  See if a cost price is in
        // the list.

        if (attributes != null && attributes.getRowCount() == 1) {
            String p;
            int k = attributes.getIndexOfAttributeId(Attribute.UNIT_PRICE_ATTRIBUTE_ID);
            // The cost attribute is trimmed before parsing. An unparsable value gives null.
            if (k != -1 && (p = attributes.getRow(0)[k]) != null) {
                try {
                    return new BigDecimal(p.trim());

                } catch (NumberFormatException t) {
                    // Ignore.
                }
            }
        }

        // Unable to determine price.

        return null;
    }

    TagMap getValues () {
        return values;
    }

    /**
     * Returns <code>true</code> if the specified price schedule is a contract
     * schedule, or <code>false</code> otherwise.
     *
     * @param id The schedule identifier, or <code>null</code> if the standard
     * schedule is of interest.
     */

    public boolean isContractPricing (String id) {

        PriceTable pt;

        pt = getPriceSchedule(id);
        // Gives false when no schedule is held.
        return (pt != null) ? pt.isContract() : false;
    }

    String set (int tag, String value) {

        if (values == null) {
            values = new TagMap();
        }

        return values.set(tag, value);
    }

    void setAttributes (AnswerTable attributes) {
        this.attributes = attributes;
    }

    void setSpecification (PartKey specification) {
        this.specification = specification;
    }

}
