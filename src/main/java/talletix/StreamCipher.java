package talletix;

/**
 * A cipher that encrypts and decrypts one byte at a time.
 */
public abstract class StreamCipher
{
  public StreamCipher()
  {
  }

  /**
   * Returns the <i>len</i> bytes from <i>offset</i> encrypted.
   * <i>finish</i> has no effect for a stream cipher.
   */
  public byte[] encrypt(byte[] buff, int offset, int len, boolean finish)
      throws CipherException
  {
    byte[] out = new byte[len];
    for (int k = 0; k < len; k++)
      encryptOp(buff, offset + k, out, k);
    return out;
  }

  public byte[] decrypt(byte[] buff, int offset, int len, boolean finish)
      throws CipherException
  {
    byte[] out = new byte[len];
    for (int k = 0; k < len; k++)
      decryptOp(buff, offset + k, out, k);
    return out;
  }

  /**
   * Encrypts <i>in[i]</i> into <i>out[j]</i>.
   */
  public abstract void encryptOp(byte[] in, int i, byte[] out, int j);

  public abstract void decryptOp(byte[] in, int i, byte[] out, int j);
}
