/*
 * Collects orders and serializes them as an orderstatus command. addOrder creates the list on
 * first use, and comm writes the keyword followed by each order's own text and a space, in
 * insertion order. With no orders added the output is just the keyword and a space, and getOrder
 * then throws ArrayIndexOutOfBoundsException naming the index.
 */
package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

/**
 * This carries the status of a list of orders.
 */
class CommOrderStatus extends Command {

        // ===== Public Constants =============================================
    static final int    COMM_ORDER_STATUS                    = 12;

        // ===== Data Members =================================================

    /** The individual orders. */
    private ArrayList orders = null;

        // ===== Methods ======================================================

	void addOrder(Order order) {
		if (orders == null) {
			orders = new ArrayList();
		}
		orders.add(order);
	}

        void comm(Writer out) throws IOException {
                int sub;

                out.write("orderstatus ");
                for (sub = 0; sub < getOrderCount(); sub++) {
                        getOrder(sub).comm(out);
                        out.write(' ');
                }
        }

        // ===== Accessors ====================================================

        Order getOrder(int sub) {
                if (orders != null) {
                        return((Order) orders.get(sub));
                } else {
                        throw(new ArrayIndexOutOfBoundsException(
                                String.valueOf(sub)));
                }
        }

        int getOrderCount() {
                return(orders != null ? orders.size() : 0);
        }

        int type() {
                return(COMM_ORDER_STATUS);
        }
}
