package talletix;

import talletix.ASN1.ASN1Utils;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password-based decryption of PKCS #5 v1.5 (PBES1): the key and IV are the
 * digest of password and salt, hashed <i>count</i> times, then DES-CBC or
 * RC2-CBC with PKCS #5 padding.
 */
public class PKCS5
{
  private static final int[] pbeID = { 1, 2, 840, 113549, 1, 5 };

  private byte[] password;
  private byte[] salt;
  private int count;
  private String digest;
  private String cipher;

  public PKCS5()
  {
  }

  /**
   * Sets the password octets (a copy is kept).
   */
  public void setPassword(byte[] password)
  {
    this.password = password.clone();
  }

  /**
   * Sets the algorithm from its PBES1 object identifier
   * (1.2.840.113549.1.5.1, 3, 4, 6, 10 or 11).
   *
   * @exception CipherException If the identifier names no PBES1 algorithm.
   */
  public void setMode(int[] oid) throws CipherException
  {
    if (oid.length != pbeID.length + 1 || !ASN1Utils.isPrefix(pbeID, oid))
      throw new CipherException("Unsupported PKCS #5 algorithm");
    switch (oid[pbeID.length])
      {
      case 1:
        digest = "MD2";
        cipher = "DES";
        break;
      case 3:
        digest = "MD5";
        cipher = "DES";
        break;
      case 4:
        digest = "MD2";
        cipher = "RC2";
        break;
      case 6:
        digest = "MD5";
        cipher = "RC2";
        break;
      case 10:
        digest = "SHA-1";
        cipher = "DES";
        break;
      case 11:
        digest = "SHA-1";
        cipher = "RC2";
        break;
      default:
        throw new CipherException("Unsupported PKCS #5 algorithm");
      }
  }

  public void setSalt(byte[] salt)
  {
    this.salt = salt.clone();
  }

  public void setCount(int count)
  {
    this.count = count;
  }

  /**
   * Returns the decrypted <i>ct</i>.
   *
   * @exception CipherException If decryption fails, usually from a wrong
   *              password.
   */
  public byte[] decrypt(byte[] ct) throws CipherException
  {
    try
      {
        java.security.MessageDigest md = java.security.MessageDigest
            .getInstance(digest);
        md.update(password);
        md.update(salt);
        byte[] dk = md.digest();
        for (int i = 1; i < count; i++)
          dk = md.digest(dk);

        byte[] iv = new byte[8];
        System.arraycopy(dk, 8, iv, 0, 8);
        SecretKeySpec key = new SecretKeySpec(dk, 0, 8, cipher);
        Cipher c = Cipher.getInstance(cipher + "/CBC/PKCS5Padding");
        if (cipher.equals("RC2"))
          c.init(Cipher.DECRYPT_MODE, key, new RC2ParameterSpec(64, iv));
        else
          c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        return c.doFinal(ct);
      }
    catch (GeneralSecurityException e)
      {
        throw new CipherException(e.toString());
      }
  }
}
