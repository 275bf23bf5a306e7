/*
 * Splits a byte stream into ANTLR tokens for the comm command language. nextToken looks at one
 * byte, pushes it back and picks a sub-rule from it. Each sub-rule reads the token's characters
 * into a shared StringBuffer and returns a numeric token type; the identifier rule returns a
 * finished token instead. Whitespace is skipped, and single punctuation bytes map straight to
 * types. Identifiers are checked against a static keyword table, and the identifier bin_flag
 * switches to reading a length-prefixed block of raw bytes. All rules share one
 * PushbackInputStream, and read and recognition failures surface as ANTLR TokenStream exceptions.
 */
package com.lanbezo.comm;

import antlr.CommonToken;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.TokenStreamIOException;
import antlr.TokenStreamRecognitionException;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.HashMap;

class CommLexer implements TokenStream, CommTokenTypes {
    /**
     * Maps each keyword to its token type, 34 through 108. mID looks identifiers up here by exact,
     * case-sensitive text, so Login is an ordinary identifier. The table is filled once at class
     * load and afterwards is only read.
     */
    private static HashMap literals = new HashMap();
    static {
        // Note: Place all literals IDs here.
        literals.put("tid", new Integer(34));
        literals.put("rid", new Integer(35));
        literals.put("time", new Integer(36));
        literals.put("function", new Integer(37));
        literals.put("abort", new Integer(38));
        literals.put("send", new Integer(39));
        literals.put("enumvalues", new Integer(40));
        literals.put("parts", new Integer(41));
        literals.put("orderid", new Integer(42));
        literals.put("answer", new Integer(43));
        literals.put("acknowledge", new Integer(44));
        literals.put("binary", new Integer(45));
        literals.put("custinfo", new Integer(46));
        literals.put("dbping", new Integer(47));
        literals.put("database", new Integer(48));
        literals.put("debug", new Integer(49));
        literals.put("deleteshoppingcart", new Integer(
                                        50));
        literals.put("error", new Integer(51));
        literals.put("expecting", new Integer(52));
        literals.put("file_info_bag", new Integer(53));
        literals.put("keywordsearch", new Integer(54));
        literals.put("login", new Integer(55));
        literals.put("newuser", new Integer(56));
        literals.put("nib_part_info_db", new Integer(57));
        literals.put("nibsaveorder", new Integer(58));
        literals.put("orderdetail", new Integer(59));
        literals.put("ordersent", new Integer(60));
        literals.put("orderstatus", new Integer(61));
        literals.put("detail", new Integer(62));
        literals.put("pendingorder", new Integer(63));
        literals.put("purge", new Integer(64));
        literals.put("timeout", new Integer(65));
        literals.put("select", new Integer(66));
        literals.put("from", new Integer(67));
        literals.put("where", new Integer(68));
        literals.put("receipt", new Integer(69));
        literals.put("register", new Integer(70));
        literals.put("client", new Integer(71));
        literals.put("vendor", new Integer(72));
        literals.put("dbproc", new Integer(73));
        literals.put("usage_report", new Integer(74));
        literals.put("multi_client", new Integer(75));
        literals.put("replicationcacheackupdate",
                                        new Integer(76));
        literals.put("replicationcacheanswer",
                                        new Integer(77));
        literals.put("replicationcachequery",
                                        new Integer(78));
        literals.put("replicationcachesendupdate",
                                        new Integer(79));
        literals.put("replicationcacheupdate",
                                        new Integer(80));
        literals.put("requestorderdetail",
                                        new Integer(81));
        literals.put("requestorderstatus",
                                        new Integer(82));
        literals.put("requestpurge", new Integer(83));
        literals.put("retrievecart", new Integer(84));
        literals.put("saveshoppingcart", new Integer(85));
        literals.put("attr", new Integer(86));
        literals.put("values", new Integer(87));
        literals.put("productkeywordsearch",
                                        new Integer(88));
        literals.put("attrs", new Integer(89));
        literals.put("vendors", new Integer(90));
        literals.put("units", new Integer(91));
        literals.put("userinfo", new Integer(92));
        literals.put("version", new Integer(93));
        literals.put("set", new Integer(94));
        literals.put("alert", new Integer(95));
        literals.put("shoppingcart", new Integer(96));
        literals.put("submitemail", new Integer(97));
        literals.put("submitorder", new Integer(98));
        literals.put("update", new Integer(99));
        literals.put("updateuserinfo", new Integer(100));
        literals.put("enumeration", new Integer(101));
        literals.put("range", new Integer(102));
        literals.put("key", new Integer(103));
        literals.put("dbtbl", new Integer(104));
        literals.put("dbcol", new Integer(105));
        literals.put("optdetail", new Integer(106));
        literals.put("between", new Integer(107));
        literals.put("tol", new Integer(108));
    }

