package talletix;

/**
 * A source of random bytes.
 */
public abstract class RandomBitsSource
{
  public abstract byte randomByte();

  public abstract void seed(byte[] b);

  /**
   * Fills <i>b</i> with random bytes.
   */
  public void randomBytes(byte[] b)
  {
    for (int i = 0; i < b.length; i++)
      b[i] = randomByte();
  }
}
