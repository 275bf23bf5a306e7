/*
 * Tests X509 with the certificates in stubs/pki: the CA certificate's MD5 fingerprint,
 * verification of the server certificate against the CA and of the self-signed CA, the issuer name
 * and its encoded bytes, and verify failing after one bit near the end of the server certificate
 * changes.
 */
package talletix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class X509Test
{
  private static X509 cert(String name) throws Exception
  {
    return new X509(new File("stubs/pki/" + name));
  }

  @Test
  public void fingerprintIsOpensslMd5Fingerprint() throws Exception
  {
    // openssl x509 -inform DER -in stubs/pki/ca.der -noout -fingerprint -md5
    assertEquals("2df4592a3755f2d734cdfec8b08d3ea9",
        Utils.toHexString(cert("ca.der").getFingerprint()));
  }

  @Test
  public void serverCertificateVerifiesAgainstCa() throws Exception
  {
    X509 ca = cert("ca.der");
    X509 server = cert("server.der");
    server.setIssuerCertificate(ca);
    assertTrue(server.verify());
    assertTrue(ca.verify()); // self-signed: checked with its own key
    assertEquals("CN=Test CA,O=Lanbezo Test", server.getIssuer().toString());
    // CertificateRequest sends CA names that must equal the certificates' issuer bytes
    assertArrayEquals(nameBytes(server.getIssuer()),
        nameBytes((X500Name) ca.getHolder()));
  }

  @Test
  public void changedSignatureByteFails() throws Exception
  {
    byte[] der = Files.readAllBytes(new File("stubs/pki/server.der").toPath());
    // The signature value is the last field of an X.509 certificate, so a byte ten from the end
    // lies inside it.
    der[der.length - 10] ^= 1;
    X509 server = new X509(new ByteArrayInputStream(der));
    server.setIssuerCertificate(cert("ca.der"));
    // The dates still check out, so the false from verify comes from the signature alone.
    assertTrue(server.verifyCertDate());
    assertFalse(server.verify());
  }

  /**
   * The name's encoding as output writes it, for comparing names byte for byte.
   */
  private static byte[] nameBytes(X500Name name) throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    name.output(out);
    return out.toByteArray();
  }
}
