package com.lanbezo.comm;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

/**
 * This is the base of every protocol message. A Transceiver writes the
 * frame header from the transaction id, reply id and time, and the
 * instruction body with comm.
 */
abstract class Command {

        // ===== Data Members =================================================

        /** Transaction id of this message, null until set. */
        private TransactionId transactionId;

        /** Id of the message this one replies to, null if none. */
        private TransactionId replyId;

        /** Time of this message in milliseconds, 0 if unknown. */
        private long time;

        // ===== Methods ======================================================

        /**
         * Writes the instruction body of this message.
         */
        abstract void comm(Writer out) throws IOException;

        /**
         * Returns the command type.
         */
        abstract int type();

        /**
         * Returns the text as a string literal: in double quotes, each
         * double quote doubled. Null gives the empty literal.
         */
        static String literal(String s) {
                if (s == null) {
                        return("\"\"");
                }
                StringBuffer buf = new StringBuffer(s.length() + 2);
                buf.append('"');
                for (int i = 0; i < s.length(); i++) {
                        char c = s.charAt(i);
                        if (c == '"') {
                                buf.append('"');
                        }
                        buf.append(c);
                }
                return(buf.append('"').toString());
        }

        /**
         * Returns the instruction body of this message.
         */
        public String toString() {
                StringWriter out = new StringWriter();
                try {
                        comm(out);
                } catch (IOException e) {
                        out.write(e.toString());
                }
                return(out.toString());
        }

        // ===== Accessors ====================================================

        TransactionId getTransactionId() {
                return(transactionId);
        }

        void setTransactionId(TransactionId transactionId) {
                this.transactionId = transactionId;
        }

        TransactionId getReplyId() {
                return(replyId);
        }

        void setReplyId(TransactionId replyId) {
                this.replyId = replyId;
        }

        long getTime() {
                return(time);
        }

        void setTime(long time) {
                this.time = time;
        }
}
