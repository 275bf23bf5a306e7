/*
 * Records one category's load flags and writes them as a brace group holding the category ID and
 * five 0/1 digits. Equality and hashCode use only the category ID, so two records for one category
 * with different flags count as equal.
 */
package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;

/**
 * Contains a record of the contents of a category to be loaded: whether the
 * category itself, its children, attributes, suppliers and enumerated values
 * are included.
 */

class PartLoadRecord {

    private boolean attributes;
    private boolean children;
    private boolean self;
    private boolean suppliers;
    private boolean values;
    private int categoryId;

    /**
     * The flags are written in a fixed order: self, children, attributes, suppliers, then values.
     * Category 42 with only self and suppliers set gives "{ 42 1 0 0 1 0 }".
     */
    void comm (Writer out) throws IOException {

        out.write("{ ");
        out.write(String.valueOf(categoryId));
        out.write(' ');
        out.write(self ? '1' : '0');
        out.write(' ');
        out.write(children ? '1' : '0');
        out.write(' ');
        out.write(attributes ? '1' : '0');
        out.write(' ');
        out.write(suppliers ? '1' : '0');
        out.write(' ');
        out.write(values ? '1' : '0');
        out.write(" }");
    }

    /**
     * The flags are ignored, so in a hash set a second record for the same category is treated as
     * a duplicate.
     */
    public boolean equals (Object o) {
        return (o instanceof PartLoadRecord)
         && ((PartLoadRecord)o).categoryId == categoryId;
    }

    int getCategoryId () {
        return categoryId;
    }

    public int hashCode () {
        return categoryId;
    }

    boolean isAttributes () {
        return attributes;
    }

    boolean isChildren () {
        return children;
    }

    /**
     * This reads the field named values, which holds the enumerated-values flag.
     */
    boolean isEnumeratedValues () {
        return values;
    }

    boolean isSelf () {
        return self;
    }

    boolean isSuppliers () {
        return suppliers;
    }

    void setAttributes (boolean value) {
        attributes = value;
    }

    void setCategoryId (int id) {
        categoryId = id;
    }

    void setChildren (boolean value) {
        children = value;
    }

    void setEnumeratedValues (boolean value) {
        values = value;
    }

    void setSelf (boolean value) {
        self = value;
    }

    void setSuppliers (boolean value) {
        suppliers = value;
    }
}
