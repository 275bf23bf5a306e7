/*
 * Command of type 36 holding the supplier table as Supplier entries added one at a time. comm
 * writes `update vendors ` and then each supplier's own text followed by a space, with nothing
 * closing the list.
 */
package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

/**
 * This carries the supplier table, in reply to a vendors request or
 * unsolicited when the table changes.
 */
class CommUpdateVendor extends Command {

        // ===== Public Constants =============================================

    static final int COMM_UPDATE_VENDOR = 36;

        // ===== Data Members =================================================

        /** The suppliers. */
        private ArrayList suppliers = null;

        // ===== Methods ======================================================

        void addSupplier(Supplier supplier) {
                // The list is created on the first add, so an empty table keeps null and
                // getSupplierCount reports 0.
                if (suppliers == null) {
                        suppliers = new ArrayList();
                }
                suppliers.add(supplier);
        }

        void comm(Writer out) throws IOException {
                out.write("update vendors ");
                // Each supplier is followed by a space; with no suppliers the body is just "update
                // vendors ".
                for (int sub = 0; sub < getSupplierCount(); sub++) {
                        getSupplier(sub).comm(out);
                        out.write(' ');
                }
        }

        int type() {
                return(COMM_UPDATE_VENDOR);
        }

        // ===== Accessors ====================================================

        Supplier getSupplier(int sub) {
                if (suppliers != null) {
                        return((Supplier) suppliers.get(sub));
                } else {
                        // Before any add, every index throws with the index as its message; later,
                        // out-of-range indexes fail in ArrayList.get.
                        throw(new ArrayIndexOutOfBoundsException(
                                String.valueOf(sub)));
                }
        }

        int getSupplierCount() {
                return(suppliers != null ? suppliers.size() : 0);
        }
}
