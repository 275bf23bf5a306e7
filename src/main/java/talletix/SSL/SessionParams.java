package talletix.SSL;

/**
 * Parameters of an SSL session: the cipher suite it was made with.
 */
public class SessionParams {
    public short cipherSuite;
}
