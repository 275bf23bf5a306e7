package talletix;

import talletix.ASN1.ASN1Header;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.security.auth.x500.X500Principal;

/**
 * An X.500 distinguished name. It keeps the DER encoding it was read from and
 * writes it back unchanged; its name is the RFC 2253 form.
 */
public class X500Name extends Entity
{
  private byte[] encoded;

  public X500Name()
  {
  }

  /**
   * Reads one DER Name (SEQUENCE OF RelativeDistinguishedName).
   */
  public void input(InputStream in) throws IOException
  {
    ASN1Header hd = new ASN1Header();
    ByteArrayOutputStream der = new ByteArrayOutputStream();

    hd.input(in);
    if (hd.tag != 16)
      throw new IOException("Expected Name SEQUENCE");
    hd.output(der);
    der.write(hd.readBody(in));
    try
      {
        name = new X500Principal(der.toByteArray()).getName();
      }
    catch (IllegalArgumentException e)
      {
        throw new IOException(e.toString());
      }
    encoded = der.toByteArray();
  }

  public void output(OutputStream out) throws IOException
  {
    out.write(encoded);
  }

  public String toString()
  {
    return name;
  }
}
