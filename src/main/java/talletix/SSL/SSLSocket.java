package talletix.SSL;

import talletix.RSAKey;
import talletix.X509;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.RSAPrivateKeySpec;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509ExtendedTrustManager;

/**
 * An SSL connection. This socket is the TCP connection itself; the protocol
 * runs in a JSSE socket layered over it, whose streams carry the application
 * data. The own certificate chain and key come from the <tt>SSLParams</tt>,
 * and a peer chain is trusted when <tt>SSLCertificate.verify()</tt> passes
 * and its root is one of the root CA fingerprints of the <tt>SSLParams</tt>.
 */
public class SSLSocket extends Socket {
    /**
     * Password of the in-memory key store that hands the own key to JSSE.
     */
    private static final char[] STORE_PASSWORD = "talletix".toCharArray();
    SSLParams params;
    SSLState state;
    /**
     * The JSSE socket over this one, set once the handshake starts.
     */
    javax.net.ssl.SSLSocket tls;
    /**
     * Description of the last alert that the certificate checks sent.
     */
    int alert = -1;
    /**
     * Set by close() and abort(): the JSSE socket no longer closes politely.
     */
    boolean closing;

    /**
     * Connects to <i>host</i> and runs the client handshake, offering the
     * client certificate of <i>params</i> when it has one.
     */
    public SSLSocket(InetAddress host, int port, SSLParams params)
              throws IOException {
        super(host, port);
        this.params = params;
        state = new SSLState(this, params);

        try {
            tls = (javax.net.ssl.SSLSocket) context(params.getClientCert())
                      .getSocketFactory().createSocket(this,
                                                       host.getHostAddress(),
                                                       port, true);
            limitProtocol(params.getClientCert());
            tls.startHandshake();
        } catch (IOException e) {
            close();
            throw e;
        }
    }

    /**
     * An unconnected socket for <tt>SSLServerSocket</tt> to accept into.
     */
    public SSLSocket(SSLParams params) throws IOException {
        super();
        this.params = params;
        state = new SSLState(this, params);
    }

    /**
     * Drops the connection without close_notify, and the session may not be
     * resumed. An alert sent before still goes out first.
     */
    public void abort() {
        closing = true;

        if (tls != null) {
            SSLSession session = tls.getHandshakeSession();

            if (session != null)
                session.invalidate();
        }
    }

    public void close() throws IOException {
        if ((tls == null) || closing) {
            super.close();
            return;
        }

        closing = true;

        try {
            // with a read timeout set, JSSE would wait that long for the peer's close_notify
            super.setSoTimeout(0);
            tls.close();
        } finally {
            super.close();
        }
    }

    public InputStream getInputStream() throws IOException {
        // JSSE asks for the TCP stream while it layers itself over this socket
        if (tls == null)
            return super.getInputStream();

        return tls.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        if (tls == null)
            return super.getOutputStream();

        return tls.getOutputStream();
    }

    /**
     * Runs the server handshake on an accepted connection, requiring a client
     * certificate when the parameters request one.
     */
    public void performAcceptHandshake() throws IOException {
        try {
            tls = (javax.net.ssl.SSLSocket) context(params.getServerCert())
                      .getSocketFactory().createSocket(this, null, true);
            limitProtocol(params.getServerCert());
            tls.setNeedClientAuth(params.getRequestClientCert());
            tls.startHandshake();
        } catch (IOException e) {
            close();
            throw e;
        }
    }

    /**
     * Records an alert: the trust check hands it on to JSSE as the exception
     * it throws, and JSSE sends the fatal alert (certificate_unknown, the one
     * JSSE sends for every chain a trust manager refuses).
     */
    public void sendAlert(int level, int description) {
        alert = description;
    }

