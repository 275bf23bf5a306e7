/*
 * Applies the raw RSA operation with one key: performOp raises the input to the key's exponent
 * modulo its modulus. A public key therefore encrypts or verifies, and a private key decrypts or
 * signs. Loading the class prints a warning to standard error.
 */
package talletix;

import java.math.BigInteger;

public class RSA
{
  static
  {
    System.err.println();
    System.err
        .println("*** WARNING! This implementation of the RSA algorithm IS NOT LICENSED FOR COMMERCIAL USE. ***");
    System.err.println();
  }

  // ---------------------------------------------------------------------------
  // Protected variables
  // ---------------------------------------------------------------------------
  protected RSAKey key;

  // ---------------------------------------------------------------------------
  // Constructor(s)
  // ---------------------------------------------------------------------------

  public RSA(final RSAKey key)
  {
    super();
    this.key = key;
  }

  // ---------------------------------------------------------------------------
  // Class methods/Instance methods
  // ---------------------------------------------------------------------------

  public BigInteger performOp(final BigInteger bi)
  {
    // For modulus 33, exponent 3 and input 4: 4^3 = 64, and 64 mod 33 = 31.
    return bi.modPow(key.getExponent(), key.getModulus());
  }
}
