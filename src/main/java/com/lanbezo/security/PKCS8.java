package com.lanbezo.security;

import com.lanbezo.security.der.DERValue;
import com.lanbezo.security.der.Util;

import talletix.ASN1.ASN1Utils;
import talletix.CipherException;
import talletix.PKCS5;
import talletix.RSAPrivateKey;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;

/**
 * Class for decoding SEQUENCE-encoded PKCS #8 privateKeyInfo objects.
 */
public class PKCS8 {

    /** {@ASN1 ObjectIdentifier 1.2.840.113549.1.1.1 rsaEncryption(1.1)} */
    private static final int[] RSA = { 1, 2, 840, 113549, 1, 1, 1 };

    /**
     * Extracts the private key contained in a given SEQUENCE-encoded DER
     * <code>PrivateKeyInfo</code> object.
     * @param is The InputStream from which the privateKeyInfo object is to be read.
     * @param pwd the password used to decrypt the key.
     * May be <code>null</code>, which indicates a zero-length password.
     * The array is zeroized before the method returns.
     * @return the private key object.
     * @exception IOException if an I/O error occurs while reading from is.
     * @exception KeyException if the object is improperly encoded.
     * @exception NoSuchAlgorithmException if the key or its encryption uses an unsupported algorithm.
     */
    public static PrivateKey decode(InputStream is, final byte[] pwd) throws IOException, KeyException, NoSuchAlgorithmException {
        PrivateKey key;
        try {
            // Tags checked below: 48 is SEQUENCE, 2 is INTEGER, 4 is OCTET STRING and 6 is OBJECT
            // IDENTIFIER.
            DERValue sv = DERValue.decode(is);
            if (sv.getIdentifier() != DERValue.SEQUENCE) {
                throw new InvalidKeyException("Expected SEQUENCE.");
            }

            // A two-element outer SEQUENCE is taken as EncryptedPrivateKeyInfo
            // (encryptionAlgorithm, encryptedData). A PrivateKeyInfo carries version, algorithm
            // and key, so it has three or more children.
            if (sv.getChildCount() == 2) {
                sv = decrypt(sv, pwd);
                if (sv.getIdentifier() != DERValue.SEQUENCE) {
                    throw new InvalidKeyException("Expected PrivateKeyInfo.");
                }
            }

            // Parse version.
            DERValue nv = sv.getChild(0);
            if (nv == null || nv.getIdentifier() != DERValue.INTEGER) {
                throw new InvalidKeyException("Expected version.");
            }

            // Parse privateKeyAlgorithm.
            nv = sv.getChild(1);
            if (nv == null || nv.getIdentifier() != DERValue.SEQUENCE) {
                throw new InvalidKeyException("Expected privateKeyAlgorithm.");
            }

            // Parse algorithm.
            DERValue av = nv.getChild(0);
            if (av == null || av.getIdentifier() != DERValue.OBJECT_IDENTIFIER) {
                throw new InvalidKeyException("Expected algorithm.");
            }
            int[] alg = Util.OBJECT_IDENTIFIER(av);

            // Parse privateKey.
            DERValue dv = sv.getChild(2);

            // RSA is tested first and receives only the raw OCTET STRING content. DSA receives the
            // whole SEQUENCE, which DSAPrivateKeyImpl.decode parses again starting from the
            // version.
            if (ASN1Utils.isPrefix(RSA, alg)) {
                key = new RSAPrivateKey(dv.getContent());
            } else if (DSAParamsImpl.isDSA(alg)) {
                key = DSAPrivateKeyImpl.decode(sv);
            } else {
                throw new NoSuchAlgorithmException("Unknown PKCS #8 algorithm.");
            }
        } finally {
            // This runs on every exit, including exceptions, so the caller's password array is
            // always cleared once decode ends.
            if (pwd != null) {
                int i = pwd.length;
                while (i-- > 0) {
                    pwd[i] = 0;
                }
            }
        }
        return key;
    }

