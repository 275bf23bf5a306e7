/*
 * Serializes the nib_part_info_db command: it writes the keyword and a space, then, when a part
 * info database description is set, has that object append its own text to the same writer. type()
 * reports 8.
 */
package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;

/**
 * This represents the nib_part_info_db command.
 */
class CommNIBPartInfoDB extends Command {

        // ===== Public Constants =============================================

    static final int COMM_NIB_PART_INFO_DB = 8;

        // ===== Data Members =================================================

        /**
         * This is the part info database description; may be null.
         */
    private NIBPartInfoDB eBroker;

        // ===== Methods ======================================================

        void comm(Writer out) throws IOException {
                out.write("nib_part_info_db ");
                // With no description set, the output is the keyword and the space alone.
                if (eBroker != null) {
                        eBroker.comm(out);
                }
        }

        int type() {
                return(COMM_NIB_PART_INFO_DB);
        }

        // ===== Accessors ====================================================

        NIBPartInfoDB getEBrokerMetaInfo() {
                return(eBroker);
        }

        void setEBrokerMetaInfo(NIBPartInfoDB eBroker) {
                this.eBroker = eBroker;
        }
}
