package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;

/**
 * This represents the update user command: the user is saved over an
 * existing one, or removed.
 */
class CommUpdateUserInfo extends CommNewUser {

        // ===== Public Constants =============================================

    static final int COMM_UPDATE_USER_INFO = 35;

        // ===== Data Members =================================================

        /** True if the user is to be removed. */
        private boolean remove;

        // ===== Methods ======================================================

        void comm(Writer out) throws IOException {
                out.write("updateuserinfo ");
                out.write(remove ? "1 " : "0 ");
                getUser().commX(out);
        }

        int type() {
                return(COMM_UPDATE_USER_INFO);
        }

        // ===== Accessors ====================================================

        boolean isRemove() {
                return(remove);
        }

        void setRemove(boolean remove) {
                this.remove = remove;
        }
}
