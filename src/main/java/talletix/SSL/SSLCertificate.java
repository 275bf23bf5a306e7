/*
 * Carries an SSL certificate chain as a list of X509 objects, leaf first and root last, read from
 * or written to a handshake stream. input parses each certificate and then calls verify, which
 * links every certificate to the next one as its issuer and checks it. Any failure sends a fatal
 * alert through the socket in state, aborts it and throws IOException. rootCAvalid compares the
 * last certificate's fingerprint with a configured list.
 */
package talletix.SSL;

import talletix.AuthenticationException;
import talletix.MessageDigest;
import talletix.Utils;
import talletix.X509;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Enumeration;
import java.util.Vector;

public class SSLCertificate extends HandshakeMessage {
    public Vector certificateList;
    public SSLState state;
    public PrivateKey privateKey;

    /**
     * state stays null here, yet the failure paths of input and verify and the no-argument
     * rootCAvalid all read it.
     */
    public SSLCertificate() {
        this(null);
    }

    public SSLCertificate(SSLState state) {
        this.state = state;

        certificateList = new Vector();
    }

    /**
     * Index 0 is the leaf certificate; the list must not be empty.
     */
    public X509 getBottomCert() {
        return (X509) certificateList.elementAt(0);
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public PublicKey getPublicKey() {
        return getBottomCert().getKey();
    }

    public void input(InputStream s) throws IOException {
        // message length, followed by the length of the certificate chain
        Utils.input24bit(s);
        // Chain length; the whole chain is read into a buffer before any certificate is parsed.
        int length = Utils.input24bit(s);
        byte[] certdata = new byte[length];

        Utils.inputByteArray(certdata, s);

        ByteArrayInputStream b = new ByteArrayInputStream(certdata);

        // New certificates are appended after any already in certificateList.
        while (b.available() > 0) {
            // per-certificate length, the certificate parses itself
            Utils.input24bit(b);

            try {
                talletix.X509 cert = new talletix.X509(b);
                certificateList.addElement(cert);
            } catch (KeyException e) {
                // Level 2 marks a fatal alert; 42 is the bad_certificate code also used in verify.
                state.socket.sendAlert(2, 42);
                state.socket.abort();
                throw new IOException(e.toString());
            }
        }

        verify();
    }

    public int length() {
        // 6 covers the message length and chain length fields, 3 bytes each, and every certificate
        // adds its own 3-byte length. Example: one 500-byte certificate gives 509, and output
        // writes 506, 503 and 500.
        int r = 6;

        Enumeration e = certificateList.elements();

        while (e.hasMoreElements())
            r += 3 + ((talletix.X509) e.nextElement()).length();

        return r;
    }

    public void output(OutputStream s) throws IOException {
        Utils.output24bit(length() - 3, s);
        Utils.output24bit(length() - 6, s);

        Enumeration e = certificateList.elements();

        while (e.hasMoreElements()) {
            talletix.X509 cert = (talletix.X509) e.nextElement();
            Utils.output24bit(cert.length(), s);
            cert.output(s);
        }
    }

    public X509 rootCA() {
        return (X509) certificateList.elementAt(certificateList.size() - 1);
    }

    public boolean rootCAvalid() {
        return rootCAvalid(state.params.rootCAfingerprints);
    }

    /**
     * True when the root certificate's fingerprint equals any entry; an empty list gives false.
     */
    public boolean rootCAvalid(byte[][] fingerprints) {
        for (int i = 0; i < fingerprints.length; i++)
            if (MessageDigest.isEqual(rootCA().getFingerprint(),
                                      fingerprints[i]))
                return true;

        return false;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer(String.valueOf(certificateList
                                                               .size()) +
                " certificate(s):\n");

        Enumeration certs = certificateList.elements();

        while (certs.hasMoreElements()) {
            X509 cert = (X509) certs.nextElement();
            buf.append("  " + cert + "\n");
        }

        return buf.toString();
    }

    public void verify() throws IOException {
        for (int i = 0; i < certificateList.size(); i++) {
            X509 cert = (X509) certificateList.elementAt(i);

            // Every certificate except the last is checked against the next one as issuer; the
            // last has no issuer set.
            if (i != certificateList.size() - 1)
                cert.setIssuerCertificate((X509) certificateList.elementAt(i +
                                                                           1));
            else
                cert.setIssuerCertificate(null);

            try {
                if (!cert.verify()) {
                    // A failed check with a bad date sends alert 45 and reports expiry; any other
                    // failure sends 42.
                    if (!cert.verifyCertDate()) {
                        state.socket.sendAlert(2, 45);
                        state.socket.abort();
                        throw new IOException("Certificate " +
                                              cert + " is expired");
                    } else {
                        state.socket.sendAlert(2, 42);
                        state.socket.abort();
                        throw new IOException("Certificate " + cert +
                                              " is invalid");
                    }
                } else if (SSLState.debug)
                    SSLState.println("Certificate " + cert + " is valid");
            } catch (AuthenticationException e) {
                state.socket.sendAlert(2, 42); // bad_certificate
                state.socket.abort();
                throw new IOException(e.toString());
            } catch (KeyException e) {
                state.socket.sendAlert(2, 42); // bad certificate
                state.socket.abort();
                throw new IOException(e.toString());
            }
        }
    }
}
