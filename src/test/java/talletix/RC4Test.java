/*
 * Checks RC4: the key Key must turn Plaintext into a fixed ciphertext that a second cipher with
 * that key decrypts, and keys drawn from MD5RandomBitsSource must match for equal seeds and differ
 * for another seed or for two self-seeded sources.
 */
package talletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class RC4Test
{
  private static final byte[] PLAIN = "Plaintext".getBytes();

  @Test
  public void standardVectorAndBack() throws Exception
  {
    RC4 enc = new RC4();
    enc.setKey(new SymmetricKey("Key".getBytes(), "RC4"));
    byte[] ct = enc.encrypt(PLAIN, 0, PLAIN.length, true);
    assertEquals("bbf316e8d940af0ad3", Utils.toHexString(ct));

    // A separate instance with the same key decrypts, so it starts from freshly keyed state rather
    // than the state left by encryption.
    RC4 dec = new RC4();
    dec.setKey(new SymmetricKey("Key".getBytes(), "RC4"));
    assertEquals("Plaintext", new String(dec.decrypt(ct, 0, ct.length, true)));
  }

  @Test
  public void keysFromMd5RandomBitsSource() throws Exception
  {
    // Equally seeded sources give the same key, so the second cipher decrypts.
    RC4 enc = new RC4();
    enc.initialize(seeded("seed"), 16);
    byte[] ct = enc.encrypt(PLAIN, 0, PLAIN.length, true);
    RC4 dec = new RC4();
    dec.initialize(seeded("seed"), 16);
    assertEquals("Plaintext", new String(dec.decrypt(ct, 0, ct.length, true)));

    RC4 other = new RC4();
    other.initialize(seeded("other"), 16);
    assertFalse(Arrays.equals(ct, other.encrypt(PLAIN, 0, PLAIN.length, true)));

    // The default source seeds itself: two ciphers get different keys.
    RC4 a = new RC4();
    a.initialize();
    RC4 b = new RC4();
    b.initialize();
    assertFalse(Arrays.equals(a.encrypt(PLAIN, 0, PLAIN.length, true),
        b.encrypt(PLAIN, 0, PLAIN.length, true)));
  }

  /**
   * A source seeded only with the string's bytes; the test relies on equal strings giving equal
   * keys.
   */
  private static MD5RandomBitsSource seeded(String seed)
  {
    MD5RandomBitsSource rbs = new MD5RandomBitsSource();
    rbs.seed(seed.getBytes());
    return rbs;
  }
}
