/*
 * Holds an RSA modulus and public exponent, given directly or as PKCS #1 bytes that the RSAKey
 * constructor reads, and always answers isPublic with true.
 */
package talletix;

import java.math.BigInteger;
import java.security.PublicKey;

public class RSAPublicKey extends RSAKey implements PublicKey
{
  public RSAPublicKey(BigInteger modulus, BigInteger exponent)
  {
    super(modulus, exponent);
  }

  /**
   * @param bytes
   *          a PKCS #1 RSAPublicKey: SEQUENCE { modulus, publicExponent }
   */
  public RSAPublicKey(byte[] bytes)
  {
    super(bytes);
  }

  public boolean isPublic()
  {
    return true;
  }
}
