package com.lanbezo.comm;

/**
 * A part object describes a part or product and answers queries about the data
 * within.  It is backed by a row of an {@link AnswerTable AnswerTable} object.
 * It is different from a {@link PartDetail PartDetail} object, which contains
 * pricing, files and other details.
 */

public class Part {

    /**
     * setTable and setRow must both be called before any getter, since every getter dereferences
     * table.
     */
    private AnswerTable table = null;
    private int row = 0;

    protected Part () { }

    /**
     * Returns the value of an attribute on the specified tag, or
     * <code>null</code> if the attribute has no value or is not part of this
     * product.
     */

    public String getAttribute (int tagId) {

        int index = table.getIndexOfAttributeId(tagId);
        // A negative index means this table carries no such attribute.
        return (index < 0) ? null : table.getRow(row)[index];
    }

    /**
     * Returns the trimmed value of an attribute on the specified tag,
     * returning the default if there is no value or the value is blank.
     */

    public String getAttribute (int tagId, String defaultValue) {

        String s = getAttribute(tagId);
        // The trimmed value is assigned back, so the result is trimmed. A value of only spaces
        // gives the default.
        if (s == null || (s = s.trim()).length() == 0) {
            s = defaultValue;
        }
        return s;
    }

    /**
     * Returns the attribute IDs for this part.
     */

    public int[] getAttributeIds () {
        return table.getAttributeIds();
    }

    /**
     * Returns the category ID of this part.
     */

    public int getCategoryId () {

        String value;
        int categoryId;

        // The per-part attribute overrides the table's category. A non-numeric value falls back to
        // the table's category.
        if ((value = getAttribute(Attribute.CATEGORY_ATTRIBUTE_ID)) != null) {
            try {
                categoryId = Integer.parseInt(value);

            } catch (NumberFormatException t) {
                categoryId = table.getCategoryId();
            }
        } else {
            categoryId = table.getCategoryId();
        }

        return categoryId;
    }

    /**
     * Returns the supplier ID of this part.
     */

    public int getSupplierId () {

        String value;
        int supplierId;

        // The per-part attribute overrides the table's supplier. A non-numeric value falls back to
        // the table's supplier.
        if ((value = getAttribute(Attribute.SUPPLIER_ATTRIBUTE_ID)) != null) {
            try {
                supplierId = Integer.parseInt(value);

            } catch (NumberFormatException t) {
                supplierId = table.getSupplierId();
            }
        } else {
            supplierId = table.getSupplierId();
        }

        return supplierId;
    }

    void setRow (int row) {
        this.row = row;
    }

    void setTable (AnswerTable table) {
        this.table = table;
    }
}
