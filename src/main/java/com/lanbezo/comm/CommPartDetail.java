/*
 * Collects part details for one supplier id and serializes them as a detail command. comm writes
 * the keyword, the supplier id in decimal and a space, then each detail's own text followed by a
 * space, in the order added. The detail list is created on the first addDetail. A command with no
 * details writes only the keyword and the id, reports a count of 0, and getDetail then throws
 * ArrayIndexOutOfBoundsException.
 */
package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

/**
 * This carries part details for one supplier.
 */
class CommPartDetail extends Command {

        // ===== Public Constants =============================================
    static final int    COMM_PART_DETAIL                    = 13;

        // ===== Data Members =================================================

        /**
         * These are the part details.
         */
    private ArrayList   details = null;

    private int         supplierId;

        // ===== Constructors =================================================

    CommPartDetail() {
    }

    /**
     * Same as constructing an empty command and calling setSupplierId; the no-argument constructor
     * leaves the id at 0.
     */
    CommPartDetail(int supplierId) {
        setSupplierId(supplierId);
    }

        // ===== Methods ======================================================

    void addDetail(PartDetail detail) {
        if (details == null) {
            details = new ArrayList();
        }
        details.add(detail);
    }

    void comm(Writer out) throws IOException {
        int sub;

        out.write("detail ");
        out.write(String.valueOf(supplierId));
        out.write(' ');

        for (sub = 0; sub < getDetailCount(); sub++) {
            getDetail(sub).comm(out);
            out.write(' ');
        }
    }

        // ===== Accessors ====================================================

    PartDetail getDetail(int sub) {
        if (details != null) {
            return((PartDetail) details.get(sub));
        }
        else {
            throw(new ArrayIndexOutOfBoundsException(String.valueOf(sub)));
        }
    }

    int getDetailCount() {
        return(details != null ? details.size() : 0);
    }

    int getSupplierId() {
        return(supplierId);
    }

    void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }

    int type() {
        return(COMM_PART_DETAIL);
    }
}