    /**
     * An SSL context with the key and chain of <i>own</i> (none when null) and
     * the talletix trust check.
     */
    SSLContext context(SSLCertificate own) throws IOException {
        try {
            KeyManager[] keys = null;

            if (own != null) {
                KeyStore store = KeyStore.getInstance("PKCS12");
                store.load(null, null);
                store.setKeyEntry("own", jdkKey(own.getPrivateKey()),
                                  STORE_PASSWORD, jdkChain(own));

                KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
                kmf.init(store, STORE_PASSWORD);
                keys = kmf.getKeyManagers();
            }

            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys, new TrustManager[] { new Trust() }, null);

            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e.toString());
        }
    }

    /**
     * TLS 1.3 has no DSA: a DSA key limits the protocol to TLS 1.2.
     */
    void limitProtocol(SSLCertificate own) {
        if ((own != null) && own.getPublicKey().getAlgorithm().equals("DSA"))
            tls.setEnabledProtocols(new String[] { "TLSv1.2" });
    }

    /**
     * The chain of <i>cert</i> as JDK certificates, made from the DER bytes.
     */
    static X509Certificate[] jdkChain(SSLCertificate cert)
                                throws IOException, CertificateException {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        X509Certificate[] chain = new X509Certificate[cert.certificateList.size()];

        for (int i = 0; i < chain.length; i++) {
            ByteArrayOutputStream der = new ByteArrayOutputStream();
            ((X509) cert.certificateList.elementAt(i)).output(der);
            chain[i] = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(der.toByteArray()));
        }

        return chain;
    }

    /**
     * The private key as a JDK key: a talletix RSA key or a DSA key.
     */
    static PrivateKey jdkKey(PrivateKey key) throws GeneralSecurityException {
        if (key instanceof RSAKey) {
            RSAKey rsa = (RSAKey) key;

            return KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateKeySpec(rsa.getModulus(),
                                                                                      rsa.getExponent()));
        }

        if (key instanceof DSAPrivateKey) {
            DSAPrivateKey dsa = (DSAPrivateKey) key;
            DSAParams p = dsa.getParams();

            return KeyFactory.getInstance("DSA").generatePrivate(new DSAPrivateKeySpec(dsa.getX(),
                                                                                      p.getP(),
                                                                                      p.getQ(),
                                                                                      p.getG()));
        }

        return key;
    }

    /**
     * The exception that hands the alert recorded last on to JSSE:
     * CertificateExpiredException for 45 (certificate_expired), else
     * CertificateException.
     */
    CertificateException refusal(String message) {
        if (alert == 45)
            return new CertificateExpiredException(message);

        return new CertificateException(message);
    }

    /**
     * Trusts a peer chain that the talletix checks accept.
     */
    class Trust extends X509ExtendedTrustManager {
        void check(X509Certificate[] chain) throws CertificateException {
            SSLCertificate cert = new SSLCertificate(state);

            try {
                for (int i = 0; i < chain.length; i++)
                    cert.certificateList.addElement(new X509(new ByteArrayInputStream(chain[i].getEncoded())));
            } catch (KeyException e) {
                sendAlert(2, 42); // bad_certificate
                abort();
                throw refusal(e.toString());
            }

            try {
                cert.verify();
            } catch (IOException e) {
                throw refusal(e.getMessage());
            }

            if (!cert.rootCAvalid()) {
                sendAlert(2, 42); // bad_certificate
                abort();
                throw refusal("Root CA " + cert.rootCA() + " is not trusted");
            }
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType)
                                throws CertificateException {
            check(chain);
        }

        public void checkClientTrusted(X509Certificate[] chain,
                                       String authType, Socket socket)
                                throws CertificateException {
            check(chain);
        }

        public void checkClientTrusted(X509Certificate[] chain,
                                       String authType, SSLEngine engine)
                                throws CertificateException {
            check(chain);
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType)
                                throws CertificateException {
            check(chain);
        }

        public void checkServerTrusted(X509Certificate[] chain,
                                       String authType, Socket socket)
                                throws CertificateException {
            check(chain);
        }

        public void checkServerTrusted(X509Certificate[] chain,
                                       String authType, SSLEngine engine)
                                throws CertificateException {
            check(chain);
        }

        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