    /**
     * Every sub-rule reads through this one stream and peeks by reading and then unreading. The
     * order of the unread calls therefore decides what the next rule sees.
     */
    private PushbackInputStream in;
    /**
     * Reused for every token: nextToken clears it at the start of each pass. It is also passed to
     * the sub-rules, which lets mID reset it partway through a token to collect the binary length.
     */
    private StringBuffer buf = new StringBuffer();

    /**
     * Rejects a null stream up front. Two pushback slots are needed because mSIGN pushes a period
     * back while the byte peeked after it is still pending, as for the input -.x.
     */
    CommLexer(InputStream in) {
        if (in == null) {
            throw(new IllegalArgumentException("in == null"));
        }

        // Note: The pushback buffer size must be at least two.
        this.in = new PushbackInputStream(in, 2);
    }

    /**
     * Accepts only the doubled forms && and ||, both of type 8. A single & or |, or a mixed pair
     * such as &|, throws RecognitionException, and the second byte read is not pushed back.
     */
    private int mBINARY_BOOLEAN_OP(StringBuffer buf)
                                        throws RecognitionException,
                                        IOException {
        int op = in.read();
        if ((op == '&') || (op == '|')) {
            buf.append((char) op);

            int op1 = in.read();
            if (op1 == op) {
                buf.append((char) op1);
                return 8;
            }
            else {
                throw(new RecognitionException("Expected boolean operator: "
                                                + op1));
            }
        }
        else {
            throw(new RecognitionException("Expected boolean operator: "
                                            + op));
        }
    }

    /**
     * Called only when an e or E is next. It reads that letter and an optional + or -, then
     * requires at least one digit through mINTEGER, so 1e+5 and 1E5 are accepted but 1e+ is not.
     */
    private void mEXPONENT(StringBuffer buf) throws RecognitionException,
                                                    IOException {
        int e = in.read();
        if ((e == 'E') || (e == 'e')) {
            buf.append((char) e);

            int s = in.read();
            if ((s == '+') || (s == '-')) {
                buf.append((char) s);
            }
            else {
                in.unread(s);
            }

            mINTEGER(buf);
        }
        else {
            throw(new RecognitionException("Expected exponent: " + e));
        }
    }

