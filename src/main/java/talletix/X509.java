package talletix;

import talletix.ASN1.ASN1Header;
import talletix.ASN1.ASN1Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.KeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.Date;

import sun.security.provider.DSAPublicKey;

/**
 * Stores X.509 certificates. Only DSA and RSA public keys are supported.
 */

public class X509 extends Certificate implements Streamable {

	/**
	 * The byte sequence (X.509 encoding) of this certificate.
	 */
	protected byte[] contents;
	/**
	 * The fingerprint of this certificate.
	 */
	protected byte[] fingerprint;
	/**
	 * The name of the issuer of this certificate.
	 */
	protected X500Name issuer;
	/**
	 * The date before which the holder of this certificate should be regarded as valid.
	 */
	protected java.util.Date notBeforeDate;
	/**
	 * The date after which the holder of this certificate should be regarded as invalid.
	 */
	protected java.util.Date notAfterDate;
	/**
	 * The certificate of the issuer of this certificate.
	 */
	protected X509 issuerCertificate;

	/**
	 * Construct an instance from the X.509 representation found in the given file.
	 *
	 * @param certFile The file containing the X.509 representation of this
	 * certificate.
	 */
	public X509(File certFile) throws KeyException {

		super(certFile);
	}

	/**
	 * Construct an instance from the X.509 representation found in the given
	 * stream.
	 *
	 * @param in An input stream which contains the X.509 representation of the
	 *    certificate.
	 */
	public X509(InputStream in) throws KeyException {

		super(in);
	}

	/**
	 * Construct an instance from the X.509 representation found in the given URL.
	 *
	 * @param url An URL which contains the X.509 representation of the
	 *    certificate.
	 */
	public X509(URL url) throws KeyException {

		super(url);
	}

	/**
	 * Returns the fingerprint (hash code produced by MD5) of this certificate.
	 */
	public byte[] getFingerprint() {

		return fingerprint;
	}

	/**
	 * Returns the name of the issuer of this certificate.
	 */
	public X500Name getIssuer() {

		return issuer;
	}

	/**
	 * Returns the certificate of the issuer of this certificate.
	 */
	public X509 getIssuerCertificate() {

		return issuerCertificate;
	}

	/**
	 * Initialise this instance with a certificate contained in the given stream.
	 *
	 * @param in The stream which contains the certificate
	 * @exception KeyException If <i>in</i> does not contain a certificate.
	 */
	public void initialize(InputStream in) throws KeyException {

		try {

			input(in);
		}

		catch (IOException except) {

			except.printStackTrace();

			throw new KeyException(except.toString());
		}
	}

