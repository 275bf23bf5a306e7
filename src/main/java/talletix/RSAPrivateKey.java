/*
 * Private RSA key in the PKCS#1 layout: a SEQUENCE of nine INTEGERs, namely version, modulus,
 * public exponent, private exponent, the two primes, the two prime exponents and the coefficient.
 * input reads them in that fixed order and discards the version; length and output rebuild the
 * same order with version 0. The inherited exponent field holds the private exponent, so
 * RSA.performOp with this key applies the private operation. The stored public exponent lets
 * getPublicKey build the matching public key.
 */
package talletix;

import talletix.ASN1.ASN1Header;
import talletix.ASN1.ASN1Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.PrivateKey;

public class RSAPrivateKey extends RSAKey implements PrivateKey, Streamable
{
  // --------------------------------------------------------------------------
  // Instance variables:
  // --------------------------------------------------------------------------

  protected BigInteger publicExponent;
  protected BigInteger prime1;
  protected BigInteger prime2;
  protected BigInteger exponent1;
  protected BigInteger exponent2;
  protected BigInteger coefficient;

  // --------------------------------------------------------------------------
  // Constructor(s):
  // --------------------------------------------------------------------------

  /**
   * No-arguments constructor.
   */
  public RSAPrivateKey()
  {
  }

  public RSAPrivateKey(File inFile) throws FileNotFoundException, IOException
  {
    FileInputStream in = new FileInputStream(inFile);
    try
      {
        input(in);
      }
    finally
      {
        // The file stream is closed even when parsing throws.
        in.close();
      }
  }

  public RSAPrivateKey(BigInteger modulus, BigInteger exponent)
  {
    // Only modulus and exponent are set; the public exponent, primes, prime exponents and
    // coefficient stay null.
    super(modulus, exponent);
  }

  /**
   * @param b
   *          byte array
   */
  public RSAPrivateKey(byte[] b)
  {
    // The superclass constructor parses through input, which dispatches to the nine-field version
    // here. These fields have no initializers, so the values read during super survive.
    super(b);
  }

  // --------------------------------------------------------------------------
  // RSAPrivateKey methods:
  // --------------------------------------------------------------------------

  /**
   * Return the associated public key object.
   * 
   */
  public RSAPublicKey getPublicKey()
  {
    // publicExponent is set only by input, so a key built from a modulus and exponent yields a
    // public key with a null exponent.
    return new RSAPublicKey(modulus, publicExponent);
  }

  public void input(InputStream in) throws IOException
  {
    ASN1Header h = new ASN1Header();
    // Sequence
    h.input(in);

    // Integer (version)
    h.input(in);
    // The version value is read and dropped, so any version is accepted.
    ASN1Utils.inputASN1Integer(h, in);

    // Integer (usually modulus)
    h.input(in);
    modulus = ASN1Utils.inputASN1Integer(h, in);

    // Integer (public exponent)
    h.input(in);
    publicExponent = ASN1Utils.inputASN1Integer(h, in);

    // Integer (exponent)
    h.input(in);
    // The private exponent, held in the inherited field that RSA.performOp uses.
    exponent = ASN1Utils.inputASN1Integer(h, in);

    // Integer (prime1)
    h.input(in);
    prime1 = ASN1Utils.inputASN1Integer(h, in);

    // Integer (prime2)
    h.input(in);
    prime2 = ASN1Utils.inputASN1Integer(h, in);

    // Integer (exponent1)
    h.input(in);
    exponent1 = ASN1Utils.inputASN1Integer(h, in);

    // Integer (exponent2)
    h.input(in);
    exponent2 = ASN1Utils.inputASN1Integer(h, in);

    // Integer (coefficient)
    h.input(in);
    coefficient = ASN1Utils.inputASN1Integer(h, in);
  }

  public boolean isPublic()
  {
    return false;
  }

  public int length()
  {
    int totInt = 0; // Summation of all INTEGER components.
    // The version is always encoded as 0, the same value that output writes.
    ASN1Header verH = ASN1Utils.integerHeader(0);
    totInt += verH.totalLength();
    ASN1Header modH = ASN1Utils.integerHeader(modulus);
    totInt += modH.totalLength();
    ASN1Header pubExpH = ASN1Utils.integerHeader(publicExponent);
    totInt += pubExpH.totalLength();
    ASN1Header expH = ASN1Utils.integerHeader(exponent);
    totInt += expH.totalLength();
    ASN1Header p1H = ASN1Utils.integerHeader(prime1);
    totInt += p1H.totalLength();
    ASN1Header p2H = ASN1Utils.integerHeader(prime2);
    totInt += p2H.totalLength();
    ASN1Header exp1H = ASN1Utils.integerHeader(exponent1);
    totInt += exp1H.totalLength();
    ASN1Header exp2H = ASN1Utils.integerHeader(exponent2);
    totInt += exp2H.totalLength();
    ASN1Header coH = ASN1Utils.integerHeader(coefficient);
    totInt += coH.totalLength();
    // The sequence header is sized from the sum of all nine INTEGER encodings.
    ASN1Header strH = ASN1Utils.structHeader(totInt);
    return strH.totalLength();
  }

  public void output(OutputStream out) throws IOException
  {
    int totInt = 0;
    ASN1Header verH = ASN1Utils.integerHeader(0);
    totInt += verH.totalLength();
    ASN1Header modH = ASN1Utils.integerHeader(modulus);
    totInt += modH.totalLength();
    ASN1Header pubExpH = ASN1Utils.integerHeader(publicExponent);
    totInt += pubExpH.totalLength();
    ASN1Header expH = ASN1Utils.integerHeader(exponent);
    totInt += expH.totalLength();
    ASN1Header p1H = ASN1Utils.integerHeader(prime1);
    totInt += p1H.totalLength();
    ASN1Header p2H = ASN1Utils.integerHeader(prime2);
    totInt += p2H.totalLength();
    ASN1Header exp1H = ASN1Utils.integerHeader(exponent1);
    totInt += exp1H.totalLength();
    ASN1Header exp2H = ASN1Utils.integerHeader(exponent2);
    totInt += exp2H.totalLength();
    ASN1Header coH = ASN1Utils.integerHeader(coefficient);
    totInt += coH.totalLength();
    ASN1Header strH = ASN1Utils.structHeader(totInt);
    // Elements are written in exactly the order input reads them; reordering either side would
    // scramble the components.
    strH.output(out);
    verH.output(out);
    // Writes the version value 0 that verH and the sequence header above were sized for.
    ASN1Utils.outputASN1Integer(0, out);
    modH.output(out);
    ASN1Utils.outputASN1Integer(modulus, out);
    pubExpH.output(out);
    ASN1Utils.outputASN1Integer(publicExponent, out);
    expH.output(out);
    ASN1Utils.outputASN1Integer(exponent, out);
    p1H.output(out);
    ASN1Utils.outputASN1Integer(prime1, out);
    p2H.output(out);
    ASN1Utils.outputASN1Integer(prime2, out);
    exp1H.output(out);
    ASN1Utils.outputASN1Integer(exponent1, out);
    exp2H.output(out);
    ASN1Utils.outputASN1Integer(exponent2, out);
    coH.output(out);
    ASN1Utils.outputASN1Integer(coefficient, out);
  }
}