    /**
     * Reads a letter followed by letters, digits and underscores. It returns either a keyword or
     * identifier token, or a BinaryToken when the name is bin_flag.
     */
    private Token mID(StringBuffer buf) throws RecognitionException,
                                                IOException {
        int ch = in.read();
        if (((ch >= 'a') && (ch <= 'z')) || ((ch >= 'A') && (ch <= 'Z'))) {
            buf.append((char) ch);

            // The loop ends on the first byte that is not a letter, digit or underscore. That byte
            // stays in ch, where it is checked for '#' or pushed back below.
            while (((ch = in.read()) >= 'a') && (ch <= 'z') ||
                   (ch >= '0') && (ch <= '9') ||
                   (ch >= 'A') && (ch <= 'Z') ||
                   (ch == '_')) {
                buf.append((char) ch);
            }
            String id = buf.toString();

            // Only the exact name bin_flag starts binary data, and it must be followed directly by
            // '#', decimal length digits and a linefeed. For example, bin_flag#5 plus a linefeed
            // plus five raw bytes yields a BinaryToken holding those five bytes.
            if (id.equals("bin_flag")) {
                // This is binary data.

                if (ch != '#') {
                    throw(new RecognitionException("Expected length: " + ch));
                }

                // The identifier text is no longer needed, so the buffer is cleared to collect
                // only the length digits. The '#' was consumed by the loop above and is not pushed
                // back.
                buf.setLength(0);
                mINTEGER(buf);

                // Unused linefeed.
                if ((ch = in.read()) != '\n') {
                    throw(new RecognitionException("Expected linefeed: " + ch));
                }

                // mINTEGER accepts digits only, so the length cannot be negative. A digit string
                // beyond the int range makes Integer.parseInt throw NumberFormatException.
                int size = Integer.parseInt(buf.toString());
                // Each read asks for at most 8192 bytes. For size 0 the chunk is empty, the loop
                // is skipped and the token holds an empty array.
                int chunkSize = Math.min(size, 8192);
                ByteArrayOutputStream data = new ByteArrayOutputStream(
                                                        chunkSize);
                byte[] chunk = new byte[chunkSize];
                int offset = 0;
                int count;
                // A read may return fewer bytes than asked, so the loop continues until size bytes
                // are collected; end of stream before that throws EOFException. For example, size
                // 20000 takes at least three reads: 8192, 8192 and 3616.
                while (offset < size) {
                    count = in.read(chunk, 0,
                                    Math.min(chunk.length, size - offset));
                    if (count == -1) {
                        throw(new EOFException("Binary data truncation."));
                    }
                    else {
                        data.write(chunk, 0, count);
                        offset += count;
                    }            
                }
                byte[] binary = data.toByteArray();

                return(new BinaryToken(binary));
            }

            // Pushes back the byte that ended the identifier, so the next token starts with it.
            in.unread(ch);

            // Identifiers found in literals get their keyword type and any other identifier gets
            // type 4; for example tid gives 34 and tidx gives 4.
            Integer keyword = (Integer) literals.get(id);
            int type;
            if (keyword == null) {
                type = 4;
            }
            else {
                type = keyword.intValue();
            }

            return(new CommonToken(type, id));
        }
        else {
            throw(new RecognitionException("Expected letter: " + ch));
        }
    }

    /**
     * Appends a run of decimal digits to buf and fails if not even one was read. length records
     * the buffer size on entry because buf may already hold a sign, an integer part or an exponent
     * marker.
     */
    private void mINTEGER(StringBuffer buf) throws RecognitionException,
                                                    IOException {
        int length = buf.length();
        int ch;
        while (((ch = in.read()) >= '0') && (ch <= '9')) {
            buf.append((char) ch);
        }

        // Pushes back the terminating byte for the next rule. At end of stream read returned -1,
        // and unread(-1) pushes back the byte 0xff, which nextToken then reads as 255 and treats
        // as end of input.
        in.unread(ch);

        if (buf.length() == length) {
            throw(new RecognitionException("Expected digit."));
        }
        else {
            return;
        }
    }

    /**
     * Reads an unsigned number, returning 29 when it is digits only and 30 when a period or
     * exponent follows. For example, 12 gives 29, while 12.5, 12., 12.e3 and 1e5 give 30. 1.5e
     * with no digits after the e throws Expected digit from mINTEGER.
     */
    private int mNUMBER(StringBuffer buf) throws RecognitionException,
                                                    IOException {
        mINTEGER(buf);

        int p = in.read();
        if (p == '.') {
            buf.append('.');

            // Peeks at the byte after the period by reading it and pushing it back, so that
            // mINTEGER or mEXPONENT can consume it themselves.
            int n = in.read();
            in.unread(n);

            if ((n >= '0') && (n <= '9')) {
                mINTEGER(buf);

                int e = in.read();
                in.unread(e);
                if ((e == 'E') || (e == 'e')) {
                    mEXPONENT(buf);
                }
            }
            else if ((n == 'E') || (n == 'e')) {
                mEXPONENT(buf);
            }

            return(30);
        }
        else {
            if ((p == 'E') || (p == 'e')) {
                in.unread(p);
                mEXPONENT(buf);
                return(30);
            }
            else {
                in.unread(p);
                return(29);
            }
        }
    }

