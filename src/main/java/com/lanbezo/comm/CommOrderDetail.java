package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;

/**
 * This carries the detail of one order.
 */
class CommOrderDetail extends Command {

        // ===== Public Constants =============================================
    static final int    COMM_ORDER_DETAIL                    = 10;

        // ===== Data Members =================================================

    /** The order with its parts. */
    private Order       order;

        // ===== Methods ======================================================

        /**
         * Insert the comm structure into output stream.
         * @param out The stream to which to write.
         */
        void       comm(Writer out) throws IOException {
                out.write("orderdetail ");
                order.comm(out);
        }

        // ===== Accessors ====================================================

        Order getOrder() {
                return(order);
        }

        void setOrder(Order order) {
                this.order = order;
        }

        int type() {
                return(COMM_ORDER_DETAIL);
        }
}
