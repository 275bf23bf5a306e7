package talletix.ASN1;

import talletix.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The identifier and length octets of one DER value. <code>input</code> reads
 * only these octets, so after the header of a constructed value the next
 * <code>input</code> reads its first child. <code>output</code> writes the same
 * octets back.
 */
public class ASN1Header
{
  /**
   * The tag number, without the class and constructed bits (SEQUENCE is 16,
   * INTEGER 2, [0] 0).
   */
  public int tag;
  /**
   * The number of content octets.
   */
  public int length;
  /**
   * The class bits of the identifier octet (0x00, 0x40, 0x80 or 0xC0).
   */
  int tagClass;
  boolean constructed;

  public ASN1Header()
  {
  }

  ASN1Header(int identifier, int length)
  {
    tagClass = identifier & 0xC0;
    constructed = (identifier & 0x20) != 0;
    tag = identifier & 0x1F;
    this.length = length;
  }

  /**
   * Reads the identifier and the (definite) length octets.
   */
  public void input(InputStream in) throws IOException
  {
    int b = Utils.inputByte(in) & 0xFF;
    tagClass = b & 0xC0;
    constructed = (b & 0x20) != 0;
    tag = b & 0x1F;
    if (tag == 0x1F)
      {
        tag = 0;
        do
          {
            b = Utils.inputByte(in) & 0xFF;
            tag = (tag << 7) | (b & 0x7F);
          }
        while ((b & 0x80) != 0);
      }

    b = Utils.inputByte(in) & 0xFF;
    if (b < 0x80)
      {
        length = b;
        return;
      }
    int n = b & 0x7F;
    if (n == 0 || n > 4)
      {
        throw new IOException("Unsupported ASN.1 length form: " + b);
      }
    length = 0;
    while (n-- > 0)
      {
        length = (length << 8) | (Utils.inputByte(in) & 0xFF);
      }
    if (length < 0)
      {
        throw new IOException("ASN.1 length too large");
      }
  }

  /**
   * Writes the identifier and the minimal length octets.
   */
  public void output(OutputStream out) throws IOException
  {
    int id = tagClass | (constructed ? 0x20 : 0);
    if (tag < 0x1F)
      {
        out.write(id | tag);
      }
    else
      {
        out.write(id | 0x1F);
        for (int shift = (tagOctets() - 1) * 7; shift > 0; shift -= 7)
          {
            out.write(((tag >>> shift) & 0x7F) | 0x80);
          }
        out.write(tag & 0x7F);
      }

    if (length < 0x80)
      {
        out.write(length);
      }
    else
      {
        int n = lengthOctets();
        out.write(0x80 | n);
        while (n-- > 0)
          {
            out.write(length >>> (8 * n));
          }
      }
  }

  /**
   * Reads the <code>length</code> content octets.
   */
  public byte[] readBody(InputStream in) throws IOException
  {
    return Utils.inputByteArray(new byte[length], in);
  }

  /**
   * Skips the <code>length</code> content octets.
   */
  public void skipBody(InputStream in) throws IOException
  {
    readBody(in);
  }

  /**
   * Returns the number of octets of the header and content.
   */
  public int totalLength()
  {
    int h = (tag < 0x1F) ? 1 : 1 + tagOctets();
    h += (length < 0x80) ? 1 : 1 + lengthOctets();
    return h + length;
  }

  private int tagOctets()
  {
    int n = 1;
    for (int t = tag >>> 7; t != 0; t >>>= 7)
      n++;
    return n;
  }

  private int lengthOctets()
  {
    int n = 1;
    for (int l = length >>> 8; l != 0; l >>>= 8)
      n++;
    return n;
  }
}