    /**
     * Handles input that starts with a period. With a digit after it the result is a fraction such
     * as .5 or .5e2, of type 30; a bare period is type 27 with the text '.'. The byte after the
     * period is only peeked here.
     */
    private int mPERIOD(StringBuffer buf) throws RecognitionException,
                                                    IOException {
        int p = in.read();
        if (p != '.') {
            throw(new RecognitionException("Expected period: " + p));
        }

        buf.append('.');

        int n = in.read();
        in.unread(n);
        if ((n >= '0') && (n <= '9')) {
            mINTEGER(buf);

            int e = in.read();
            in.unread(e);
            if ((e == 'E') || (e == 'e')) {
                mEXPONENT(buf);
            }
            return(30);
        }
        else {
            return(27);
        }
    }

    /**
     * ==, <, <=, > and >= all give type 7. A single = is an error because only the doubled form is
     * accepted, while after < or > any byte other than = is pushed back.
     */
    private int mRELATIONAL_OP(StringBuffer buf) throws RecognitionException,
                                                        IOException {
        int op = in.read();
        if (op == '=') {
            int eq = in.read();
            if (eq == '=') {
                buf.append("==");
            }
            else {
                throw(new RecognitionException("Expected equals: " + eq));
            }
        }
        else if ((op == '<') || (op == '>')) {
            buf.append((char) op);

            int eq = in.read();
            if (eq == '=') {
                buf.append('=');
            }
            else {
                in.unread(eq);
            }
        }
        else {
            throw(new RecognitionException("Expected relational operator: "
                                            + op));
        }

        return(7);
    }

    /**
     * Starts with type 25 for + and 26 for -. When a digit follows, the type and text come from
     * mNUMBER instead, so -12 is type 29 and +1.5 is type 30; any other following byte leaves the
     * sign as a one-character token.
     */
    private int mSIGN(StringBuffer buf) throws RecognitionException,
                                                IOException {
        int op;

        int sign = in.read();
        if (sign == '+') {
            op = 25;
        }
        else if (sign == '-') {
            op = 26;
        }
        else {
            throw(new RecognitionException("Expected sign: " + sign));
        }

        buf.append((char) sign);

        int ch = in.read();
        in.unread(ch);

        if ((ch >= '0') && (ch <= '9')) {
            op = mNUMBER(buf);
        }
        else if (ch == '.') {
            // A period after the sign is handed to mPERIOD, and -.5 gives type 30. For -.x,
            // mPERIOD returns 27 after peeking x, and the period is pushed back on top of x, which
            // uses both pushback slots.
            int period = mPERIOD(buf);
            if (period == 27) {
                // No digit follows the period, so push it back and keep
                // only the sign in this token.
                in.unread('.');
                buf.setLength(buf.length() - 1);
            }
            else {
                op = period;
            }
        }

        return(op);
    }

    /**
     * Reads a double-quoted string into buf without the surrounding quotes. A doubled quote inside
     * stands for one quote, so "a""b" yields a"b, and end of stream before the closing quote
     * throws. Each byte becomes one char of the same value, with no multi-byte decoding.
     */
    private int mSTRING(StringBuffer buf) throws RecognitionException,
                                                    IOException {
        int q = in.read();
        if (q != 0x22) {        // Double quote.
            throw(new RecognitionException("Expected quote: " + q));
        }

        while (true) {
            int ch = in.read();
            if (ch == -1) {
                throw(new RecognitionException("Expected quote: " + ch));
            }
            // A quote followed by anything other than a second quote closes the string, and that
            // next byte is pushed back.
            if (ch == 0x22) {
                // End of string.
                ch = in.read();
                if (ch != 0x22) {
                    in.unread(ch);
                    break;
                }
                // ch was another quote so loop will append one quote
                // character.
            }

            buf.append((char) ch);
        }

        return(6);
    }

    /**
     * A ! followed by = gives != with type 7, the same type as the relational operators. A lone !
     * is type 9, and the byte after it is pushed back.
     */
    private int mUNARY_BOOLEAN_OP(StringBuffer buf)
                                        throws RecognitionException,
                                                IOException {
        int op = in.read();
        if (op == '!') {
            buf.append('!');

            int eq = in.read();
            if (eq == '=') {
                buf.append('=');
                return(7);
            }
            else {
                in.unread(eq);
            }
        }
        else {
            throw(new RecognitionException("Expected negation operator: "
                                            + op));
        }

        return(9);
    }

