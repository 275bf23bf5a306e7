/*
 * Tests PKCS8 with the DER key files in stubs/pki: main wrapping an RSA key read from standard
 * input, a password-encrypted key with the right and a wrong password, refusal of a PBES2
 * algorithm id, and a DSA key that decodes, encodes and decodes again. A decoded RSA key counts as
 * right when its modulus equals the matching certificate's.
 */
package com.lanbezo.security;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;

import org.junit.Test;

import talletix.RSAKey;
import talletix.RSAPrivateKey;
import talletix.X509;

public class PKCS8Test {

    private static final String PKI = "stubs/pki/";

    /**
     * An RSA private key with the same modulus as this certificate's public key belongs to that
     * certificate.
     */
    private static BigInteger certModulus(String name) throws Exception {
        return ((RSAKey) new X509(new File(PKI + name)).getKey()).getModulus();
    }

    /**
     * A null password is passed on as null, as the unencrypted keys are decoded.
     */
    private static PrivateKey decode(byte[] der, String password) throws Exception {
        return PKCS8.decode(new ByteArrayInputStream(der), password == null ? null : password.getBytes());
    }

    private static byte[] read(String name) throws Exception {
        return Files.readAllBytes(new File(PKI + name).toPath());
    }

    @Test
    public void mainWrapsPkcs1Key() throws Throwable {
        InputStream in = System.in;
        PrintStream out = System.out;
        // System.in and System.out are swapped so that main reads the key file and writes into
        // this buffer; finally restores both even if main throws.
        ByteArrayOutputStream wrapped = new ByteArrayOutputStream();
        try (FileInputStream key = new FileInputStream(PKI + "ca-key.der")) {
            System.setIn(key);
            System.setOut(new PrintStream(wrapped));
            PKCS8.main(new String[] { "rsa" });
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        // The wrapped output must decode without a password, and its modulus must be the CA
        // certificate's.
        RSAPrivateKey key = (RSAPrivateKey) decode(wrapped.toByteArray(), null);
        assertEquals(certModulus("ca.der"), key.getModulus());
    }

    @Test
    public void encryptedKeyWithPassword() throws Exception {
        RSAPrivateKey key = (RSAPrivateKey) decode(read("client-key.der"), "clientpass");
        assertEquals(certModulus("client.der"), key.getModulus());
    }

    @Test(expected = KeyManagementException.class)
    public void encryptedKeyWithWrongPassword() throws Exception {
        decode(read("client-key.der"), "wrongpass");
    }

    @Test(expected = NoSuchAlgorithmException.class)
    public void pbes2IsRefused() throws Exception {
        byte[] der = read("client-key.der");
        der[16] = 13; // pbeWithMD5AndDES-CBC (1.2.840.113549.1.5.3) becomes PBES2 (.5.13)
        decode(der, "clientpass");
    }

    @Test
    public void dsaKeyDecodesAndEncodes() throws Exception {
        DSAPrivateKeyImpl key = (DSAPrivateKeyImpl) decode(read("dsa-key.der"), null);
        // The output of getEncoded is decoded again, so equal X and P show the encoding keeps the
        // key and its parameters.
        DSAPrivateKeyImpl again = (DSAPrivateKeyImpl) decode(key.getEncoded(), null);
        assertEquals(key.getX(), again.getX());
        assertEquals(key.getParams().getP(), again.getParams().getP());
    }
}
