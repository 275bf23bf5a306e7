/*
 * Holds the configuration an SSL endpoint shares with its sockets: cipher suite identifiers and
 * the offer list for each side, certificates, a temporary RSA private key, root CA fingerprints,
 * client certificate request settings, Diffie-Hellman defaults, session caching and the random
 * source. Most members are plain getters and setters. setServerCert narrows the server cipher list
 * to suites the certificate matches, and setSessionParams cuts the client offer to the session's
 * suite, so the order of calls matters. Fields are protected, so classes in the package such as
 * SSLServerSocket and SSLCertificate read and write them directly.
 */
package talletix.SSL;

import talletix.RSAPrivateKey;
import talletix.RandomBitsSource;
import talletix.X500Name;

import java.math.BigInteger;
import java.util.Hashtable;

public class SSLParams {
    /**
     * Two-byte cipher suite identifiers as carried in SSL hello messages.
     */
    public static final short SSL_NULL_WITH_NULL_NULL = (short) 0x0000;
    public static final short SSL_RSA_WITH_NULL_MD5 = (short) 0x0001;
    public static final short SSL_RSA_WITH_NULL_SHA = (short) 0x0002;
    public static final short SSL_RSA_EXPORT_WITH_RC4_40_MD5 = (short) 0x0003;
    public static final short SSL_RSA_WITH_RC4_128_MD5 = (short) 0x0004;
    public static final short SSL_RSA_WITH_RC4_128_SHA = (short) 0x0005;
    public static final short SSL_RSA_EXPORT_WITH_DES_40_CBC_SHA = (short) 0x0008;
    public static final short SSL_RSA_WITH_DES_CBC_SHA = (short) 0x0009;
    public static final short SSL_RSA_WITH_3DES_EDE_CBC_SHA = (short) 0x000A;
    public static final short SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA = (short) 0x0011;
    public static final short SSL_DHE_DSS_WITH_DES_CBC_SHA = (short) 0x0012;
    public static final short SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA = (short) 0x0013;
    public static final short SSL_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA = (short) 0x0014;
    public static final short SSL_DHE_RSA_WITH_DES_CBC_SHA = (short) 0x0015;
    public static final short SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA = (short) 0x0016;
    public static final short SSL_DH_anon_EXPORT_WITH_RC4_40_MD5 = (short) 0x0017;
    public static final short SSL_DH_anon_WITH_RC4_128_MD5 = (short) 0x0018;
    public static final short SSL_DH_anon_EXPORT_WITH_DES_40_CBC_SHA = (short) 0x0019;
    public static final short SSL_DH_anon_WITH_DES_CBC_SHA = (short) 0x001A;
    public static final short SSL_DH_anon_WITH_3DES_EDE_CBC_SHA = (short) 0x001B;
    /**
     * Certificate type codes, the same values CertificateRequest defines.
     */
    public static final int rsa_sign = 1;
    public static final int dss_sign = 2;
    public static final int rsa_fixed_dh = 3;
    public static final int dss_fixed_dh = 4;
    public static final int rsa_ephemeral_dh = 5;
    public static final int dss_epehemeral_dh = 6;
    public static final int fortezza_dms = 20;
    /**
     * Instance flag; the classes shown here print according to the static SSLState.debug, not this
     * field.
     */
    protected boolean debug = false;
    /**
     * Defaults: the v2 hello is used and no client certificate is requested.
     */
    protected boolean useV2Hello = true;
    protected boolean requestClientCert = false;
    /**
     * Order of the client's offer; setSessionParams replaces this array with a single suite.
     */
    protected short[] clientCipherSuites = { SSL_RSA_WITH_3DES_EDE_CBC_SHA, SSL_RSA_WITH_RC4_128_SHA,
                                             SSL_RSA_WITH_RC4_128_MD5, SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA,
                                             SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA, SSL_RSA_WITH_DES_CBC_SHA,
                                             SSL_DHE_RSA_WITH_DES_CBC_SHA, SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA,
                                             SSL_DHE_DSS_WITH_DES_CBC_SHA };
    /**
     * Server preference list; setServerCert filters it down to the suites the certificate matches.
     */
    protected short[] serverCipherSuites = { SSL_RSA_WITH_DES_CBC_SHA,
                                             SSL_RSA_WITH_3DES_EDE_CBC_SHA, SSL_RSA_WITH_RC4_128_SHA,
                                             SSL_RSA_WITH_RC4_128_MD5, SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA,
                                             SSL_DHE_RSA_WITH_DES_CBC_SHA,
                                             SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA, SSL_DHE_DSS_WITH_DES_CBC_SHA };
    /**
     * Set through setServerCert so that the server cipher list gets filtered against it.
     */
    protected SSLCertificate serverCert;
    protected SSLCertificate clientCert;
    /**
     * Three 16-byte fingerprints; SSLCertificate.rootCAvalid returns true only if the chain's last
     * certificate has a fingerprint equal to one of them byte for byte.
     */
    protected byte[][] rootCAfingerprints = { { (byte) 0x11, (byte) 0x56, (byte) 0x32, (byte) 0xb0, (byte) 0xc4,
                                                (byte) 0x27, (byte) 0x39, (byte) 0x45, (byte) 0x8d, (byte) 0x5c,
                                                (byte) 0xf4, (byte) 0x41, (byte) 0x89, (byte) 0x5f, (byte) 0x1c,
                                                (byte) 0x72 },

                                              { (byte) 0xef, (byte) 0x74, (byte) 0x0a, (byte) 0x05, (byte) 0xf9,
                                                (byte) 0x4d, (byte) 0x5a, (byte) 0xa2, (byte) 0x19, (byte) 0x71,
                                                (byte) 0x74, (byte) 0x82, (byte) 0x39, (byte) 0xa2, (byte) 0x14,
                                                (byte) 0x68 },

                                              { (byte) 0xed, (byte) 0x41, (byte) 0x01, (byte) 0xff, (byte) 0xf1,
                                                (byte) 0x4b, (byte) 0x93, (byte) 0x23, (byte) 0x37, (byte) 0x4c,
                                                (byte) 0x17, (byte) 0x16, (byte) 0xe9, (byte) 0x4a, (byte) 0xf3,
                                                (byte) 0x0b } };
    protected X500Name[] clientRootCAs;
    /**
     * The int codes are constants that fit in a byte, so Java allows them in this byte array
     * initializer.
     */
    protected byte[] clientCertTypes = { rsa_sign, dss_sign };
    /**
     * Default Diffie-Hellman modulus, parsed from decimal and used with dhGenerator 4 unless
     * replaced through the setters.
     */
    protected BigInteger dhModulus = new BigInteger("120643146720241146742674304125842117998143805514448411061865279" +
                                                    "761243058990649481072105630130828388727635875191903594522667236" +
                                                    "243814198374174583764874551505977117158828808948871254284977481" +
                                                    "256982921449561013872693509294426425418748315498252459326106907" +
                                                    "106292694972398318898182271154478282562159489207828934059");
    protected BigInteger dhGenerator = BigInteger.valueOf(4);
    /**
     * Stays null unless it is set here or created by SSLServerSocket.initialize when
     * resumableSessions is true.
     */
    protected Hashtable sessionCache;
    /**
     * Read by SSLServerSocket.initialize at construction, so it must be set before the server
     * socket is built.
     */
    protected boolean resumableSessions;
    protected SessionParams sessionParams;
    /**
     * SSLServerSocket.initialize overwrites this with its own seeded source.
     */
    protected RandomBitsSource rng;
    protected RSAPrivateKey tempKey;