	/**
	 * Sets this certificate, by reading from <i>in</i>.
	 *
	 * @exception IOException If the input stream doesn't contain a certificate.
	 */
	public void input(InputStream in) throws IOException {

		ASN1Header hd = new ASN1Header();
		ByteArrayOutputStream cert = new ByteArrayOutputStream();

		hd.input(in);
		hd.output(cert);
		cert.write(hd.readBody(in));

		contents = cert.toByteArray();

		MD5 md5 = new MD5();

		md5.update(contents);
		md5.computeCurrent();
    
		fingerprint = md5.digestBits;

		ByteArrayInputStream certIn = new ByteArrayInputStream(contents);

		hd.input(certIn); // sequence
		hd.input(certIn); // sequence
		hd.input(certIn); // version
		hd.skipBody(certIn);

		if (hd.tag == 0) { // skip serial number

			hd.input(certIn);
			hd.skipBody(certIn);
		}

		hd.input(certIn); // sequence (signature)
		hd.skipBody(certIn);
		issuer = new X500Name();
		issuer.input(certIn);
		hd.input(certIn); // sequence (validity)
		hd.input(certIn); // type (not before)
		notBeforeDate = ASN1Utils.inputASN1Date(hd, certIn);
		hd.input(certIn); // type (not after)
		notAfterDate = ASN1Utils.inputASN1Date(hd, certIn);
		holder = new X500Name();
		((X500Name) holder).input(certIn);
		hd.input(certIn); // sequence

		ByteArrayOutputStream keyInfo = new ByteArrayOutputStream();

		hd.output(keyInfo);
		keyInfo.write(hd.readBody(certIn));

		byte[] keyInfoBytes = keyInfo.toByteArray();
		ByteArrayInputStream keyInfoIn = new ByteArrayInputStream(keyInfoBytes);

		hd.input(keyInfoIn); // sequence
		hd.input(keyInfoIn); // sequence
		hd.input(keyInfoIn); // object ID
    
		int[] algID = ASN1Utils.inputASN1ObjectID(hd, keyInfoIn);

		int[] dsaID = {
				1,
						2,
						840,
						10040,
						4
		};

		// check whether OIW/dsa (1.3.14.3.2.12/1.2.840.10040.4.1) algorithm ID

		if ((ASN1Utils.isPrefix(ASN1Utils.oiwAlgID, algID) && algID.length == ASN1Utils.oiwAlgID.length+1 && algID[ASN1Utils.oiwAlgID.length]==12) // 1.3.14.3.2.12
				|| (ASN1Utils.isPrefix(dsaID, algID) && algID.length==dsaID.length+1 && algID[dsaID.length]==1)) { // 1.2.840.10040.4.1

			try {

				hd.input(keyInfoIn); // sequence
				hd.input(keyInfoIn); // integer (p)
				
				BigInteger p = ASN1Utils.inputASN1Integer(hd, keyInfoIn);

				hd.input(keyInfoIn); // integer (q)
				
				BigInteger q = ASN1Utils.inputASN1Integer(hd, keyInfoIn);

				hd.input(keyInfoIn); // integer (g)
				
				BigInteger g = ASN1Utils.inputASN1Integer(hd, keyInfoIn);

				hd.input(keyInfoIn); // bit string (y)

				byte[] yBytes = ASN1Utils.inputASN1BitString(hd, keyInfoIn);
				ByteArrayInputStream yBytesIn = new ByteArrayInputStream(yBytes);

				hd.input(yBytesIn); // integer (y)

				BigInteger y = ASN1Utils.inputASN1Integer(hd, yBytesIn);

				key = new DSAPublicKey(y, p, q, g);
			}

			catch (InvalidKeyException except) {

				throw new IOException(except.toString());
			}
		}

		else {

			// check whether PKCS (1.2.840.113549/1.2.840.113549.1.1.1) algorithm ID (RSA)
			if (ASN1Utils.isPrefix(ASN1Utils.pkcsID, algID) && algID.length == ASN1Utils.pkcsID.length+2 && algID[ASN1Utils.pkcsID.length]==1 && algID[ASN1Utils.pkcsID.length+1]==1) {

				hd.input(keyInfoIn);	// NULL
				hd.skipBody(keyInfoIn);
				hd.input(keyInfoIn);
				
				byte[] subjectPublicKeyBytes = ASN1Utils.inputASN1BitString(hd, keyInfoIn);

				key = new RSAPublicKey(subjectPublicKeyBytes);
			}

			else
				throw new IOException("Unknown public-key algorithm");
		}
	}

	/**
	 * Returns the number of bytes in this certificate.
	 */
	public int length() {

		return contents.length;
	}

	/**
	 * Prints the fingerprint of each X.509 certificate file given.
	 */
	public static void main(String[] args) throws Throwable {

		for (int i = 0; i < args.length; i++) {

			X509 cert = new X509(new File(args[i]));
			String hex = Utils.toHexString(cert.getFingerprint());

			System.out.println(args[i] + ": " + hex);
		}
	}

	/**
	 * Output the X.509 representation of this certificate.
	 */
	public void output(OutputStream out) throws IOException {

		out.write(contents);
	}

	/**
	 * Override save method,equivalent to <tt>output</tt>
	 */
	public void save(OutputStream out) {

		try {

			output(out);
		}

		catch (IOException except) {

			;
		}
	}

	/**
	 * Set the certificate of the issuer of this certificate.
	 */
	public void setIssuerCertificate(X509 cert) {

		issuerCertificate = cert;
	}

