/*
 * Holds and serializes an ordersent command: an order id, three lists of supplier ids, status ids
 * and statuses, and one order method code. The add methods create each list on first use, and the
 * count methods report 0 for a list never created. comm writes the keyword, the order id, the
 * three lists in braces and the method number, in that order.
 */
package com.lanbezo.comm;

import com.lanbezo.util.IntVector;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

/*
 * This represents the ordersent command: an order id with its supplier ids,
 * status ids, statuses and order method.
 */
class CommOrderSent extends Command {

        // ===== Public Constants =============================================
    static final int COMM_ORDER_SENT = 11;
    /**
     * The method codes are distinct powers of two, but setOrderMethod accepts only one listed
     * value at a time, so a combination such as 3 is rejected. A command whose method is never set
     * writes 0.
     */
    static final int NONE            = 0;
    static final int FAST_CC         = 1;
    static final int DELTA           = 2;
    static final int NEWARK          = 4;
    static final int ASC_X12_EDI     = 8;
    static final int REMEDY          = 16;
    static final int DEMO            = 32;

        // ===== Data Members =================================================
    private int method;
    private String orderId;

    /**
     * These lists stay null until the first add. The status id and status lists are filled
     * separately, and nothing ties their lengths together.
     */
    private ArrayList statusIds = null;
    private ArrayList statuses = null;

    private IntVector supplierIds = null;

        // ===== Methods ======================================================

        void addStatus(String s) {
                if (statuses == null) {
                        statuses = new ArrayList();
                }
                statuses.add(s);
        }

        void addStatusId(String id) {
                if (statusIds == null) {
                        statusIds = new ArrayList();
                }
                statusIds.add(id);
        }

        void 		addSupplierId(int id) {
                if (supplierIds == null) {
                        supplierIds = new IntVector();
                }
                supplierIds.addElement(id);
        }

    /**
     * With order id A1, suppliers 3 and 7, no status ids, one status and method 2, the output is
     * ordersent, the literal of A1, { 3 7 } { } { then the status literal and a space, then } 2.
     * Every list item is followed by one space, so an empty list prints as { }.
     */
    void comm(Writer out) throws IOException {
        int sub;

        out.write("ordersent ");
        out.write(Command.literal(orderId));

        // Supplier IDs.
        out.write(" { ");
        for (sub = 0; sub < getSupplierIdCount(); sub++) {
                out.write(String.valueOf(getSupplierId(sub)));
            out.write(' ');
        }

        // Status IDs.
        out.write("} { ");
        for (sub = 0; sub < getStatusIdCount(); sub++) {
                out.write(Command.literal(getStatusId(sub)));
            out.write(' ');
        }

        // Statuses.
        out.write("} { ");
        for (sub = 0; sub < getStatusCount(); sub++) {
                out.write(Command.literal(getStatus(sub)));
            out.write(' ');
        }
        out.write("} ");

        out.write(String.valueOf(method));
    }

        // ===== Accessors ====================================================

    String getOrderId() {
        return(orderId);
    }

    int getOrderMethod() {
        return(method);
    }

        /**
         * Throws ArrayIndexOutOfBoundsException, with the index as the message, when no status was
         * ever added. Once the list exists, a bad index fails in ArrayList.get instead; the other
         * two getters behave the same way.
         */
        String getStatus(int sub) {
                if (statuses != null) {
                        return((String) statuses.get(sub));
                } else {
                        throw(new ArrayIndexOutOfBoundsException(
                                String.valueOf(sub)));
                }
        }

        int getStatusCount() {
                return(statuses != null ? statuses.size() : 0);
        }

        String getStatusId(int sub) {
                if (statusIds != null) {
                        return((String) statusIds.get(sub));
                } else {
                        throw(new ArrayIndexOutOfBoundsException(
                                String.valueOf(sub)));
                }
        }

        int getStatusIdCount() {
                return(statusIds != null ? statusIds.size() : 0);
        }

        int 		getSupplierId(int sub) {
                if (supplierIds != null) {
                        return(supplierIds.elementAt(sub));
                } else {
                        throw(new ArrayIndexOutOfBoundsException(
                                String.valueOf(sub)));
                }
        }

        int 		getSupplierIdCount() {
                return(supplierIds != null ? supplierIds.size() : 0);
        }

    void setOrderId(String id) {
        orderId = id;
    }

    /**
     * Accepts only the seven listed codes. Anything else throws IllegalArgumentException and
     * leaves the previous method unchanged.
     */
    void setOrderMethod(int method) {
        switch (method) {
            case NONE:
            case FAST_CC:
            case DELTA:
            case NEWARK:
            case ASC_X12_EDI:
            case REMEDY:
            case DEMO:
                this.method = method;
                break;
            default:
                throw(new IllegalArgumentException(
                        "Invalid order method: " + method));
        }
    }

    int type() {
        return(COMM_ORDER_SENT);
    }
}
