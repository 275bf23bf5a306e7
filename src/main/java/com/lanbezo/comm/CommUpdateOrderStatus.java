/*
 * Command of type 33 that pairs an order id with StatusDetail entries added one at a time. comm
 * writes the id as a quoted literal, then each detail's own text followed by a space, all inside
 * braces.
 */
package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

/**
 * This carries the status details of one order.
 */
class CommUpdateOrderStatus extends Command {

        // ===== Public Constants =============================================

    static final int COMM_UPDATE_ORDER_STATUS = 33;

        // ===== Data Members =================================================

        private String orderId;

        /** The status details. */
        private ArrayList status = null;

        // ===== Methods ======================================================

        void addStatus(StatusDetail detail) {
                // The list is created on the first add, so a command with no details keeps null
                // and getStatusCount reports 0.
                if (status == null) {
                        status = new ArrayList();
                }
                status.add(detail);
        }

        void comm(Writer out) throws IOException {
                out.write("update orderstatus ");
                out.write(Command.literal(orderId));
                out.write(" { ");
                // With no details the body is `update orderstatus "id" { }`, because the opening
                // brace is written with a trailing space.
                for (int sub = 0; sub < getStatusCount(); sub++) {
                        getStatus(sub).comm(out);
                        out.write(' ');
                }
                out.write('}');
        }

        int type() {
                return(COMM_UPDATE_ORDER_STATUS);
        }

        // ===== Accessors ====================================================

        String getOrderId() {
                return(orderId);
        }

        void setOrderId(String orderId) {
                this.orderId = orderId;
        }

        StatusDetail getStatus(int sub) {
                if (status != null) {
                        return((StatusDetail) status.get(sub));
                } else {
                        // Before any add, every index throws with the index as its message; after
                        // adds, an out-of-range index fails inside ArrayList.get instead.
                        throw(new ArrayIndexOutOfBoundsException(
                                String.valueOf(sub)));
                }
        }

        int getStatusCount() {
                return(status != null ? status.size() : 0);
        }
}
