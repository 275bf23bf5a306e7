/*
 * Builds and parses the body of an SSL certificate request: a list of acceptable certificate type
 * codes and a list of CA names. The layout is a 24-bit length, a one-byte type count and the
 * types, a 16-bit size of the name list, then each name as a 16-bit length and its encoded bytes;
 * length and output both re-encode every name to size it.
 */
package talletix.SSL;

import talletix.Utils;
import talletix.X500Name;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

class CertificateRequest extends HandshakeMessage {
  public static final int rsa_sign = 1;
  public static final int dss_sign = 2;
  public static final int rsa_fixed_dh = 3;
  public static final int dss_fixed_dh = 4;
  public static final int rsa_ephemeral_dh = 5;
  public static final int dss_ephemeral_dh = 6;
  public static final int fortezza_dms = 20;

  public byte[] certTypes;
  public X500Name[] CAs;

  public CertificateRequest() {}

  public CertificateRequest(byte[] certTypes, X500Name[] CAs) {
    this.certTypes = certTypes;
    this.CAs = CAs;
  }

  /**
   * Offers only rsa_sign when no type list is given.
   */
  public CertificateRequest(X500Name[] CAs) {
    certTypes = new byte[1];
    certTypes[0] = rsa_sign;
    this.CAs = CAs;
  }

  /**
   * Total bytes of the CA list, each name counted with its 2-byte length prefix.
   */
  int CAsLength() {
    int r = 0;

    for (int i = 0; i < CAs.length; i++)
      r += nameLength(CAs[i]);

    return r;
  }

  public void input(InputStream s) throws IOException {
    // message length, not needed here
    Utils.input24bit(s);

    // The mask reads the count byte as unsigned, so 0 to 255 types.
    certTypes = new byte[Utils.inputByte(s) & 0x00ff];
    Utils.inputByteArray(certTypes, s);

    Vector names = new Vector();

    int CASlength = Utils.inputShort(s) & 0x0000ffff;

    // Each name takes its 2-byte prefix plus its bytes off the declared list size; the loop ends
    // once that size reaches zero or below.
    while (CASlength > 0) {
      int namelength = Utils.inputShort(s) & 0x0000ffff;
      CASlength -= 2 + namelength;
      names.addElement(inputX500Name(s, namelength));
    }

    CAs = new X500Name[names.size()];
    names.copyInto(CAs);
  }

  X500Name inputX500Name(InputStream s, int length) throws IOException {
    byte[] name = new byte[length];
    Utils.inputByteArray(name, s);
    ByteArrayInputStream bas = new ByteArrayInputStream(name);
    X500Name ret = new X500Name();
    ret.input(bas);
    return ret;
  }

  public int length() {
    // Counts the 3-byte length field plus the body: one count byte, the types, 2 bytes of list
    // size and the names. Example: one type and one 10-byte name give 4 + 1 + 2 + 12 = 19.
    return 4 + certTypes.length + 2 + CAsLength();
  }

  int nameLength(X500Name name) {
    try {
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      name.output(buf);
      return 2 + buf.toByteArray().length;
    } catch (IOException e) {
      return 0;
    }
  }

  public void output(OutputStream s) throws IOException {
    // The length field excludes its own 3 bytes.
    Utils.output24bit(length() - 3, s);
    s.write(certTypes.length);
    s.write(certTypes);
    Utils.outputShort((short) CAsLength(), s);
    for (int i = 0; i < CAs.length; i++)
      outputX500Name(CAs[i], s);
  }

  void outputX500Name(X500Name name, OutputStream s) throws IOException {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    name.output(buf);
    byte[] b = buf.toByteArray();
    Utils.outputShort((short) b.length, s);
    s.write(b);
  }

  public String toString() {
    String[] types = { "", "rsa_sign", "dss_sign", "rsa_fixed_dh",
                       "dss_fixed_dh", "rsa_ephemeral_dh", "dss_ephemeral_dh",
                       "", "", "", "", "", "", "", "", "", "", "", "", "",
                       "fortezza_dms" };

    StringBuffer buf = new StringBuffer();
    buf.append("certTypes = {" + types[certTypes[0]]);
    for (int i = 1; i < certTypes.length; i++)
      buf.append(", " + types[certTypes[i]]);
    buf.append("}, CAs = \n");

    for (int i = 0; i < CAs.length; i++)
      buf.append(String.valueOf(CAs[i]) + ";\n");

    return buf.toString();
  }
}
