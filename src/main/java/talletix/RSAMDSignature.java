package talletix;

import talletix.ASN1.ASN1Header;
import talletix.ASN1.ASN1Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;

/**
 * A PKCS #1 v1.5 RSA signature over an MD2, MD5 or SHA-1 digest. The digest
 * algorithm is the one that the signature's DigestInfo names.
 */
public class RSAMDSignature
{
  protected X509 signer;
  protected byte[] signature;
  protected byte[] signedData;

  public RSAMDSignature(X509 signer, byte[] signature, byte[] signedData)
  {
    this.signer = signer;
    this.signature = signature;
    this.signedData = signedData;
  }

  /**
   * Returns true if the signature matches the signed data under the RSA key of
   * the signer.
   *
   * @exception CipherException If the DigestInfo is malformed or names an
   *              unknown digest.
   */
  public boolean verify() throws CipherException
  {
    RSAKey key = (RSAKey) signer.getKey();
    int k = key.modulusLength();
    BigInteger s = new BigInteger(1, signature);
    if (signature.length != k || s.compareTo(key.getModulus()) >= 0)
      return false;

    // EM = 00 01 FF..FF 00 DigestInfo
    byte[] m = new RSA(key).performOp(s).toByteArray();
    byte[] em = new byte[k];
    int n = Math.min(m.length, k);
    System.arraycopy(m, m.length - n, em, k - n, n);
    if (em[0] != 0 || em[1] != 1)
      return false;
    int i = 2;
    while (i < k && em[i] == (byte) 0xFF)
      i++;
    if (i < 10 || i == k || em[i] != 0)
      return false;
    i++;

    try
      {
        ByteArrayInputStream in = new ByteArrayInputStream(em, i, k - i);
        ASN1Header hd = new ASN1Header();
        hd.input(in); // sequence (DigestInfo)
        hd.input(in); // sequence (digestAlgorithm)
        hd.input(in); // object ID
        int[] alg = ASN1Utils.inputASN1ObjectID(hd, in);
        hd.input(in); // NULL parameters, or the digest
        if (hd.tag == 5)
          {
            hd.skipBody(in);
            hd.input(in);
          }
        if (hd.tag != 4)
          throw new CipherException("Expected digest OCTET STRING");
        byte[] digest = hd.readBody(in);
        if (in.available() != 0)
          throw new CipherException("Data after DigestInfo");

        java.security.MessageDigest md = java.security.MessageDigest
            .getInstance(digestName(alg));
        return MessageDigest.isEqual(md.digest(signedData), digest);
      }
    catch (IOException e)
      {
        throw new CipherException("Malformed DigestInfo: " + e);
      }
    catch (NoSuchAlgorithmException e)
      {
        throw new CipherException(e.toString());
      }
  }

  private static String digestName(int[] alg) throws CipherException
  {
    int[] rsadsiDigest = { 1, 2, 840, 113549, 2 };
    if (alg.length == 6 && ASN1Utils.isPrefix(rsadsiDigest, alg))
      {
        if (alg[5] == 2)
          return "MD2";
        if (alg[5] == 5)
          return "MD5";
      }
    if (alg.length == 6 && ASN1Utils.isPrefix(ASN1Utils.oiwAlgID, alg)
        && alg[5] == 26)
      return "SHA-1";
    StringBuffer b = new StringBuffer("Unknown digest algorithm ");
    for (int j = 0; j < alg.length; j++)
      b.append(j == 0 ? "" : ".").append(alg[j]);
    throw new CipherException(b.toString());
  }
}
