package talletix;

/**
 * The MD5 message digest.
 */
public class MD5 extends MessageDigest
{
  public MD5()
  {
    super("MD5");
  }
}
