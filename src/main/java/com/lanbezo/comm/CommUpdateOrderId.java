/*
 * Command of type 32 that carries one order id and writes it as the body `update orderid` followed
 * by the id.
 */
package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;

/**
 * This carries an order id.
 */
class CommUpdateOrderId extends Command {

        // ===== Public Constants =============================================

    static final int COMM_UPDATE_ORDER_ID = 32;

        // ===== Data Members =================================================

        private String orderId;

        // ===== Methods ======================================================

        void comm(Writer out) throws IOException {
                out.write("update orderid ");
                // Command.literal wraps the id in double quotes and doubles any quote inside it; a
                // null id writes the empty literal "".
                out.write(Command.literal(orderId));
        }

        int type() {
                return(COMM_UPDATE_ORDER_ID);
        }

        // ===== Accessors ====================================================

        String getOrderId() {
                return(orderId);
        }

        void setOrderId(String orderId) {
                this.orderId = orderId;
        }
}
