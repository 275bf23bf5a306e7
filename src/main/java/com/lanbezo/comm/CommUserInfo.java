package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;

/**
 * This carries a user's information, in reply to a user info request or
 * a login.
 */
class CommUserInfo extends Command {

        // ===== Public Constants =============================================

    static final int COMM_USER_INFO = 38;

        // ===== Data Members =================================================

        private User user;

        // ===== Methods ======================================================

        void comm(Writer out) throws IOException {
                out.write("userinfo ");
                user.commX(out);
        }

        int type() {
                return(COMM_USER_INFO);
        }

        // ===== Accessors ====================================================

        User getUser() {
                return(user);
        }

        void setUser(User user) {
                this.user = user;
        }
}
