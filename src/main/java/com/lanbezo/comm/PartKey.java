package com.lanbezo.comm;

import com.lanbezo.util.IntEnumeration;
import com.lanbezo.util.IntVector;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

/**
 * Contains all search data necessary to return one or more part attributes.
 * Use in query-type commands.
 */

public final class PartKey implements Cloneable, Serializable {

    private String lineId = null;

    private int supplierId;         // Non-negative.
    private int categoryId;         // Zero for unspecified.

    /**
     * keys holds the values. order records tags in first-insertion order and drives comm,
     * getAttributeIds and hashCode.
     */
    private TagMap keys = new TagMap(3);
    private IntVector order = new IntVector(3);

    public PartKey() { this(0, 0); }

    public PartKey (int supplierId, int categoryId) {
        setSupplierId(supplierId);
        setCategoryId(categoryId);
    }

    /**
     * keys and order are copied so that setAttribute on the clone leaves the original untouched.
     * lineId and the String values are shared.
     */
    protected Object clone () {

        try {
            PartKey obj = (PartKey)super.clone();
            obj.keys = (TagMap)keys.clone();
            obj.order = (IntVector)order.clone();
            return obj;

        } catch (CloneNotSupportedException e) {
            // Unreachable in practice because the class implements Cloneable.
            throw new Error(e.toString());
        }
    }

    /**
     * Writes this part key to the specified writer.
     *
     * @param out Writer to which to write.
     *
     * @throws IOException If an error occurs while writing to the output
     * stream.
     */

    void comm (Writer out) throws IOException {

        TagMap keys;
        IntEnumeration fields;
        int tag;

        // Write category ID.  Assume here that all categories are
        // non-negative.

        out.write(String.valueOf(categoryId));
        out.write(' ');

        // Synchronized with setAttribute so that order and keys are read as a consistent pair.
        synchronized (this) {

            // Get valid data.

            keys = this.keys;
            fields = order.elements();

            // Write attribute pairs.

            while (fields.hasMoreElements()) {
                tag = fields.nextElement();
                out.write("key ");
                out.write(String.valueOf(tag));
                out.write(' ');
                out.write(Command.literal(keys.get(tag)));
                out.write(' ');
            }
        }

        // Write supplier ID and line ID.
        out.write(String.valueOf(supplierId));
        out.write(' ');
        out.write(Command.literal(lineId));
    }

    /**
     * Compares the tag data with that of a part.  Distinct from the
     * {@link #equals(com.lanbezo.comm.PartKey)}, which compares
     * two part keys.
     */

    boolean equals (Part part) {
        // Matches supplier and every key tag against the part's attributes. Category and line ID
        // are ignored, and the part may carry extra attributes.
        if (supplierId != part.getSupplierId()) {
            return false;
        } else {
            TagMap keys = this.keys;
            IntEnumeration enumeration = keys.tags();
            int tag;
            while (enumeration.hasMoreElements()) {
                tag = enumeration.nextElement();
                if (!keys.get(tag).equals(part.getAttribute(tag))) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Compares two part keys.
     */

    boolean equals (PartKey other) {

        // First, check for circular references and check a simple
        // characteristic.

        if (other == this) {
            return true;
        }
        if (this.supplierId != other.supplierId) {
            return false;
        }

        // Assume that we have two valid part keys.

        TagMap keys = this.keys,
               otherKeys = other.keys;

        // Equal sizes, plus every tag of this key matching, mean both keys hold the same tag set.
        // Category and line ID are not compared.
        if (keys.size() != otherKeys.size()) {
            // Simple characteristic #2.
            return false;
        }

        // Compare keys.

        int tag;
        IntEnumeration fields = keys.tags();

        while (fields.hasMoreElements()) {
            tag = fields.nextElement();
            if (!keys.get(tag).equals(otherKeys.get(tag))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Compares this object with the specified one.
     *
     * @return true If the specified object is a {@link PartKey} object and the
     * two are equivalent.
     */

    public boolean equals (Object other) {
        return other instanceof PartKey && equals((PartKey)other);
    }

    /**
     * Returns the value assigned to a particular tag ID, or <code>null</code>
     * if no value is assigned.
     */

    public String getAttribute (int tagId) {
        return keys.get(tagId);
    }

    /**
     * Returns an enumeration of attribute field IDs in the order in which they
     * were added to this part key.
     *
     * @see com.lanbezo.util.IntEnumeration
     */

    public IntEnumeration getAttributeIds () {
        return order.elements();
    }

    /**
     * Returns the category ID.
     *
     * @return The category ID, or zero if no category is specified.
     */

    public int getCategoryId () { return categoryId; }

    String getLineId () { return lineId; }

    /**
     * Returns the supplier identifier.
     */

    public int getSupplierId () { return supplierId; }

    /**
     * Returns a hashcode for this object.
     *
     * @return The hashcode.
     */

    public int hashCode () {
        int hash = 0;
        int key;
        IntEnumeration fields;
        TagMap keys = this.keys;
        fields = order.elements();
        while (fields.hasMoreElements()) {
            key = fields.nextElement();
            // XOR of the value hashes ignores insertion order, so keys set in different orders
            // hash alike. This is consistent with equals, which also ignores category and line ID.
            hash ^= keys.get(key).hashCode();
        }
        return hash;
    }

    /**
     * Sets the attribute associated with specified tag ID to the specified
     * value, returning the old value.
     *
     * @return The previous attribute, or <code>null</code> if none.
     */

    public synchronized String setAttribute (int tagId, String value) {

        String old = keys.set(tagId, value);

        // Only a newly added tag with a non-null value is appended to the
        // order.  There is no point in adding a null value.

        if (old == null && value != null) {
            // A tag set again later keeps its first position in the order.
            order.addElement(tagId);
        } else if (old != null && value == null) {
            // A cleared tag leaves the order; set again, it is appended anew.
            order.removeElementAt(order.indexOf(tagId));
        }

        return old;
    }

    /**
     * Sets the category ID.
     *
     * @throws IllegalArgumentException If the value is invalid (less than zero,
     * in this implementation).
     */

    public void setCategoryId (int categoryId) {

        // Zero means unspecified, so only negatives are rejected.
        if (categoryId < 0) {
            throw new IllegalArgumentException(
             new StringBuffer().append("Invalid category ID: ").append(
             categoryId).toString());
        } else {
            this.categoryId = categoryId;
        }
    }

    void setLineId (String lineId) { this.lineId = lineId; }

    /**
     * Sets the supplier ID.
     *
     * @throws IllegalArgumentException If the value is invalid (less than zero,
     * in this implementation).
     */

    public void setSupplierId (int supplierId) {

        if (supplierId < 0) {
            throw new IllegalArgumentException(
             new StringBuffer().append("Invalid supplier ID: ").append(
             supplierId).toString());
        } else {
            this.supplierId = supplierId;
        }
    }
}
