package talletix;

import java.security.NoSuchAlgorithmException;

/**
 * A message digest over the JDK's implementation of the algorithm.
 */
public abstract class MessageDigest
{
  /**
   * The digest computed by the last <code>computeCurrent()</code>.
   */
  public byte[] digestBits;

  private java.security.MessageDigest md;

  protected MessageDigest(String algorithm)
  {
    try
      {
        md = java.security.MessageDigest.getInstance(algorithm);
      }
    catch (NoSuchAlgorithmException e)
      {
        throw new Error(e.toString());
      }
  }

  public static boolean isEqual(byte[] a, byte[] b)
  {
    return java.security.MessageDigest.isEqual(a, b);
  }

  public void update(byte[] b)
  {
    md.update(b);
  }

  /**
   * Hashes the four bytes of <i>i</i> (Big Endian).
   */
  public void update(int i)
  {
    update(Utils.wordToBytes(i));
  }

  public void update(String s)
  {
    update(s.getBytes());
  }

  /**
   * Puts the digest of everything hashed so far into <code>digestBits</code>;
   * further updates continue the same hash.
   */
  public void computeCurrent()
  {
    try
      {
        digestBits = ((java.security.MessageDigest) md.clone()).digest();
      }
    catch (CloneNotSupportedException e)
      {
        throw new Error(e.toString());
      }
  }
}
