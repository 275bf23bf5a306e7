package talletix;

/**
 * Thrown when encryption, decryption or a signature operation fails.
 */
public class CipherException extends CoderException
{
  public CipherException(String msg)
  {
    super(msg);
  }
}
