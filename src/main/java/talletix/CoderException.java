package talletix;

/**
 * Thrown by a coder (cipher) that cannot do its work.
 */
public class CoderException extends Exception
{
  public CoderException(String msg)
  {
    super(msg);
  }
}
