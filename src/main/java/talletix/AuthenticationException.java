package talletix;

/**
 * Thrown when a certificate or signature cannot be checked.
 */
public class AuthenticationException extends Exception
{
  public AuthenticationException(String msg)
  {
    super(msg);
  }
}
