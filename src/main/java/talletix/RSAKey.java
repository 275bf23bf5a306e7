/*
 * Base for RSA keys holding a modulus and exponent, stored as a DER SEQUENCE of two INTEGERs.
 * length and output size every integer header before building the sequence header, so that header
 * carries the exact content length. output then writes that header, followed by each integer
 * header and its value. getEncoded and save go through output, while initialize and setBytes go
 * through input, so subclasses that override those methods change every path.
 */
package talletix;

import talletix.ASN1.ASN1Header;
import talletix.ASN1.ASN1Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyException;

public abstract class RSAKey implements Key, Streamable
{
  protected BigInteger modulus;
  protected BigInteger exponent;

  /*
   * Constructors
   */

  /**
   * No-arguments constructor.
   */
  public RSAKey()
  {
  }

  public RSAKey(BigInteger modulus, BigInteger exponent)
  {
    setModulusExponent(modulus, exponent);
  }

  public RSAKey(byte[] bytes)
  {
    setBytes(bytes);
  }

  public String getAlgorithm()
  {
    return "RSA";
  }

  /**
   * Returns the byte array.
   * 
   * @return the byte array
   * 
   */
  public byte[] getEncoded()
  {
    try
      {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        output(baos);
        return baos.toByteArray();
      }
    catch (IOException ioe)
      {
      }
    // An IOException yields an empty array rather than an exception.
    return new byte[0];
  }

  public BigInteger getExponent()
  {
    return exponent;
  }

  public String getFormat()
  {
    return "PKCS1-DER";
  }

  public BigInteger getModulus()
  {
    return modulus;
  }

  public void initialize(InputStream in) throws KeyException
  {
    try
      {
        input(in);
      }
    catch (IOException ioe)
      {
        throw new KeyException(ioe.toString());
      }
  }

  public void input(InputStream in) throws IOException
  {
    // One header object is reused: each h.input overwrites it with the next tag and length, which
    // inputASN1Integer then uses to read the value.
    ASN1Header h = new ASN1Header();
    // Sequence
    h.input(in);

    // Integer (usually modulus)
    h.input(in);
    modulus = ASN1Utils.inputASN1Integer(h, in);

    // Integer (usually exponent)
    h.input(in);
    exponent = ASN1Utils.inputASN1Integer(h, in);
  }

  public abstract boolean isPublic();

  public int length()
  {
    int totInt = 0;
    ASN1Header modH = ASN1Utils.integerHeader(modulus);
    totInt += modH.totalLength();
    ASN1Header expH = ASN1Utils.integerHeader(exponent);
    totInt += expH.totalLength();
    ASN1Header strH = ASN1Utils.structHeader(totInt);
    // Returns the full encoded size, matching the bytes that output writes.
    return strH.totalLength();
  }

  public int modulusLength()
  {
    return Utils.length(modulus);
  }

  public void output(OutputStream out) throws IOException
  {
    int totInt = 0;
    ASN1Header modH = ASN1Utils.integerHeader(modulus);
    totInt += modH.totalLength();
    ASN1Header expH = ASN1Utils.integerHeader(exponent);
    totInt += expH.totalLength();
    ASN1Header strH = ASN1Utils.structHeader(totInt);
    // Must be written first, so its length had to be known before any integer was written.
    strH.output(out);

    modH.output(out);
    ASN1Utils.outputASN1Integer(modulus, out);
    expH.output(out);
    ASN1Utils.outputASN1Integer(exponent, out);
  }

  public void save(OutputStream out) throws KeyException
  {
    try
      {
        output(out);
      }
    catch (IOException ioe)
      {
        throw new KeyException(ioe.toString());
      }
  }

  /**
   * Allows public and private key objects the be constructed, sent, and then
   * reconstructed with identical key matter.
   * 
   */
  public void setBytes(byte[] bytes)
  {
    // An empty array leaves both fields unchanged.
    if (bytes.length == 0)
      {
        return;
      }
    try
      {
        // A parse error is swallowed, keeping whatever fields were read before it failed.
        input(new ByteArrayInputStream(bytes));
      }
    catch (IOException ioe)
      {
      }
  }

  public void setModulusExponent(BigInteger modulus, BigInteger exponent)
  {
    this.modulus = modulus;
    this.exponent = exponent;
  }

  public String toString()
  {
    return "modulus = " + modulus + ", exponent = " + exponent;
  }
}