    public SSLCertificate getClientCert() {
        return clientCert;
    }

    public byte[] getClientCertTypes() {
        return clientCertTypes;
    }

    public short[] getClientCipherSuites() {
        return clientCipherSuites;
    }

    public X500Name[] getClientRootCAs() {
        return clientRootCAs;
    }

    public BigInteger getDHGenerator() {
        return dhGenerator;
    }

    public BigInteger getDHModulus() {
        return dhModulus;
    }

    public boolean getDebug() {
        return debug;
    }

    public RandomBitsSource getRNG() {
        return rng;
    }

    public boolean getRequestClientCert() {
        return requestClientCert;
    }

    public boolean getResumableSessions() {
        return resumableSessions;
    }

    /**
     * Returns the field's own array, so changes the caller makes affect later rootCAvalid checks.
     */
    public byte[][] getRootCAFingerprints() {
        return rootCAfingerprints;
    }

    public SSLCertificate getServerCert() {
        return serverCert;
    }

    public short[] getServerCipherSuites() {
        return serverCipherSuites;
    }

    public Hashtable getSessionCache() {
        return sessionCache;
    }

    public SessionParams getSessionParams() {
        return sessionParams;
    }

    public RSAPrivateKey getTempKey() {
        return tempKey;
    }

    public boolean getUseV2Hello() {
        return useV2Hello;
    }

