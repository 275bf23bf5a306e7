/*
 * Holds an order's method names, its string values keyed by integer tag, and its line items keyed
 * by line ID, and writes all three as nested brace groups. Package code fills it through
 * addOrderMethod, set and addLine, and removeLine detaches a line. The method list and tag map
 * stay null until their first add, and every getter reads null as empty. comm writes methods
 * first, then tag/value pairs, then each line's own output in ascending line ID order.
 */
package com.lanbezo.comm;

import com.lanbezo.util.IntEnumeration;
import com.lanbezo.util.IntVector;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Contains order methods and tagged values, as well as a list of line items
 * indexed by line ID.
 */

public class OrderInfo implements Serializable {

    private ArrayList methods = null;               // String
    private TagMap values = null;                   // String, int
    /**
     * A TreeMap keyed by Integer line ID, so comm and getLineIds see lines in ascending ID order.
     */
    private TreeMap lines = new TreeMap();          // Integer, LineItem

    // Note: Order info is immutable as far as clients are concerned.
    protected OrderInfo() { }

    /**
     * Links the line back to this order before storing it; a line already stored under the same ID
     * is replaced in the map.
     */
    void addLine (LineItem line) {
        line.setParent(this);
        lines.put(new Integer(line.getLineId()), line);
    }

    void addOrderMethod (String name) {
        if (methods == null) {
            methods = new ArrayList();
        }
        methods.add(name);
    }

    /**
     * Example: methods "A" and "B", tag 5 set to "x" and no lines give "{ A B } { { 5 x } } { }",
     * with each string passed through Command.literal.
     */
    void comm (Writer out) throws IOException {

        IntEnumeration e;

        out.write("{ ");

        // Order Methods.
        for (int i = 0; i < getOrderMethodCount(); i++) {
            out.write(Command.literal(getOrderMethod(i)));
            out.write(' ');
        }
        out.write("} { ");

        // Tags and values.
        e = tags();
        while (e.hasMoreElements()) {
            int t = e.nextElement();
            out.write("{ ");
            out.write(String.valueOf(t));
            out.write(' ');
            out.write(Command.literal(get(t)));
            out.write(" } ");
        }
        out.write("} { ");

        // Lines.
        for (Iterator i = lines.values().iterator(); i.hasNext(); ) {
            ((LineItem)i.next()).comm(out);
        }

        out.write('}');
    }

    protected String get (int tag) {
        return values != null ? values.get(tag) : null;
    }

    LineItem getLine (int lineId) {
        return (LineItem)lines.get(new Integer(lineId));
    }

    int getLineCount () {
        return lines.size();
    }

    Iterator getLineEntries () {
        return lines.entrySet().iterator();
    }

    /**
     * Returns all line IDs in ascending order.
     */

    int[] getLineIds () {
        // The array is sized from the map, and the key set iterates in ascending order, so the
        // result comes out sorted.
        int[] result = new int[getLineCount()];
        int j = 0;
        for (Iterator i = lines.keySet().iterator(); i.hasNext(); ) {
            result[j++] = ((Integer)i.next()).intValue();
        }
        return result;
    }

    /**
     * Returns all line IDs associated with a certain specification in
     * ascending order.
     */

    int[] getLineIds (PartKey spec) {
        LineItem line;
        IntVector result = new IntVector();
        for (Iterator i = lines.values().iterator(); i.hasNext(); ) {
            line = (LineItem)i.next();
            // Lines are visited in ascending ID order, so matching IDs are collected already
            // sorted; spec must not be null.
            if (spec.equals(line.getSpecification())) {
                result.addElement(line.getLineId());
            }
        }
        return result.copy();
    }

    String getOrderMethod (int index) {
        if (methods != null) {
            return (String)methods.get(index);
        } else {
            // With no method ever added, every index is out of range, so an index failure is
            // thrown here instead of a NullPointerException.
            throw new ArrayIndexOutOfBoundsException(String.valueOf(index));
        }
    }

    int getOrderMethodCount () {
        return methods != null ? methods.size() : 0;
    }

    void removeLine (int lineId) {

        // An unknown ID removes nothing and is ignored; only a line that was actually stored has
        // its parent link cleared.
        LineItem line = (LineItem)lines.remove(new Integer(lineId));
        if (line != null) {
            line.setParent(null);
        }
    }

    protected String set (int tag, String value) {

        // The tag map is created on the first set, so get and tags still need their null checks.
        if (values == null) {
            values = new TagMap();
        }

        return values.set(tag, value);
    }

    protected IntEnumeration tags () {
        // With no tag ever set, this gives an empty enumeration, and comm writes an empty group.
        return (values != null) ? values.tags() : IntEnumeration.EMPTY;
    }

}
