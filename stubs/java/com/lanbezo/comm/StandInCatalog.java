/*
 * Stand-in for the eBroker's catalog: not the real eBroker. It holds the few categories,
 * attributes, suppliers and parts that EBrokerStandIn answers from.
 */
package com.lanbezo.comm;

import com.lanbezo.util.IntEnumeration;
import com.lanbezo.util.IntVector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * The catalog of the eBroker stand-in, read from a tab-separated text file (see stubs/catalog.txt
 * for its records). It builds the project's own Category, Attribute and Supplier objects, so the
 * replies are written by their comm methods, and it selects part rows by a query constraint or
 * by keywords.
 */
class StandInCatalog {

    /** Categories in file order; each knows its subcategories, suppliers and own attributes. */
    private ArrayList categories = new ArrayList();     // Category
    private ArrayList suppliers = new ArrayList();      // Supplier
    /** Ids of the suppliers marked as refusing orders. */
    private IntVector refusing = new IntVector();
    private ArrayList parts = new ArrayList();          // Row

    /** A part: its supplier, its category and its values by attribute id. */
    static class Row {
        int supplierId;
        int categoryId;
        HashMap values = new HashMap();                 // Integer, String

        String get(int attrId) {
            return (String) values.get(new Integer(attrId));
        }
    }