    private static DERValue decrypt(DERValue sv, byte[] pwd) throws IOException, KeyException, NoSuchAlgorithmException {
        // Parse encryptionAlgorithm.
        DERValue nv = sv.getChild(0);
        if (nv.getIdentifier() != DERValue.SEQUENCE) {
            throw new InvalidKeyException("Expected encryptionAlgorithm.");
        }

        // Parse algorithm.
        DERValue av = nv.getChild(0);
        if (av == null || av.getIdentifier() != DERValue.OBJECT_IDENTIFIER) {
            throw new InvalidKeyException("Expected algorithm.");
        }

        PKCS5 pkcs5 = new PKCS5();
        // A null password becomes an empty array, matching the documented zero-length password.
        pkcs5.setPassword((pwd != null) ? pwd : new byte[0]);
        try {
            // An OID that PKCS5 rejects is reported as NoSuchAlgorithmException, not as a bad
            // encoding.
            pkcs5.setMode(Util.OBJECT_IDENTIFIER(av));
        } catch (CipherException ex) {
            throw new NoSuchAlgorithmException("Unknown PKCS #5 algorithm.");
        }

        // Parse parameters.
        DERValue pv = nv.getChild(1);
        if (pv == null || pv.getIdentifier() != DERValue.SEQUENCE) {
            throw new InvalidKeyException("Expected parameters.");
        }

        // Parse salt.
        DERValue dv = pv.getChild(0);
        if (dv == null || dv.getIdentifier() != DERValue.OCTET_STRING) {
            throw new InvalidKeyException("Expected salt.");
        }
        pkcs5.setSalt(dv.getContent());

        // Parse iterationCount.
        dv = pv.getChild(1);
        if (dv == null || dv.getIdentifier() != DERValue.INTEGER) {
            throw new InvalidKeyException("Expected iterationCount.");
        }
        // intValue keeps only the low 32 bits. For example, a count of 4294967297 (2^32 + 1)
        // becomes 1.
        pkcs5.setCount(Util.INTEGER(dv).intValue());

        // Parse encryptedData.
        dv = sv.getChild(1);
        if (dv == null || dv.getIdentifier() != DERValue.OCTET_STRING) {
            throw new InvalidKeyException("Expected encryptedData.");
        }
        byte[] ct = dv.getContent();
        byte[] pt;
        try {
            // A CipherException from decryption surfaces as KeyManagementException, a KeyException
            // subclass, so callers catch it together with the encoding errors.
            pt = pkcs5.decrypt(ct);
        } catch (CipherException ex) {
            throw new KeyManagementException(new StringBuffer("Decryption failed: ").append(ex).toString());
        }

        // Extract PrivateKeyInfo from encryptedData field.
        return DERValue.decode(pt);
    }

    /**
     * Reads a DER-encoded private key from the standard input stream and
     * emits SEQUENCE-encoded RSA-specific privateKeyInfo to the standard out.
     * @param args command-line argument (algorithm).
     * @exception Throwable if something bad happens.
     */
    public static void main(final String[] args) throws Throwable {
        // One DER value is read from standard input and re-encoded before it is wrapped.
        byte[] privateKey = DERValue.decode(System.in).encode();
        DERValue[] algtoks = new DERValue[2];

        if (args.length >= 1) {
            String alg = args[0];
            // Only "rsa" is supported, in any letter case. Any other value, or no argument at all,
            // throws IllegalArgumentException.
            if (alg.equalsIgnoreCase("rsa")) {
                // Compose algorithmIdentifier.
                algtoks[0] = Util.OBJECT_IDENTIFIER(PKCS8.RSA);
                // The RSA algorithm identifier carries an explicit NULL parameter.
                algtoks[1] = Util.NULL();

                DERValue[] v = new DERValue[3];
                // PrivateKeyInfo version 0.
                v[0] = Util.INTEGER(BigInteger.valueOf(0));
                v[1] = new DERValue(DERValue.SEQUENCE, algtoks);

                // Wrap the encoded key in an OCTET STRING.
                v[2] = new DERValue(DERValue.OCTET_STRING, privateKey);

                DERValue dv = new DERValue(DERValue.SEQUENCE, v);

                System.out.write(dv.encode());
                System.out.flush();
            } else {
                throw new IllegalArgumentException(new StringBuffer("Invalid algorithm: ").append(alg).toString());
            }
        } else {
            throw new IllegalArgumentException("No algorithm (rsa) specified.");
        }
    }

}
