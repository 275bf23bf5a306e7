package com.lanbezo.security;

import com.lanbezo.security.der.DERValue;
import com.lanbezo.security.der.Util;

import talletix.ASN1.ASN1Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyException;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;

/**
 * Class to support DSA private keys.
 */
public final class DSAPrivateKeyImpl implements DSAPrivateKey {

    private DSAParamsImpl params;
    /**
     * x is excluded from Java serialization.
     */
    private transient BigInteger x;

    // Primary constructor.
    DSAPrivateKeyImpl(DSAParamsImpl params, BigInteger x) {
        this.params = params;
        this.x = x;
    }

    /**
     * Creates a DSAPrivateKey instance.
     * @param x private.
     */
    public DSAPrivateKeyImpl(BigInteger x) {
        // params stays null here, so compose writes no algorithm parameters and getParams returns
        // null.
        this.x = x;
    }

    /**
     * Creates a DSAPrivateKey instance.
     * @param p prime.
     * @param q subPrime.
     * @param g base.
     * @param x private.
     */
    public DSAPrivateKeyImpl(BigInteger p, BigInteger q, BigInteger g, BigInteger x) {
        this(new DSAParamsImpl(p, q, g), x);
    }

    /**
     * Creates a DSAPrivateKey instance.
     * @param params the DSAParams.
     * @param x private.
     */
    public DSAPrivateKeyImpl(DSAParams params, BigInteger x) {
        // The values are copied into a new DSAParamsImpl, so any DSAParams implementation can be
        // passed. A null params throws NullPointerException.
        this(params.getP(), params.getQ(), params.getG(), x);
    }

    /**
     * Composes the key into a DERValue.
     * @return a SEQUENCE.
     */
    DERValue compose() throws IOException {
        DERValue[] algtoks;
        // Parameters are optional in the algorithm SEQUENCE; without them it holds only the OID.
        if (params != null) {
            algtoks = new DERValue[2];
            algtoks[1] = params.compose();
        } else {
            algtoks = new DERValue[1];
        }
        // The OIW identifier is always written, even for a key that was decoded under the X9.57
        // identifier.
        algtoks[0] = Util.OBJECT_IDENTIFIER(DSAParamsImpl.OIW);

        DERValue[] v = new DERValue[3];
        // Version 0.
        v[0] = Util.INTEGER(BigInteger.valueOf(0));
        v[1] = new DERValue(DERValue.SEQUENCE, algtoks);

        // Compose privateKey from DSA private value.
        DERValue privKey = Util.INTEGER(x);
        v[2] = new DERValue(DERValue.OCTET_STRING, privKey.encode());

        return new DERValue(DERValue.SEQUENCE, v);
    }

    /**
     * Decodes DER-encoded privateKey.
     * @param sv DERValue representing the SEQUENCE.
     * @return the key.
     * @exception IOException if an I/O error occured.
     * @exception KeyException if the key is improperly encoded.
     */
    static DSAPrivateKeyImpl decode(DERValue sv) throws IOException, KeyException {
        DERValue nv;

        if (sv.getIdentifier() != DERValue.SEQUENCE) {
            throw new InvalidKeyException("Expected SEQUENCE.");
        }

        // Parse version.
        nv = sv.getChild(0);
        // The version must be an INTEGER, but its value is not checked.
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
        // Both DSA identifiers are accepted, the same pair DSAParamsImpl.isDSA tests.
        if (!ASN1Utils.isPrefix(DSAParamsImpl.OIW, alg) && !ASN1Utils.isPrefix(DSAParamsImpl.X9_57, alg)) {
            throw new InvalidKeyException("Invalid algorithm identifier.");
        }

        // Parse parameters (optional).
        DSAParamsImpl params = null;
        // Any second child of the algorithm SEQUENCE is taken as the parameters and must decode as
        // p, q, g. Without it, the key has null params.
        if (nv.getChildCount() > 1) {
            params = DSAParamsImpl.decode(nv.getChild(1));
        }

        // Parse privateKey.
        DERValue dv = sv.getChild(2);
        if (dv == null || dv.getIdentifier() != DERValue.OCTET_STRING) {
            throw new InvalidKeyException("Expected privateKey.");
        }

        // Tag 4 is OCTET STRING. Its content must itself be one complete DER INTEGER holding x.
        dv = DERValue.decode(dv.getContent());
        if (dv == null || dv.getIdentifier() != DERValue.INTEGER) {
            throw new InvalidKeyException("Expected x.");
        }
        BigInteger x = Util.INTEGER(dv);

        return new DSAPrivateKeyImpl(params, x);
    }

    /**
     * Decodes DER-encoded privateKey.
     * @param is InputStream containing the encoded key.
     * @return the key.
     * @exception IOException if an I/O error occured.
     * @exception KeyException if the key is improperly encoded.
     */
    public static DSAPrivateKeyImpl decode(InputStream is) throws IOException, KeyException {
        return decode(DERValue.decode(is));
    }

    /**
     * Writes the DER-encoding of the key to an OutputStream.
     * @param os destination OutputStream.
     * @exception IOException if an I/O exception occurs.
     */
    public void encode(OutputStream os) throws IOException {
        compose().encode(os);
    }

    public String getAlgorithm() {
        return "DSA";
    }

    public byte[] getEncoded() {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            encode(baos);
            return baos.toByteArray();
        } catch (IOException ex) {
            // ByteArrayOutputStream writes to memory, so an IOException is treated as unreachable
            // and raised as an Error rather than declared.
            throw new Error(new StringBuffer("java.io.ByteArrayOutputStream threw: ").append(ex).toString());
        }
    }

    public String getFormat() {
        return "PKCS#8";
    }

    public DSAParams getParams() {
        return params;
    }

    public BigInteger getX() {
        return x;
    }

}
