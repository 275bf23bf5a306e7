package talletix.SSL;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A handshake message body. <tt>input</tt> starts after the message type octet
 * with the 24-bit length, <tt>output</tt> writes the 24-bit length and the
 * body, and <tt>length</tt> counts the length octets and the body.
 */
public abstract class HandshakeMessage {
    public abstract void input(InputStream s) throws IOException;

    public abstract void output(OutputStream s) throws IOException;

    public abstract int length();
}