    /**
     * Loops only to skip whitespace; every other pass returns one token or throws. It is
     * synchronized because all calls share the stream and the buffer field. Each token's text is
     * copied out by toString before the next call clears the buffer.
     */
    public synchronized Token nextToken() throws TokenStreamException {
        StringBuffer buf = this.buf;
        while (true) {
            buf.setLength(0);
            try {
                int ch = in.read();
                // Both end of stream and a 0xff byte produce an EOF token with empty text. This
                // covers a real 0xff byte in the input as well as a -1 that a sub-rule pushed
                // back.
                if ((ch == -1) || (ch == 0xff)) {
                    return(new CommonToken(Token.EOF_TYPE, ""));
                }

                /*
                 * This pushback is required because all of the sub-rules
                 * assume that at least the first character has not been read
                 * yet.
                 */
                in.unread(ch);

                if ((ch >= '0') && (ch <= '9')) {
                    return(new CommonToken(mNUMBER(buf), buf.toString()));
                }
                else if (ch == 0x22) {
                    return(new CommonToken(mSTRING(buf), buf.toString()));
                }
                else if (((ch >= 'a') && (ch <= 'z')) ||
                         ((ch >= 'A') && (ch <= 'Z'))) {
                    return(mID(buf));
                }
                else if ((ch == ' ') || (ch == '\n') || (ch == '\t') ||
                            (ch == '\r')) {
                    // Eat white space.
                    if (in.read() != ch) {
                        // The whitespace byte was only pushed back, so it is read again here;
                        // getting anything else means the pushback did not hold.
                        throw(new IOException("Pushback failed."));
                    }
                    // Consumes the whole whitespace run, pushes back the first other byte and
                    // loops to lex it, so spaces, tabs, carriage returns and linefeeds never form
                    // tokens.
                    do {
                        ch = in.read();
                    } while ((ch == ' ') || (ch == '\n') || (ch == '\t') ||
                                    (ch == '\r'));
                    in.unread(ch);
                    continue;
                }
                else if ((ch == '=') || (ch == '<') || (ch == '>')) {
                    return(new CommonToken(mRELATIONAL_OP(buf),
                                                buf.toString()));
                }
                else if ((ch == '&') || (ch == '|')) {
                    return(new CommonToken(mBINARY_BOOLEAN_OP(buf),
                                                buf.toString()));
                }
                else if (ch == '!') {
                    return(new CommonToken(mUNARY_BOOLEAN_OP(buf),
                                                buf.toString()));
                }
                else if ((ch == '+') || (ch == '-')) {
                    return(new CommonToken(mSIGN(buf), buf.toString()));
                }
                else if (ch == '.') {
                    return(new CommonToken(mPERIOD(buf), buf.toString()));
                }
                else {
                    // No sub-rule reads the single-character tokens, so the byte is consumed here,
                    // and it must match the peeked byte.
                    if (in.read() != ch) {
                        throw(new IOException("Pushback failed."));
                    }

                    int op;
                    // Each listed punctuation byte maps to its own type from 10 to 23. Any other
                    // byte, such as ';' or a control character, throws No viable alternative.
                    switch (ch) {
                        case '#':
                            op = 14;
                            break;
                        case '/':
                            op = 10;
                            break;
                        case '*':
                            op = 11;
                            break;
                        case '%':
                            op = 13;
                            break;
                        case '^':
                            op = 12;
                            break;
                        case '@':
                            op = 15;
                            break;
                        case '[':
                            op = 16;
                            break;
                        case ']':
                            op = 17;
                            break;
                        case '{':
                            op = 18;
                            break;
                        case '}':
                            op = 19;
                            break;
                        case '(':
                            op = 20;
                            break;
                        case ')':
                            op = 21;
                            break;
                        case ',':
                            op = 22;
                            break;
                        case ':':
                            op = 23;
                            break;
                        default:
                            throw(new RecognitionException(
                                            "No viable alternative: " + ch));
                    }
                    return(new CommonToken(op, String.valueOf((char) ch)));
                }
            } catch (IOException ioe) {
                throw(new TokenStreamIOException(ioe));
            } catch (RecognitionException re) {
                throw(new TokenStreamRecognitionException(re));
            }
        }
    }
}
