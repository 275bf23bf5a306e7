/*
 * Runs an SSLServerSocket and an SSLSocket against each other on loopback, with certificates, keys
 * and CA pins from stubs/pki. listen starts a server that asks for a client certificate and
 * submits one accept to the pool, which echoes a single line in upper case; connect opens a client
 * with or without a certificate and with the given CA fingerprints. Tests cover a full exchange,
 * each side refusing the other, and close ending a blocked read; tearDown stops the pool and
 * closes the server.
 */
package talletix.SSL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanbezo.security.PKCS8;

import talletix.X500Name;
import talletix.X509;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * An SSLServerSocket and SSLSocket pair on loopback, set up as
 * com.lanbezo.comm.SocketFactory sets them up, with the test PKI in stubs/pki.
 */
public class SSLSocketTest {
    static final File PKI = new File("stubs/pki");

    /**
     * JUnit makes one instance per test method, so each test gets its own pool and shutdownNow in
     * tearDown touches only its tasks.
     */
    ExecutorService pool = Executors.newCachedThreadPool();
    SSLServerSocket server;
    InetAddress loopback;

    @After
    public void tearDown() throws IOException {
        pool.shutdownNow();
        if (server != null)
            server.close();
    }

    static X509 cert(String name) throws Exception {
        return new X509(new File(PKI, name));
    }

    /** Own certificate as SocketFactory makes it: the chain leaf first, the CA last. */
    static SSLCertificate own(String name, String keyFile, String password) throws Exception {
        SSLCertificate c = new SSLCertificate();
        c.certificateList = new Vector<X509>();
        c.certificateList.addElement(cert(name));
        c.certificateList.addElement(cert("ca.der"));
        FileInputStream in = new FileInputStream(new File(PKI, keyFile));
        // The server's key file is read without a password, the client's with clientpass.
        c.privateKey = PKCS8.decode(in, password == null ? null : password.getBytes());
        in.close();
        return c;
    }

    static byte[][] caFingerprint() throws Exception {
        // The CA certificate's fingerprint is the one root both sides pin; connect takes another
        // list to test refusal.
        return new byte[][] { cert("ca.der").getFingerprint() };
    }

    static X500Name[] caNames() throws Exception {
        return new X500Name[] { (X500Name) cert("ca.der").getHolder() };
    }

    /** Listens on loopback; the accepted connection echoes one line in upper case. */
    Future<String> listen() throws Exception {
        SSLParams params = new SSLParams();
        params.setServerCert(own("server.der", "server-key.der", null));
        params.setRootCAFingerprints(caFingerprint());
        params.setClientRootCAs(caNames());
        params.setRequestClientCert(true);
        loopback = InetAddress.getByName("127.0.0.1");
        server = new SSLServerSocket(0, 50, loopback, params);
        server.setSoTimeout(10000);
        // The server runs in the pool so the test thread can be the client; the future yields the
        // line read, or an ExecutionException carrying the failure.
        return pool.submit(() -> {
            try (Socket s = server.accept()) {
                s.setSoTimeout(10000);
                String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
                // Autoflush makes println send the line at once; without it the client's readLine
                // would wait.
                new PrintWriter(s.getOutputStream(), true).println(line.toUpperCase());
                return line;
            }
        });
    }

    SSLSocket connect(boolean withCert, byte[][] fingerprints) throws Exception {
        SSLParams params = new SSLParams();
        params.setUseV2Hello(false);
        if (withCert)
            params.setClientCert(own("client.der", "client-key.der", "clientpass"));
        params.setRootCAFingerprints(fingerprints);
        params.setClientRootCAs(caNames());
        // The refusal tests expect a failed handshake to show here, as an IOException from this
        // constructor.
        SSLSocket s = new SSLSocket(loopback, server.getLocalPort(), params);
        s.setSoTimeout(10000);
        return s;
    }

    @Test
    public void exchangesLinesBothWays() throws Exception {
        Future<String> served = listen();
        SSLSocket s = connect(true, caFingerprint());
        new PrintWriter(s.getOutputStream(), true).println("hello");
        assertEquals("HELLO", new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
        assertEquals("hello", served.get(10, TimeUnit.SECONDS));
        s.close();
    }

    @Test
    public void clientRefusesServerOfUnpinnedRoot() throws Exception {
        Future<String> served = listen();
        try {
            // Only the other CA's fingerprint is pinned, so the client must reject the server's
            // chain.
            connect(true, new byte[][] { cert("other-ca.der").getFingerprint() });
            fail("server of an unpinned root accepted");
        } catch (IOException expected) {
        }
        assertServerFailed(served);
    }

    @Test
    public void serverRefusesClientWithoutCertificate() throws Exception {
        Future<String> served = listen();
        try {
            // TLS 1.3 clients finish before the server checks: the refusal shows on read
            SSLSocket s = connect(false, caFingerprint());
            new PrintWriter(s.getOutputStream(), true).println("hello");
            // Reaching end of stream instead of an echo counts as refusal, as does an IOException
            // on write or read.
            assertEquals(null, new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
        } catch (IOException expected) {
        }
        assertServerFailed(served);
    }

    @Test
    public void closeEndsBlockedRead() throws Exception {
        listen();
        SSLSocket s = connect(true, caFingerprint());
        // A timeout of 0 makes the read wait without limit, so only close can end it.
        s.setSoTimeout(0);
        Future<Integer> read = pool.submit(() -> s.getInputStream().read());
        // The pause lets the pool thread enter read before close, which must then end it with -1
        // or an IOException.
        Thread.sleep(200);
        s.close();
        try {
            assertEquals(-1, (int) read.get(5, TimeUnit.SECONDS));
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof IOException);
        }
    }

    static void assertServerFailed(Future<String> served) throws Exception {
        try {
            served.get(10, TimeUnit.SECONDS);
            fail("server handshake passed");
        } catch (ExecutionException e) {
            assertTrue(e.getCause().toString(), e.getCause() instanceof IOException);
        }
    }
}