	/**
	 * Returns a concise representation of this X.509 certificate as String.
	 */
	public String toString() {

		return "fingerprint = " + Utils.toHexString(fingerprint) + ", not before = " + notBeforeDate + ", not after = " + notAfterDate + ", holder = " + holder + ", issuer = " + issuer + ", key = " + key;
	}

	/**
	 * Verify that this certificate is valid:
	 *   - check that the current date is between the notBefore and notAfter dates.
	 *   - check the signature on the certificate with the public key of its issuer.
	 *
	 * @return <tt>true</tt> if certificate verified, <tt>false</tt> otherwise
	 * @exception KeyException If the certificate key or the signature algorithm is invalid.
	 * @exception AuthenticationException If there was some authentication error, e.g. cipher error, etc.
	 */
	public boolean verify() throws KeyException, AuthenticationException {

		if (verifyCertDate() == false)
			return false;

		if (verifyCertSignature() == false)
			return false;

		validated = true;

		return true;
	}

	/**
	 * Check that the current date is between the notBefore and notAfter dates.
	 */
	public boolean verifyCertDate() {

		java.util.Date now = new java.util.Date();

		if (now.before(notBeforeDate) || now.after(notAfterDate))
			return false;

		else
			return true;
	}

	/**
	 * Check the signature on the certificate with the public key of its issuer,
	 * or with its own public key (self-signed) when no issuer certificate is set.
	 *
	 * @exception KeyException If the certificate key or the signature algorithm is invalid.
	 * @exception AuthenticationException If there was some authentication error, e.g. cipher error, etc.
	 */
	public boolean verifyCertSignature() throws KeyException, AuthenticationException {

		try {

			ByteArrayInputStream certIn = new ByteArrayInputStream(contents);
			ByteArrayOutputStream toBeSigned = new ByteArrayOutputStream();
			ASN1Header hd = new ASN1Header();

			hd.input(certIn); // sequence
			hd.input(certIn); // sequence
			hd.output(toBeSigned);
			toBeSigned.write(hd.readBody(certIn));

			byte[] tbsBytes = toBeSigned.toByteArray();

			hd.input(certIn); // sequence (signature)
			hd.skipBody(certIn);
			hd.input(certIn); // bit string (signature)

			byte[] signature = ASN1Utils.inputASN1BitString(hd, certIn);

			X509 signer = (issuerCertificate != null) ? issuerCertificate : this;

			return signer.verifySignature(tbsBytes, signature);
		}

		catch (IOException except) {

			throw new AuthenticationException(except.toString());
		}
	}

	/**
	 * Verify a digital signature with the RSA or DSA public key contained in
	 * this certificate.
	 *
	 * @param signedBytes The bytes that are to be verified
	 * @param signature The signature over <i>signedBytes</i>
	 * @return <tt>true</tt> if signature verified, <tt>false</tt> otherwise
	 * @exception AuthenticationException If there was some authentication error, e.g. cipher error, etc.
	 */
	public boolean verifySignature(byte[] signedBytes, byte[] signature) throws AuthenticationException {

		try {

			if (key.getAlgorithm().equals("RSA")) {

				RSAMDSignature sig = new RSAMDSignature(this, signature, signedBytes);

				return sig.verify();
			}

			else if (key.getAlgorithm().equals("DSA")) {

				java.security.Signature dsaSig = java.security.Signature.getInstance("DSA");

				dsaSig.initVerify(key);
				dsaSig.update(signedBytes);

				return dsaSig.verify(signature);
			}

			else
				throw new AuthenticationException("Unknown signature algorithm");
		}

		catch (CipherException except) {

			except.printStackTrace();
			throw new AuthenticationException(except.toString());
		}

		catch (NoSuchAlgorithmException except) {

			throw new AuthenticationException(except.toString());
		}

		catch (SignatureException except) {

			throw new AuthenticationException(except.toString());
		}

		catch (InvalidKeyException except) {

			throw new AuthenticationException(except.toString());
		}
	}
}
