package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;

/**
 * This represents the login command sent from client to server.
 */
class CommLogin extends CommSendUserInfo {

        // ===== Public Constants =============================================

    static final int COMM_LOGIN = 7;

        // ===== Data Members =================================================

        /**
         * This is the passphrase for this login.
         */
    private transient String passphrase;

                /**
                 * This is true if the password is sent in clear text.
                 */
        private boolean plaintext;

        // ===== Methods ======================================================

        void comm(Writer out) throws IOException {
                out.write("login ");
                out.write(Command.literal(getUserId()));
                out.write(plaintext ? " 1 " : " 0 ");
                out.write(Command.literal(passphrase));
        }

        // ===== Accessors ====================================================

        String getPassphrase() {
                return(passphrase);
        }

        boolean isPlaintext() {
                return(plaintext);
        }

        void setPassphrase(String passphrase) {
                this.passphrase = passphrase;
        }

        void setPlaintext(boolean plaintext) {
                this.plaintext = plaintext;
        }
}
