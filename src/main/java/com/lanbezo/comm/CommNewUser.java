package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;

/**
 * This represents the new user command.
 */
class CommNewUser extends Command {

        // ===== Public Constants =============================================

    static final int COMM_NEW_USER = 9;

        // ===== Data Members =================================================

        /**
         * This is the user registered with the server.
         */
        private User user;

        // ===== Methods ======================================================

        void comm(Writer out) throws IOException {
                out.write("newuser ");
                user.commX(out);
        }

        int type() {
                return(COMM_NEW_USER);
        }

        // ===== Accessors ====================================================

        User getUser() {
                return(user);
        }

        void setUser(User user) {
                this.user = user;
        }
}
