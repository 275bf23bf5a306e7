package talletix.SSL;

/**
 * A cipher suite, as far as its key exchange needs a certificate key.
 */
public class CipherSpec {
    short suite;

    public CipherSpec(short suite) {
        this.suite = suite;
    }

    /**
     * Returns true when the key of <i>cert</i> can authenticate this suite:
     * RSA for the RSA and DHE_RSA suites, DSA for the DHE_DSS suites.
     * Anonymous and NULL suites need no certificate and give false.
     */
    public boolean matches(SSLCertificate cert) {
        String alg = cert.getPublicKey().getAlgorithm();

        if (((suite >= SSLParams.SSL_RSA_WITH_NULL_MD5) &&
                (suite <= SSLParams.SSL_RSA_WITH_3DES_EDE_CBC_SHA)) ||
                ((suite >= SSLParams.SSL_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA) &&
                (suite <= SSLParams.SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA)))
            return alg.equals("RSA");

        if ((suite >= SSLParams.SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA) &&
                (suite <= SSLParams.SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA))
            return alg.equals("DSA");

        return false;
    }
}
