/*
 * Connects an EBrokerConnection over SSL to a local eBroker server that start launches once for
 * the class and stop shuts down. load merges each properties file with the port found in start, so
 * the server and every client meet on it. The tests cover a working connection with a client
 * certificate and encrypted key, refusal when another CA is configured, and the error for a wrong
 * key password.
 */
package com.lanbezo.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.security.KeyManagementException;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * EBrokerConnection over SSL with the properties files in stubs/: CA roots, a client certificate
 * and an encrypted client key, against the eBroker stand-in in SSL mode.
 */
public class SecureConnectTest {
    static EBrokerStandIn standIn;
    static String port;

    static Properties load(String file) throws IOException {
        Properties props = new Properties();
        FileInputStream in = new FileInputStream(file);
        props.load(in);
        in.close();
        // Set after reading, so any port in the file is replaced by the one found in start.
        props.setProperty("lanbezo.comm.ebroker.port", port);
        return props;
    }

    @BeforeClass
    public static void start() throws Exception {
        try {
            ObjectFactory.setInstance(new ObjectFactory());
        } catch (ObjectFactoryException e) {
            // set once per JVM, by the test class that ran first
        }
        // Binding port 0 makes the system pick a free port; the probe is closed so that the server
        // started next can bind to it.
        ServerSocket probe = new ServerSocket(0);
        port = String.valueOf(probe.getLocalPort());
        probe.close();
        standIn = EBrokerStandIn.start(load("stubs/ebroker-ssl.properties"));
    }

    @AfterClass
    public static void stop() throws Exception {
        standIn.shutdown();
    }

    @Test
    public void connectsWithClientCertificateAndEncryptedKey() throws Exception {
        Properties props = load("stubs/client-ssl.properties");
        props.setProperty("lanbezo.comm.pool.target", "1");
        EBrokerConnection conn = EBrokerConnection.connect(props, "clientpass".getBytes());
        assertEquals(1000, conn.getEBrokerMetaInfo().getRootCategory().getId());
        conn.disconnect();
    }

    @Test
    public void refusesAnEBrokerOfAnotherRoot() throws Exception {
        Properties props = load("stubs/client-ssl.properties");
        // With another CA file configured, the server's certificate no longer chains to it, so
        // connect must fail with an IOException.
        props.setProperty("lanbezo.comm.pki.ca", "stubs/pki/other-ca.der");
        try {
            EBrokerConnection.connect(props, "clientpass".getBytes());
            fail("connected to an eBroker whose root is not pinned");
        } catch (IOException expected) {
        }
    }

    @Test(expected = KeyManagementException.class)
    public void wrongKeyPasswordFailsWithKeyError() throws Exception {
        // The password argument unlocks the encrypted client key; a wrong one must surface as a
        // KeyManagementException.
        EBrokerConnection.connect(load("stubs/client-ssl.properties"), "wrong".getBytes());
    }
}
