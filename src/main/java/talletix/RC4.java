/*
 * Implements the RC4 stream cipher over a 256-entry permutation. setKey builds the permutation
 * from the key bytes, and each encryptOp advances two indices, swaps two entries and XORs one
 * input byte with a keystream byte. Because XOR is its own inverse, decryption reuses encryption.
 * initialize with no arguments draws a 256-byte key from a shared source that is created and
 * seeded lazily.
 */
package talletix;

import java.security.Key;
import java.security.SecureRandom;

public class RC4 extends StreamCipher
{
  static
  {
    System.err.println();
    System.err
        .println("*** WARNING! This implementation of an RC4-compatible algorithm MIGHT NOT BE LICENSED FOR COMMERCIAL USE. ***");
    System.err.println();
  }
  // ---------------------------------------------------------------------------
  // Protected variables
  // ---------------------------------------------------------------------------
  protected int[] state;
  protected int x;
  protected int y;

  // ---------------------------------------------------------------------------
  // Constructor(s)
  // ---------------------------------------------------------------------------

  public RC4() throws CoderException
  {
    super();
  }

  // ---------------------------------------------------------------------------
  // Class methods/Instance methods
  // ---------------------------------------------------------------------------

  public String algName()
  {
    return "RC4";
  }

  public byte[] decrypt(final byte[] buff, final int offset, final int len,
      final boolean finish) throws CipherException
  {
    return encrypt(buff, offset, len, finish);
  }

  public void decryptOp(final byte[] in, final int i, final byte[] out,
      final int j)
  {
    encryptOp(in, i, out, j);
  }

  public byte[] encrypt(final byte[] buff, final int offset, final int len,
      final boolean finish) throws CipherException
  {
    return super.encrypt(buff, offset, len, finish);
  }

  public void encryptOp(final byte[] in, final int i, final byte[] out,
      final int j)
  {
    // state must already be filled by setKey, and x, y and the table carry over between calls, so
    // bytes must be processed in stream order.
    x = (x + 1) & 0xFF;
    // Addition binds tighter than &, so the whole sum is reduced mod 256.
    y = state[x] + y & 0xFF;

    final int tmp = state[x];
    state[x] = state[y];
    state[y] = tmp;

    final int t = state[x] + state[y] & 0xFF;

    out[j] = (byte) (in[i] ^ state[t]);
  }

  public void generateKey(final RandomBitsSource rbs, final int keySize)
  {
    final byte[] keyMat = new byte[keySize];
    rbs.randomBytes(keyMat);
    setKey(new SymmetricKey(keyMat, "RC4"));
  }

  private static MD5RandomBitsSource defaultSource = null;

  /**
   * Synchronized so that concurrent first callers create and seed only one shared source, which is
   * then also mixed with 32 bytes from SecureRandom.
   */
  private static synchronized RandomBitsSource getDefaultRandomBitsSource()
  {
    if (defaultSource == null)
      {
        defaultSource = new MD5RandomBitsSource();
        defaultSource.seed();
        final byte[] seedBytes = new byte[32];
        new SecureRandom().nextBytes(seedBytes);
        defaultSource.seed(seedBytes);
      }
    return defaultSource;
  }

  public void initialize()
  {
    // The 256 is the key length in bytes, which the key-scheduling loop consumes at one byte per
    // table entry.
    initialize(getDefaultRandomBitsSource(), 256);
  }

  public void initialize(final RandomBitsSource rbs, final int keySize)
  {
    generateKey(rbs, keySize);
  }

  public void setKey(final Key k)
  {
    final byte[] keyMat = k.getEncoded();
    if (keyMat == null)
      {
        throw new IllegalArgumentException(algName() + ": Null user key");
      }
    final int keyLen = keyMat.length;
    if (keyLen == 0)
      {
        throw new IllegalArgumentException(algName()
            + ": Invalid user key length");
      }

    // Loading the state table with "key";
    // Done by placing a particular sequence of values in it
    //
    y = 0;
    // Resetting x, y and the table means a new key restarts the keystream from the beginning.
    x = 0;
    state = new int[256];
    for (int i = 0; i < 256; i++)
      {
        state[i] = i;
      }
    int l = 0;
    for (int i = 0, j = 0; i < 256; i++)
      {
        // For a key byte of 3 on the first pass, j = 0 + 3 + state[0] = 3, so entries 0 and 3
        // swap.
        j = j + (keyMat[l] & 0xFF) + state[i] & 0xFF;
        final int tmp = state[i];
        state[i] = state[j];
        state[j] = tmp;
        // Shorter keys repeat cyclically; a 5-byte key is used 51 full times plus one more byte.
        l = (l + 1) % keyLen;
      }
  }
}
