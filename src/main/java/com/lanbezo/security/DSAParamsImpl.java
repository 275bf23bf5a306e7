package com.lanbezo.security;

import com.lanbezo.security.der.DERValue;
import com.lanbezo.security.der.Util;

import talletix.ASN1.ASN1Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyException;
import java.security.interfaces.DSAParams;

/**
 * Class to support X9.57-style DSA parameters.
 */
public final class DSAParamsImpl implements DSAParams {

    /** {@ASN1 ObjectIdentifier 1.3.14.3.2.12 dsa(2.12)} */
    static int[] OIW = { 1, 3, 14, 3, 2, 12 };

    /** {@ASN1 ObjectIdentifier 1.2.840.10040.4.1 dsa(4.1)} */
    static int[] X9_57 = { 1, 2, 840, 10040, 4, 1 };

    // Fields.
    private BigInteger p;
    /**
     * The fields are set only by the constructor; no setters exist.
     */
    private BigInteger q;
    private BigInteger g;

    /**
     * Creates a DSAParamsImpl instance.
     * @param p prime.
     * @param q subPrime
     * @param g base.
     */
    public DSAParamsImpl(BigInteger p, BigInteger q, BigInteger g) {
        // No range or null checks are made; the values are stored as given.
        this.p = p;
        this.q = q;
        this.g = g;
    }

    /**
     * Composes the parameters into a DERValue.
     * @return the SEQUENCE.
     */
    DERValue compose() {
        // Children go in the order p, q, g. decode reads them back by position, so the two methods
        // must change together.
        DERValue[] v = new DERValue[3];
        v[0] = Util.INTEGER(p);
        v[1] = Util.INTEGER(q);
        v[2] = Util.INTEGER(g);
        // Tag 48 is the DER SEQUENCE.
        return new DERValue(DERValue.SEQUENCE, v);
    }

    /**
     * Decodes DER-encoded parameters.
     * @param sv DERValue representing the parameters SEQUENCE.
     * @return the DSAParams object.
     * @exception KeyException if the object is improperly encoded.
     */
    static DSAParamsImpl decode(DERValue sv) throws KeyException {
        DERValue nv;

        if (sv.getIdentifier() != DERValue.SEQUENCE) {
            throw new InvalidKeyException("Expected SEQUENCE.");
        }

        // Only the first three children are read; any further children are ignored.
        nv = sv.getChild(0);
        // Tag 2 is INTEGER. A missing child and a child of the wrong type both end in the same
        // InvalidKeyException.
        if (nv == null || nv.getIdentifier() != DERValue.INTEGER) {
            throw new InvalidKeyException("Expected p.");
        }
        BigInteger p = Util.INTEGER(nv);

        nv = sv.getChild(1);
        if (nv == null || nv.getIdentifier() != DERValue.INTEGER) {
            throw new InvalidKeyException("Expected q.");
        }
        BigInteger q = Util.INTEGER(nv);

        nv = sv.getChild(2);
        if (nv == null || nv.getIdentifier() != DERValue.INTEGER) {
            throw new InvalidKeyException("Expected g.");
        }
        BigInteger g = Util.INTEGER(nv);

        return new DSAParamsImpl(p, q, g);
    }

    /**
     * Decodes DER-encoded parameters.
     * @param is InputStream containing the encoded parameters.
     * @return the DSAParams object.
     * @exception IOException if an I/O error occured.
     * @exception KeyException if the object is improperly encoded.
     */
    public static DSAParamsImpl decode(InputStream is) throws IOException, KeyException {
        return decode(DERValue.decode(is));
    }

    /**
     * Writes the DER-encoding of the parameters to an OutputStream.
     * @param os destination OutputStream.
     * @exception IOException if an I/O exception occurs.
     */
    public void encode(OutputStream os) throws IOException {
        compose().encode(os);
    }

    public BigInteger getG() {
        return g;
    }

    public BigInteger getP() {
        return p;
    }

    public BigInteger getQ() {
        return q;
    }

    /**
     * Determines if the given OID corresponds to the DSA algorithm.
     * @param oid object identifier describing the algorithm.
     * @return true if oid designates DSA.
     */
    public static boolean isDSA(int[] oid) {
        // An oid counts as DSA when ASN1Utils.isPrefix matches it against either the OIW or the
        // X9.57 identifier, so both encodings are accepted.
        return ASN1Utils.isPrefix(OIW, oid) || ASN1Utils.isPrefix(X9_57, oid);
    }
}
