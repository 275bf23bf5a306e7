/*
 * Holds category meta-information keyed by category ID and writes it out as four brace-delimited
 * groups: per-category flag records, category bodies, category-to-supplier pairs, and attributes.
 * Categories are added one at a time through addCategory. Lookups return null until the first
 * category is added, while getSubcategoryIds refuses to run on an empty store. One key enumeration
 * is reset and walked again for each group.
 */
package com.lanbezo.comm;

import com.lanbezo.util.DebugLog;
import com.lanbezo.util.IntEnumeration;
import com.lanbezo.util.IntMap;
import com.lanbezo.util.IntVector;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

// Category meta-information, keyed by category ID

class NIBPartInfoDB implements Serializable {

    /**
     * Created lazily by addCategory, so null means no category has been added yet.
     */
    private IntMap categories;

    NIBPartInfoDB() {
        return;
    }

    void addCategory(Category category) {
        if (categories == null) {
            categories = new IntMap();
        }
        categories.put(category.getId(), category);
    }

    void comm(Writer w)
    throws IOException {
        Category kid;
        int[] ids;
        Attribute[] attrs;
        boolean complete;
        int i, id;
        IntEnumeration e;
        // With no categories, a fixed placeholder layout is written instead of the four groups.
        if (categories == null) {
            w.write("{ { 0 0 0 0 0 0 } } ");
            w.write("{ } { } ");
            w.write("{ { 0, 0, 3, \"\", \"\", \"QRD\" } }");
        }
        else {
            e = categories.keys();
            w.write("{ ");
            while (e.hasMoreElements()) {
                kid = (Category)categories.get(e.nextElement());
                // Each flag record is the ID, a constant 1, then 1 or 0 for complete
                // subcategories, known attributes and known suppliers, then a constant 0.
                w.write("{ ");
                w.write(String.valueOf(kid.getId()));
                w.write(" 1 ");
                ids = kid.getSubcategoryIds();
                // Subcategories count as complete only if the ID list is known and every listed
                // child is also stored here. For example, IDs {5, 7} with only 5 stored writes 0,
                // and an empty list writes 1.
                complete = (ids != null);
                i = (complete)? ids.length: 0;
                while (i-- > 0) {
                    if (!categories.containsKey(ids[i])) {
                        complete = false;
                        break;
                    }
                }
                w.write((complete)? "1 ": "0 ");
                w.write((kid.getAttributes() != null)? "1 ": "0 ");
                ids = kid.getSupplierIds();
                w.write((ids != null)? "1 ": "0 ");
                w.write("0 } ");
            }
            w.write("} { ");
            // Rewinds the enumeration so this group visits the same stored categories again.
            e.reset();
            while (e.hasMoreElements()) {
                kid = (Category)categories.get(e.nextElement());
                kid.comm(w);
                w.write(' ');
            }
            w.write("} { ");
            DebugLog.println("Writing supplier table...", DebugLog.TRACING);
            e.reset();
            while (e.hasMoreElements()) {
                id = e.nextElement();
                ids = ((Category)categories.get(id)).getSupplierIds();
                // Categories whose supplier list is unknown or empty add no pairs. Otherwise one
                // pair is written per supplier, in reverse array order.
                if (ids == null) {
                    DebugLog.println(new StringBuffer("Suppliers for category ").append(id).append(" are unknown.").toString(),
                                     DebugLog.WARNING);
                    continue;
                }
                i = ids.length;
                if (i < 1) {
                    DebugLog.println(new StringBuffer("Category ").append(id).append(" has no suppliers.").toString(),
                                     DebugLog.TRACING);
                    continue;
                }
                while (i-- > 0) {
                    w.write("{ ");
                    w.write(String.valueOf(id));
                    w.write(' ');
                    w.write(String.valueOf(ids[i]));
                    w.write(" } ");
                }
            }
            w.write("} { ");
            e.reset();
            while (e.hasMoreElements()) {
                kid = (Category)categories.get(e.nextElement());
                attrs = kid.getAttributes();
                if (attrs != null) {
                    // Attributes of all categories are written back to back inside the single
                    // group, with nothing separating one category's attributes from the next.
                    for (i = 0; i < attrs.length; i++) {
                        attrs[i].comm(w);
                    }
                }
            }
            w.write('}');
        }
    }

    Category getCategory(int id) {
        return (categories != null)? (Category)categories.get(id): null;
    }

    int[] getSubcategoryIds(int parent) {
        Category c;
        IntEnumeration e;
        IntVector v;
        if (categories == null) {
            throw new IllegalStateException("No categories loaded.");
        }
        v = new IntVector();
        for (e = categories.keys(); e.hasMoreElements(); ) {
            c = (Category)categories.get(e.nextElement());
            // Checks every stored category. A parent with no stored children yields an empty
            // array.
            if (c.getParentId() == parent) {
                v.addElement(c.getId());
            }
        }
        return v.copy();
    }

}
