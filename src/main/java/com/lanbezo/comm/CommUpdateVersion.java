/*
 * Command of type 37 holding one compatibility flag, written as `update version 1` when it is true
 * and `update version 0` when it is false.
 */
package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;

/**
 * This tells whether the client's protocol version is compatible.
 */
class CommUpdateVersion extends Command {

        // ===== Public Constants =============================================

    static final int COMM_UPDATE_VERSION = 37;

        // ===== Data Members =================================================

        private boolean compatible;

        // ===== Methods ======================================================

        void comm(Writer out) throws IOException {
                out.write("update version ");
                // The flag defaults to false, so a command whose flag was never set writes 0.
                out.write(compatible ? "1" : "0");
        }

        int type() {
                return(COMM_UPDATE_VERSION);
        }

        // ===== Accessors ====================================================

        boolean isCompatible() {
                return(compatible);
        }

        void setCompatible(boolean compatible) {
                this.compatible = compatible;
        }
}
