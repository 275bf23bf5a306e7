/*
 * Builds plain or SSL server and client sockets for one configured broker host and port. The
 * constructor reads a Properties object through setConnectionProperties, which fills the host,
 * port, insecure flag, CA holder names and fingerprints, certificate chain and private key.
 * createServerSocket and createSocket then only read those fields. Either method returns a plain
 * socket only when no CA roots were configured and the insecure flag is true. Otherwise both hand
 * the chain and key (when both exist), the root fingerprints and the CA names to the SSL classes,
 * and the server side also asks each client for a certificate.
 */
package com.lanbezo.comm;

import com.lanbezo.security.PKCS8;

import talletix.SSL.SSLCertificate;
import talletix.SSL.SSLParams;
import talletix.SSL.SSLServerSocket;
import talletix.SSL.SSLSocket;
import talletix.X500Name;
import talletix.X509;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/*
 * Factory class for server, client sockets.
 */

class SocketFactory
    implements ConfigurationKeys
{
    private InetAddress host;
    private int port;
    private boolean insecure;
    /**
     * Holder names of the configured CA root certificates, in the same index order as
     * fingerprints; set to an empty array, not null, when no CA property is given.
     */
    private X500Name[] cas;
    private byte[][] fingerprints;
    /**
     * Starts empty so the size checks in the create methods work when no certificate property is
     * set.
     */
    private Vector<X509> chain = new Vector<X509> ();

    /**
     * Null when no key file is configured, which stops the own certificate from being sent.
     */
    private transient PrivateKey key;

    //-------------------------------------- Class Constructor

    /*
     * The base constructor.
     */

    SocketFactory(Properties p, byte[] keyPassword)
        throws IOException,
            KeyException,
            NoSuchAlgorithmException
    {
        setConnectionProperties(p, keyPassword);
    }

    //-------------------------------------- Methods

    /**
     * Create a server socket.
     */

    ServerSocket createServerSocket()
        throws IOException
    {
        // Both conditions must hold, so any configured CA forces SSL even when the insecure flag
        // is true.
        if ((cas.length < 1) && insecure)
        {
            return (new ServerSocket(port, 50, host));
        }

        SSLParams params = new SSLParams();

        // The own certificate is offered only when both a chain and a key were loaded; without
        // either, the SSL socket is built with no certificate of its own.
        if ((chain.size () > 0) && (key != null))
        {
            SSLCertificate c = new SSLCertificate ();
            c.certificateList = chain;
            c.privateKey = key;
            params.setServerCert (c);
        }

        params.setRootCAFingerprints (fingerprints);

        params.setClientRootCAs(cas);

        params.setRequestClientCert (true);

        return (new SSLServerSocket(port, 50, host, params));
    }

    //------------------------------------------------------------------//

    /**
     * Create a client socket.
     */

    Socket createSocket()
        throws IOException
    {
        if ((cas.length < 1) && insecure)
        {
            return (new Socket(host, port));
        }

        SSLParams params = new SSLParams();

        // Disable the client SSL v2 hello.
        params.setUseV2Hello(false);

        if ((chain.size () > 0) && (key != null))
        {
            SSLCertificate c = new SSLCertificate ();
            c.certificateList = chain;
            c.privateKey = key;
            params.setClientCert (c);
        }

        params.setRootCAFingerprints (fingerprints);

        params.setClientRootCAs(cas);
        return (new SSLSocket(host, port, params));
    }

    //------------------------------------------------------------------//

    void setConnectionProperties(Properties p, byte[] keyPassword)
        throws IOException,
            KeyException,
            NoSuchAlgorithmException
    {
        String tmp;

        // Broker criteria.

        tmp = p.getProperty("lanbezo.comm.ebroker.host");
        // A blank or whitespace-only value counts as absent and ends in the same missing-host
        // error.
        if ((tmp != null) && ((tmp = tmp.trim()).length() == 0))
        {
            tmp = null;
        }
        if (tmp == null)
        {
            throw (new IllegalArgumentException("No host specified."));
        }
        host = InetAddress.getByName(tmp);

        tmp = p.getProperty("lanbezo.comm.ebroker.port");
        if ((tmp != null) && ((tmp = tmp.trim()).length() == 0))
        {
            tmp = null;
        }
        if (tmp == null)
        {
            throw (new IllegalArgumentException("No port specified."));
        }
        try
        {
            // Integer.decode accepts decimal, hex with 0x or #, and octal with a leading 0, so
            // "0x1F90" gives 8080 while "08080" fails as octal. Unparseable text becomes 0 and
            // hits the same invalid-port error as zero or a negative value.
            port = Integer.decode(tmp).intValue();
        }
        catch (NumberFormatException e)
        {
            port = 0;
        }
        if (port < 1)
        {
            throw (new IllegalArgumentException("Invalid port: " + tmp));
        }

        // Boolean.valueOf yields true only for "true" in any letter case; a missing property gives
        // false.
        insecure = Boolean.valueOf(p.getProperty("lanbezo.comm.ebroker.insecure")).booleanValue();

        tmp = p.getProperty("lanbezo.comm.pki.ca");
        if ((tmp != null) && ((tmp = tmp.trim()).length() == 0))
        {
            tmp = null;
        }
        if (tmp != null)
        {
            // As a convenience, the CA paths may be to either files or
            // directories.  When a path is a directory, all files in
            // that directory are to be used as CA roots.  Thus, the
            // enumerated parameter path must be expanded one level.

            ArrayList<File> certs = new ArrayList<File> ();

            // Paths are split on semicolons, and a directory is expanded one level without
            // filtering, so every entry it lists is read as a certificate.
            for (StringTokenizer st = new StringTokenizer(tmp, ";"); st.hasMoreTokens();)
            {
                File f = new File(st.nextToken());
                if (f.isDirectory())
                {
                    String[] files = f.list();
                    for (int i = 0; i < files.length; i += 1)
                    {
                        certs.add(new File(f, files[i]));
                    }
                }
                else
                {
                    certs.add(f);
                }
            }

            ArrayList<byte[]> roots = new ArrayList<byte[]> ();

            ListIterator iter = certs.listIterator();
            while (iter.hasNext())
            {
                X509 cert = new X509((File) iter.next());

                roots.add(cert.getFingerprint());

                // Each File is replaced in place by the certificate's holder name, so afterwards
                // the list holds X500Name objects despite its declared type, which the raw cast
                // below depends on.
                iter.set(cert.getHolder());
            }

            fingerprints = roots.toArray (new byte[roots.size()][]);
            cas = (X500Name[]) ((ArrayList) certs).toArray(new X500Name[certs.size()]);
        }
        else
        {
            cas = new X500Name[0];
        }

        tmp = p.getProperty ("lanbezo.comm.pki.cert");
        if ((tmp != null) && ((tmp = tmp.trim ()).length () == 0))
        {
            tmp = null;
        }
        if (tmp != null)
        {
            // Read in the certificate chain. Each certificate is inserted
            // at the front, so the chain holds the files in reverse order.
            ArrayList<X509> chain = new ArrayList<X509> ();
            for (StringTokenizer st = new StringTokenizer (tmp, ";"); st.hasMoreTokens ();)
            {
                chain.add (0, new X509 (new File (st.nextToken ())));
            }
            // The chain is replaced only when the property is set; otherwise it keeps its earlier
            // value.
            this.chain = new Vector<X509> (chain);
        }

        tmp = p.getProperty ("lanbezo.comm.pki.key");
        if ((tmp != null) && ((tmp = tmp.trim ()).length () == 0))
        {
            tmp = null;
        }
        if (tmp != null)
        {
            FileInputStream is = new FileInputStream (tmp);
            // The key file is decoded as PKCS8 using the supplied password bytes.
            key = PKCS8.decode (is, keyPassword);
            is.close ();
        }
        else
        {
            // Setting null here means a later call without a key property clears any key loaded
            // before.
            key = null;
        }

    }

}
