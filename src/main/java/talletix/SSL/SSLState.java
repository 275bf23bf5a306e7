package talletix.SSL;

/**
 * The state of one SSL connection that the handshake messages see: its socket
 * and its parameters.
 */
public class SSLState {
    /**
     * Traces the connections on System.err when true.
     */
    public static boolean debug = false;
    public SSLSocket socket;
    public SSLParams params;

    public SSLState(SSLSocket socket, SSLParams params) {
        this.socket = socket;
        this.params = params;
    }

    public static void println(String s) {
        System.err.println("SSL: " + s);
    }
}
