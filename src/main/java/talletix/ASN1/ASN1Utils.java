/*
 * Decodes DER INTEGER, OBJECT IDENTIFIER, BIT STRING and UTCTime/GeneralizedTime bodies whose
 * header the caller has already read. It also builds headers and content octets for INTEGERs and
 * SEQUENCEs. Each reader first checks the tag, through expect or its own test for times, and then
 * reads exactly h.length octets through readBody, so the stream ends up just past the value. For
 * INTEGERs the header and the content are produced separately, and both use
 * BigInteger.toByteArray, so their lengths always agree.
 */
package talletix.ASN1;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Static methods that read and write the DER values of the toolkit. Each
 * <code>input</code> method takes the header already read and reads the body.
 */
public class ASN1Utils
{
  /** {1 2 840 113549 1}: PKCS */
  public static final int[] pkcsID = { 1, 2, 840, 113549, 1 };
  /** {1 3 14 3 2}: OIW algorithms */
  public static final int[] oiwAlgID = { 1, 3, 14, 3, 2 };

  private ASN1Utils()
  {
  }

  /**
   * Returns true if the leading arcs of <i>oid</i> are <i>prefix</i> (an equal
   * OID counts as a prefix).
   */
  public static boolean isPrefix(int[] prefix, int[] oid)
  {
    // A prefix longer than the OID cannot match, and an empty prefix matches every OID.
    if (prefix.length > oid.length)
      return false;
    for (int i = 0; i < prefix.length; i++)
      {
        if (prefix[i] != oid[i])
          return false;
      }
    return true;
  }

  public static BigInteger inputASN1Integer(ASN1Header h, InputStream in)
      throws IOException
  {
    expect(h, 2);
    if (h.length == 0)
      throw new IOException("Empty INTEGER");
    // The body is read as big-endian two's complement, so a single octet 0xFF gives -1 and 00 80
    // gives 128.
    return new BigInteger(h.readBody(in));
  }

  public static int[] inputASN1ObjectID(ASN1Header h, InputStream in)
      throws IOException
  {
    expect(h, 6);
    byte[] body = h.readBody(in);
    if (body.length == 0)
      throw new IOException("Empty OBJECT IDENTIFIER");
    // Sized as body.length + 1 because the first octet yields two arcs and every later arc takes
    // at least one octet; the array is trimmed to n at the end.
    int[] arcs = new int[body.length + 1];
    int n = 0;
    int first = body[0] & 0xFF;
    // A first octet with its continuation bit set, meaning a multi-octet first subidentifier, is
    // rejected.
    if (first >= 0x80)
      throw new IOException("Unsupported OBJECT IDENTIFIER");
    // The first octet encodes 40*X + Y with X at most 2; for example 0x2A (42) gives the arcs 1
    // and 2.
    arcs[n++] = Math.min(first / 40, 2);
    arcs[n++] = first - 40 * arcs[0];
    for (int i = 1; i < body.length;)
      {
        int value = 0;
        int b;
        do
          {
            // Reaching the end while the last octet still has its continuation bit set means the
            // arc is cut off.
            if (i == body.length)
              throw new IOException("Truncated OBJECT IDENTIFIER");
            b = body[i++] & 0xFF;
            // Seven bits per octet, most significant first; for example 0x86 0x48 gives 6*128 + 72
            // = 840.
            value = (value << 7) | (b & 0x7F);
          }
        while ((b & 0x80) != 0);
        arcs[n++] = value;
      }
    int[] result = new int[n];
    System.arraycopy(arcs, 0, result, 0, n);
    return result;
  }

  /**
   * Returns the bits of a BIT STRING without its leading unused-bits octet.
   */
  public static byte[] inputASN1BitString(ASN1Header h, InputStream in)
      throws IOException
  {
    expect(h, 3);
    byte[] body = h.readBody(in);
    if (body.length == 0)
      throw new IOException("Empty BIT STRING");
    // The leading unused-bits octet is dropped without being applied, and a one-octet body gives
    // an empty array.
    byte[] bits = new byte[body.length - 1];
    System.arraycopy(body, 1, bits, 0, bits.length);
    return bits;
  }