    StandInCatalog(File file) throws IOException {
        BufferedReader in = new BufferedReader(new FileReader(file));
        ArrayList attributes = new ArrayList();
        try {
            String line;
            for (int n = 1; (line = in.readLine()) != null; n++) {
                if ((line.trim().length() == 0) || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\t");
                try {
                    if (f[0].equals("category")) {
                        Category c = new Category(Integer.parseInt(f[1]), f[3]);
                        c.setParentId(Integer.parseInt(f[2]));
                        categories.add(c);
                    } else if (f[0].equals("attribute")) {
                        Attribute a = new Attribute(Integer.parseInt(f[1]), f[5]);
                        a.setCategoryId(Integer.parseInt(f[2]));
                        a.setType(Integer.parseInt(f[3]));
                        a.setUnit(f[4].equals("-") ? null : f[4]);
                        a.setFilter(Attribute.getFilter(f[6]));
                        attributes.add(a);
                    } else if (f[0].equals("supplier")) {
                        Supplier s = new Supplier(Integer.parseInt(f[1]), f[2]);
                        if (s.getId() == EBrokerStandIn.SERVER_ID) {
                            throw new IllegalArgumentException("supplier id " + s.getId()
                                                               + " is the eBroker's own server id");
                        }
                        s.setAbbreviatedName(f[3]);
                        s.addOrderMethod("DEMO");
                        String[] keys = f[4].split(",");
                        int[] ids = new int[keys.length];
                        for (int i = 0; i < keys.length; i++) {
                            ids[i] = Integer.parseInt(keys[i].trim());
                        }
                        s.setKeyAttributeIds(ids);
                        if (f[5].equals("refuse")) {
                            refusing.addElement(s.getId());
                        }
                        suppliers.add(s);
                    } else if (f[0].equals("part")) {
                        Row row = new Row();
                        row.supplierId = Integer.parseInt(f[1]);
                        row.categoryId = Integer.parseInt(f[2]);
                        for (int i = 3; i < f.length; i++) {
                            int eq = f[i].indexOf('=');
                            row.values.put(Integer.valueOf(f[i].substring(0, eq).trim()),
                                           f[i].substring(eq + 1));
                        }
                        parts.add(row);
                    } else {
                        throw new IllegalArgumentException("unknown record " + f[0]);
                    }
                } catch (RuntimeException e) {
                    throw new IOException(file + " line " + n + ": " + e);
                }
            }
        } finally {
            in.close();
        }
        // Links: subcategories, own attributes and the suppliers with parts at or below each
        // category; each supplier lists the categories of its parts.
        for (int i = 0; i < categories.size(); i++) {
            Category c = (Category) categories.get(i);
            IntVector kids = new IntVector();
            for (int j = 0; j < categories.size(); j++) {
                Category k = (Category) categories.get(j);
                if (k.getParentId() == c.getId()) {
                    kids.addElement(k.getId());
                }
            }
            c.setSubcategoryIds(kids.copy());
            ArrayList own = new ArrayList();
            for (int j = 0; j < attributes.size(); j++) {
                if (((Attribute) attributes.get(j)).getCategoryId() == c.getId()) {
                    own.add(attributes.get(j));
                }
            }
            c.setAttributes((Attribute[]) own.toArray(new Attribute[own.size()]));
            IntVector ids = new IntVector();
            for (int j = 0; j < parts.size(); j++) {
                Row row = (Row) parts.get(j);
                if (isWithin(row.categoryId, c.getId()) && !ids.contains(row.supplierId)) {
                    ids.addElement(row.supplierId);
                }
            }
            c.setSupplierIds(ids.copy());
        }
        for (int i = 0; i < suppliers.size(); i++) {
            Supplier s = (Supplier) suppliers.get(i);
            IntVector ids = new IntVector();
            for (int j = 0; j < parts.size(); j++) {
                Row row = (Row) parts.get(j);
                if ((row.supplierId == s.getId()) && !ids.contains(row.categoryId)) {
                    ids.addElement(row.categoryId);
                }
            }
            s.setCategoryIds(ids.copy());
        }
    }

    Category getCategory(int id) {
        for (int i = 0; i < categories.size(); i++) {
            if (((Category) categories.get(i)).getId() == id) {
                return (Category) categories.get(i);
            }
        }
        return null;
    }

    /**
     * True if category id is ancestor itself or lies below it.
     */
    boolean isWithin(int id, int ancestor) {
        for (Category c = getCategory(id); c != null; c = getCategory(c.getParentId())) {
            if (c.getId() == ancestor) {
                return true;
            }
        }
        return false;
    }

    /**
     * The ids of the attributes a part of the category has: those of its ancestors, then its own.
     */
    int[] getAttributeIds(int categoryId) {
        ArrayList chain = new ArrayList();
        for (Category c = getCategory(categoryId); c != null; c = getCategory(c.getParentId())) {
            chain.add(0, c);
        }
        IntVector ids = new IntVector();
        for (int i = 0; i < chain.size(); i++) {
            Attribute[] own = ((Category) chain.get(i)).getAttributes();
            for (int j = 0; j < own.length; j++) {
                ids.addElement(own[j].getId());
            }
        }
        return ids.copy();
    }

    /**
     * The whole catalog as meta information, every category complete.
     */
    NIBPartInfoDB getMetaInfo() {
        NIBPartInfoDB db = new NIBPartInfoDB();
        for (int i = 0; i < categories.size(); i++) {
            db.addCategory((Category) categories.get(i));
        }
        return db;
    }

    Supplier getSupplier(int id) {
        for (int i = 0; i < suppliers.size(); i++) {
            if (((Supplier) suppliers.get(i)).getId() == id) {
                return (Supplier) suppliers.get(i);
            }
        }
        return null;
    }

    Supplier[] getSuppliers() {
        return (Supplier[]) suppliers.toArray(new Supplier[suppliers.size()]);
    }

    boolean isRefusingOrders(int supplierId) {
        return refusing.contains(supplierId);
    }

    /**
     * The ids of the categories whose names hold any (or all) of the words, ignoring case.
     */
    int[] getCategoryIds(ArrayList words, boolean any) {
        IntVector ids = new IntVector();
        for (int i = 0; i < categories.size(); i++) {
            Category c = (Category) categories.get(i);
            String name = c.getLabel().toUpperCase();
            int found = 0;
            for (int j = 0; j < words.size(); j++) {
                if (name.indexOf(((String) words.get(j)).toUpperCase()) >= 0) {
                    found++;
                }
            }
            if ((found > 0) && (any || (found == words.size()))) {
                ids.addElement(c.getId());
            }
        }
        return ids.copy();
    }

    /**
     * The supplier's part that has every key value of the part key, or null.
     */
    Row find(int supplierId, PartKey key) {
        for (int i = 0; i < parts.size(); i++) {
            Row row = (Row) parts.get(i);
            boolean same = (row.supplierId == supplierId);
            for (IntEnumeration e = key.getAttributeIds(); same && e.hasMoreElements(); ) {
                int tag = e.nextElement();
                same = key.getAttribute(tag).equals(row.get(tag));
            }
            if (same) {
                return row;
            }
        }
        return null;
    }

    /**
     * The supplier's parts at or below the category that satisfy the constraint (a null one
     * takes all) or, with a phrase, hold its words.
     */
    ArrayList select(int supplierId, int categoryId, QueryNode where, String phrase) {
        ArrayList rows = new ArrayList();
        for (int i = 0; i < parts.size(); i++) {
            Row row = (Row) parts.get(i);
            if ((row.supplierId == supplierId) && isWithin(row.categoryId, categoryId)
                && ((where == null) || isTrue(where, row))
                && ((phrase == null) || holds(phrase, row))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * A table of the rows with the given columns; a missing value is sent blank.
     */
    static AnswerTable table(int categoryId, int supplierId, int[] attrIds, ArrayList rows) {
        AnswerTable table = new AnswerTable(categoryId);
        table.setSupplierId(supplierId);
        for (int i = 0; i < attrIds.length; i++) {
            table.addAttributeId(attrIds[i]);
        }
        attrIds = table.getAttributeIds();
        for (int i = 0; i < rows.size(); i++) {
            String[] cells = new String[attrIds.length];
            for (int j = 0; j < attrIds.length; j++) {
                String value = ((Row) rows.get(i)).get(attrIds[j]);
                cells[j] = (value != null) ? value : "";
            }
            table.addRow(cells);
        }
        return table;
    }

    /**
     * The part detail for a key: a table of the part's row with all its attributes, or an empty
     * table when the supplier has no such part.
     */
    PartDetail getDetail(int supplierId, PartKey key) {
        PartDetail detail = new PartDetail();
        Row row = find(supplierId, key);
        ArrayList rows = new ArrayList();
        if (row != null) {
            rows.add(row);
            detail.setAttributes(table(row.categoryId, supplierId,
                                       getAttributeIds(row.categoryId), rows));
        } else {
            detail.setAttributes(table(key.getCategoryId(), supplierId, new int[0], rows));
        }
        return detail;
    }

    /**
     * Evaluates a constraint node on a row: &&, ||, ! and the comparisons. Two values that both
     * read as numbers compare as numbers, others as strings; a missing value fails every
     * comparison.
     */
    static boolean isTrue(QueryNode node, Row row) {
        if (node.getType() != QueryNode.OPERATOR) {
            throw new IllegalArgumentException("Not a condition: " + node.getValue());
        }
        String op = node.getValue();
        if (op.equals(QueryNode.AND)) {
            return isTrue(node.getLeft(), row) && isTrue(node.getRight(), row);
        }
        if (op.equals(QueryNode.OR)) {
            return isTrue(node.getLeft(), row) || isTrue(node.getRight(), row);
        }
        if (op.equals("!")) {
            return !isTrue(node.getRight(), row);
        }
        String a = valueOf(node.getLeft(), row);
        String b = valueOf(node.getRight(), row);
        if ((a == null) || (b == null)) {
            return false;
        }
        int c;
        try {
            c = Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            c = a.compareTo(b);
        }
        if (op.equals(QueryNode.EQUAL)) {
            return c == 0;
        } else if (op.equals(QueryNode.NOT_EQUAL)) {
            return c != 0;
        } else if (op.equals(QueryNode.LESSER)) {
            return c < 0;
        } else if (op.equals(QueryNode.LESSER_EQ)) {
            return c <= 0;
        } else if (op.equals(QueryNode.GREATER)) {
            return c > 0;
        } else if (op.equals(QueryNode.GREATER_EQ)) {
            return c >= 0;
        }
        throw new IllegalArgumentException("Unsupported operator: " + op);
    }

    /**
     * An operand's value: #attribute from the row, a literal as written (a real without its unit
     * and tolerance).
     */
    private static String valueOf(QueryNode node, Row row) {
        switch (node.getType()) {
            case QueryNode.ID:
                try {
                    return row.get(Integer.parseInt(node.getValue()));
                } catch (NumberFormatException e) {
                    return null;
                }
            case QueryNode.INT:
            case QueryNode.STRING:
                return node.getValue();
            case QueryNode.REAL:
                return new StringTokenizer(node.getValue()).nextToken();
            default:
                throw new IllegalArgumentException("Unsupported operand: " + node.getValue());
        }
    }

    /**
     * True if the row's values hold the keyword phrase, ignoring case. The phrase is words joined
     * by &amp; and |, with parentheses, as QueryNode.keyword writes it; words side by side must
     * all be there.
     */
    static boolean holds(String phrase, Row row) {
        StringBuffer text = new StringBuffer();
        for (java.util.Iterator i = row.values.values().iterator(); i.hasNext(); ) {
            text.append(i.next()).append(' ');
        }
        ArrayList tokens = new ArrayList();
        for (StringTokenizer st = new StringTokenizer(phrase, "()&| ", true); st.hasMoreTokens(); ) {
            String t = st.nextToken();
            if (!t.equals(" ")) {
                tokens.add(t);
            }
        }
        int[] pos = {0};
        boolean result = holds(tokens, pos, text.toString().toUpperCase());
        if (pos[0] != tokens.size()) {
            throw new IllegalArgumentException("Bad keyword phrase: " + phrase);
        }
        return result;
    }

    private static boolean holds(ArrayList tokens, int[] pos, String text) {
        boolean result = holdsTerm(tokens, pos, text);
        while ((pos[0] < tokens.size()) && !tokens.get(pos[0]).equals(")")) {
            String op = (String) tokens.get(pos[0]);
            if (op.equals("&") || op.equals("|")) {
                pos[0]++;
            }
            boolean next = holdsTerm(tokens, pos, text);
            result = op.equals("|") ? (result || next) : (result && next);
        }
        return result;
    }

    private static boolean holdsTerm(ArrayList tokens, int[] pos, String text) {
        if (pos[0] >= tokens.size()) {
            throw new IllegalArgumentException("Keyword phrase ends early.");
        }
        String t = (String) tokens.get(pos[0]++);
        if (t.equals("(")) {
            boolean result = holds(tokens, pos, text);
            if ((pos[0] >= tokens.size()) || !tokens.get(pos[0]++).equals(")")) {
                throw new IllegalArgumentException("Unbalanced keyword phrase.");
            }
            return result;
        }
        if ("&|)".indexOf(t) >= 0) {
            throw new IllegalArgumentException("Misplaced " + t + " in keyword phrase.");
        }
        return text.indexOf(t.toUpperCase()) >= 0;
    }
}