    public void setClientCert(SSLCertificate clientCert) {
        this.clientCert = clientCert;
    }

    public void setClientCertTypes(byte[] clientCertTypes) {
        this.clientCertTypes = clientCertTypes;
    }

    public void setClientCipherSuites(short[] clientCipherSuites) {
        this.clientCipherSuites = clientCipherSuites;
    }

    public void setClientRootCAs(X500Name[] clientRootCAs) {
        this.clientRootCAs = clientRootCAs;
    }

    public void setDHGenerator(BigInteger dhGenerator) {
        this.dhGenerator = dhGenerator;
    }

    public void setDHModulus(BigInteger dhModulus) {
        this.dhModulus = dhModulus;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setRNG(RandomBitsSource rng) {
        this.rng = rng;
    }

    public void setRequestClientCert(boolean requestClientCert) {
        this.requestClientCert = requestClientCert;
    }

    public void setResumableSessions(boolean resumableSessions) {
        this.resumableSessions = resumableSessions;
    }

    public void setRootCAFingerprints(byte[][] rootCAfingerprints) {
        this.rootCAfingerprints = rootCAfingerprints;
    }

    /**
     * Filters the current list, not the defaults, in two passes: the first counts matching suites
     * to size the array, and the second copies them in their original order. Example: if 3 of 8
     * suites match, serverCipherSuites becomes those 3. Repeated calls narrow it further, and a
     * later setServerCipherSuites installs an unfiltered list.
     */
    public void setServerCert(SSLCertificate serverCert) {
        this.serverCert = serverCert;
        short[] oldServerCipherSuites = serverCipherSuites;
        int count = 0;

        for (int i = 0; i < oldServerCipherSuites.length; i++) {
            // Both passes must apply the same test, or the second pass would write past the array
            // or leave it short.
            if (new CipherSpec(oldServerCipherSuites[i]).matches(serverCert)) {
                count++;
            }
        }

        serverCipherSuites = new short[count];

        int j = 0;

        for (int i = 0; i < oldServerCipherSuites.length; i++) {
            if (new CipherSpec(oldServerCipherSuites[i]).matches(serverCert)) {
                serverCipherSuites[j++] = oldServerCipherSuites[i];
            }
        }
    }

    public void setServerCipherSuites(short[] serverCipherSuites) {
        this.serverCipherSuites = serverCipherSuites;
    }

    public void setSessionCache(Hashtable sessionCache) {
        this.sessionCache = sessionCache;
    }

    /**
     * Restricts the client offer to exactly the suite recorded in the session, so a later
     * setClientCipherSuites call widens it again; sessionParams must not be null.
     */
    public void setSessionParams(SessionParams sessionParams) {
        this.sessionParams = sessionParams;
        // A one-element array, replacing whatever list was set before.
        clientCipherSuites = new short[1];
        clientCipherSuites[0] = sessionParams.cipherSuite;
    }

    public void setTempKey(RSAPrivateKey tempKey) {
        this.tempKey = tempKey;
    }

    public void setUseV2Hello(boolean useV2Hello) {
        this.useV2Hello = useV2Hello;
    }
}
