package talletix;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyException;

/**
 *  Stores symmetric keys.
 *  A class for symmetric keys, to provide a sensible extension of <tt>
 * java.security.Key</tt>.
 */

public class SymmetricKey implements Key {

	/**
	 *  The actual bytes of this key. Stored in Big Endian format.
	 */
	protected byte[] keyBytes;

	protected String algorithm;

	/**
	 * Constructs an empty instance.
	 */

	public SymmetricKey() {

		this(new byte[0]);
	}

	/**
	 *  Constructs an instance with the given key bytes.
	 */

	public SymmetricKey(byte[] bytes) {

		this(bytes, "");
	}

	public SymmetricKey(byte[] bytes, String algorithm) {

		setBytes(bytes);
		this.algorithm = algorithm;
	}

	public String getAlgorithm() {

		return algorithm;
	}

	/**
	 *  Returns the bytes of this key. This method can also be used to save a
	 * key into a file in its raw format for later use.
	 *
	 *  @see #setBytes
	 */

	public byte[] getBytes() {

		return keyBytes;
	}

	/**
	 *  Returns the bytes of this key.
	 *  Achieved by returning <tt>getBytes()</tt>.
	 */

	public byte[] getEncoded() {

		return getBytes();
	}

	/**
	 *  Returns the format of this key.
	 * 
	 * @returns The string "Unencoded".
	 */

	public String getFormat() {

		return "Unencoded";
	}

	/**
	 *  Initializes this key from the data in <i>in</i>. Nothing is done - just
	 * returns.
	 */

	public void initialize(InputStream in) throws KeyException {
	}

	/**
	 *  Returns the length of this key's value in bytes.
	 */

	public int keySize() {

		return keyBytes.length;
	}

	/**
	 *  Writes the key into this output stream. Filled with NOPs - to be
	 * overridden.
	 */

	public void save(OutputStream out) throws KeyException {
	}

	/**
	 *  Sets the bytes of this key(Big Endian format is assumed).
	 */

	public void setBytes(byte[] bytes) {

		keyBytes = new byte[bytes.length];
		System.arraycopy(bytes, 0, keyBytes, 0, bytes.length);
	}
}
