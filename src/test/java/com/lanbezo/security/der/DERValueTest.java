/*
 * Tests DERValue: main printing a certificate read from standard input as a tree, decoding and
 * re-encoding application and private class tags, the one-byte length form at 127 content bytes,
 * and Util.UTCTime converting dates back and forth in two threads at once.
 */
package com.lanbezo.security.der;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Date;

import org.junit.Test;

public class DERValueTest {

    @Test
    public void mainPrintsCertificateTree() throws Throwable {
        InputStream in = System.in;
        PrintStream out = System.out;
        // The standard streams are redirected so that main reads the CA certificate and prints
        // into this buffer; finally puts them back.
        ByteArrayOutputStream tree = new ByteArrayOutputStream();
        try (FileInputStream cert = new FileInputStream("stubs/pki/ca.der")) {
            System.setIn(cert);
            System.setOut(new PrintStream(tree));
            DERValue.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        String s = tree.toString();
        assertTrue(s, s.startsWith("SEQUENCE {"));
        // A context-specific value is printed with its class, tag and child count, and an object
        // identifier as its arcs in braces.
        assertTrue(s, s.contains("DERValue[clazz=CONTEXT SPECIFIC,tag=0,children=1] {"));
        assertTrue(s, s.contains("OBJECT IDENTIFIER \"{1, 2, 840, 113549, 1, 1, 5}\""));
    }

    @Test
    public void applicationAndPrivateTagsRoundTrip() throws Exception {
        byte[] der = { 0x61, 0x05, (byte) 0xC2, 0x01, 0x07, 0x05, 0x00 };
        DERValue v = DERValue.decode(der);
        assertEquals(DERValue.APPLICATION, v.getClassification());
        assertEquals(DERValue.PRIVATE, v.getChild(0).getClassification());
        assertTrue(v.toString(), v.toString().contains("clazz=APPLICATION,tag=1"));
        // Re-encoding must give back exactly the decoded bytes, so both non-universal tags survive
        // the round trip.
        assertArrayEquals(der, v.encode());
    }

    @Test
    public void contentOf127BytesTakesTheShortLength() throws Exception {
        // 127 content bytes is the most a one-byte length holds, while the enclosing sequence,
        // with 2 + 127 = 129 content bytes, needs the long form.
        DERValue octets = new DERValue(DERValue.OCTET_STRING, new byte[127]);
        byte[] der = new DERValue(DERValue.SEQUENCE, new DERValue[] { octets }).encode();
        assertEquals(132, der.length); // 30 81 81 | 04 7F and the 127 octets
        // der[4] is the octet string's length byte, after the three-byte sequence header and the
        // 04 tag.
        assertEquals(127, der[4]);
    }

    @Test
    public void utcTimesParseAndFormatInTwoThreads() throws Throwable {
        final Throwable[] failure = new Throwable[1];
        Thread[] threads = new Thread[2];
        for (int t = 0; t < threads.length; t++) {
            final Date date = new Date(1000000000000L + t * 123456789000L);
            threads[t] = new Thread() {
                public void run() {
                    try {
                        for (int i = 0; i < 20000; i++) {
                            assertEquals(date, Util.UTCTime(Util.UTCTime(date)));
                        }
                    } catch (Throwable e) {
                        // An AssertionError thrown in a worker thread would not reach JUnit, so it
                        // is kept here and rethrown on the test thread after both joins.
                        failure[0] = e;
                    }
                }
            };
            threads[t].start();
        }
        for (int t = 0; t < threads.length; t++) {
            threads[t].join();
        }
        if (failure[0] != null) {
            throw failure[0];
        }
    }
}
