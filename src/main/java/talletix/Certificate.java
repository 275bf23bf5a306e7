/*
 * Abstract base for certificates that name a holder, carry a public key and keep a validated flag.
 * Every constructor funnels into the abstract initialize(InputStream), where subclasses parse the
 * data. The file and URL variants only open a stream and turn open failures into KeyException.
 * valid reports the flag, which subclasses set.
 */
package talletix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.KeyException;
import java.security.PublicKey;

public abstract class Certificate
{
  protected Entity holder;
  protected boolean validated;
  protected PublicKey key;

  /*
   * Constructors
   */

  public Certificate(File inFile) throws KeyException
  {
    // Calls an overridable method during construction, so subclass field initializers run
    // afterwards and can overwrite what initialize set.
    initialize(inFile);
  }

  public Certificate(InputStream in) throws KeyException
  {
    initialize(in);
  }

  public Certificate(URL inURL) throws KeyException
  {
    initialize(inURL);
  }

  public Entity getHolder()
  {
    return holder;
  }

  public PublicKey getKey()
  {
    return key;
  }

  public abstract void initialize(InputStream in) throws KeyException;

  public void initialize(File inFile) throws KeyException
  {
    try
      {
        initialize(new FileInputStream(inFile));
      }
    catch (FileNotFoundException fnfe)
      {
        throw new KeyException(fnfe.toString());
      }
  }

  public void initialize(URL inURL) throws KeyException
  {
    try
      {
        initialize(inURL.openStream());
      }
    catch (IOException ioe)
      {
        throw new KeyException(ioe.toString());
      }
    catch (KeyException ke)
      {
        throw ke;
      }
  }

  public abstract void save(OutputStream out);

  public boolean valid()
  {
    return validated;
  }

  public abstract boolean verify() throws KeyException, AuthenticationException;
}