  /**
   * Reads a UTCTime (two-digit years below 50 are 20YY) or a GeneralizedTime,
   * ending in <code>Z</code> or an offset <code>+hhmm</code>/<code>-hhmm</code>.
   */
  public static Date inputASN1Date(ASN1Header h, InputStream in)
      throws IOException
  {
    // Tag 23 is UTCTime and tag 24 is GeneralizedTime, both accepted only in the universal class.
    if (h.tag != 23 && h.tag != 24 || h.tagClass != 0)
      throw new IOException("Expected UTCTime or GeneralizedTime");
    String s = new String(h.readBody(in), "ISO-8859-1");
    try
      {
        int i;
        int year;
        if (h.tag == 23)
          {
            year = Integer.parseInt(s.substring(0, 2));
            // A two-digit year of 49 becomes 2049, and 50 becomes 1950.
            year += (year < 50) ? 2000 : 1900;
            i = 2;
          }
        else
          {
            year = Integer.parseInt(s.substring(0, 4));
            i = 4;
          }
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // Clearing first makes unset seconds and milliseconds zero rather than the current time's
        // values.
        cal.clear();
        // The next eight digits are month, day, hour and minute; the month is reduced by one
        // because Calendar months start at 0.
        cal.set(year, Integer.parseInt(s.substring(i, i + 2)) - 1,
            Integer.parseInt(s.substring(i + 2, i + 4)),
            Integer.parseInt(s.substring(i + 4, i + 6)),
            Integer.parseInt(s.substring(i + 6, i + 8)));
        i += 8;
        // Seconds are optional and are read only when two more digits follow.
        if (i < s.length() && Character.isDigit(s.charAt(i)))
          {
            cal.set(Calendar.SECOND, Integer.parseInt(s.substring(i, i + 2)));
            i += 2;
          }
        if (i < s.length() && (s.charAt(i) == '.' || s.charAt(i) == ','))
          {
            int start = ++i;
            while (i < s.length() && Character.isDigit(s.charAt(i)))
              i++;
            // The fraction is padded or cut to three digits, so ".5" gives 500 ms, ".12345" gives
            // 123 ms and a bare "." gives 0.
            String fraction = (s.substring(start, i) + "000").substring(0, 3);
            cal.set(Calendar.MILLISECOND, Integer.parseInt(fraction));
          }
        long offset;
        if (s.substring(i).equals("Z"))
          {
            offset = 0;
          }
        else if (s.length() == i + 5
            && (s.charAt(i) == '+' || s.charAt(i) == '-'))
          {
            // For example "+0130" gives (1*60 + 30) * 60000 = 5,400,000 ms, negated when the sign
            // is '-'.
            offset = (Integer.parseInt(s.substring(i + 1, i + 3)) * 60
                + Integer.parseInt(s.substring(i + 3, i + 5))) * 60000L;
            if (s.charAt(i) == '-')
              offset = -offset;
          }
        else
          {
            throw new IOException("Invalid time: " + s);
          }
        // The calendar holds the written time as if it were GMT, so subtracting the offset gives
        // the actual instant.
        return new Date(cal.getTimeInMillis() - offset);
      }
    catch (NumberFormatException e)
      {
        // Non-numeric digits or a string too short for its fields end up here as the same "Invalid
        // time" error.
        throw new IOException("Invalid time: " + s);
      }
    catch (IndexOutOfBoundsException e)
      {
        throw new IOException("Invalid time: " + s);
      }
  }

  /**
   * Returns the header of an INTEGER holding <i>value</i>, sign octet included.
   */
  public static ASN1Header integerHeader(BigInteger value)
  {
    // toByteArray keeps the sign octet, so 128 gives a length of 2 (00 80) and -1 gives a length
    // of 1.
    return new ASN1Header(0x02, value.toByteArray().length);
  }

  public static ASN1Header integerHeader(int value)
  {
    return integerHeader(BigInteger.valueOf(value));
  }

  /**
   * Returns the header of a SEQUENCE with <i>contentLength</i> content octets.
   */
  public static ASN1Header structHeader(int contentLength)
  {
    // 0x30 is the universal, constructed SEQUENCE identifier.
    return new ASN1Header(0x30, contentLength);
  }

  /**
   * Writes the content octets of an INTEGER (two's complement, sign octet
   * kept, as counted by <code>integerHeader</code>).
   */
  public static void outputASN1Integer(BigInteger value, OutputStream out)
      throws IOException
  {
    out.write(value.toByteArray());
  }

  public static void outputASN1Integer(int value, OutputStream out)
      throws IOException
  {
    outputASN1Integer(BigInteger.valueOf(value), out);
  }

  private static void expect(ASN1Header h, int tag) throws IOException
  {
    // Rejects a wrong tag number, any non-universal class and the constructed form.
    if (h.tag != tag || h.tagClass != 0 || h.constructed)
      throw new IOException("Expected ASN.1 tag " + tag + ", found " + h.tag);
  }
}
