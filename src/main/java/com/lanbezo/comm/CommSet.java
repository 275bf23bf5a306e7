package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;

/**
 * This sets a named value, such as the "process" id that the eBroker
 * hands out in reply to a register.
 */
class CommSet extends Command {

        // ===== Public Constants =============================================

    static final int COMM_SET = 29;

        // ===== Data Members =================================================

        private String name;

        private String value;

        // ===== Methods ======================================================

        void comm(Writer out) throws IOException {
                out.write("set ");
                out.write(Command.literal(name));
                out.write(' ');
                out.write(Command.literal(value));
        }

        int type() {
                return(COMM_SET);
        }

        // ===== Accessors ====================================================

        String getName() {
                return(name);
        }

        void setName(String name) {
                this.name = name;
        }

        String getValue() {
                return(value);
        }

        void setValue(String value) {
                this.value = value;
        }
}
