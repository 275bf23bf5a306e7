package talletix;

import talletix.ASN1.ASN1Header;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyException;
import java.security.PrivateKey;

import sun.security.provider.DSAPrivateKey;

/**
 *  Static utility methods. This class contains a large number of static
 * methods which are used by other classes.
 */

public class Utils {

	/**
	 *  Converts two bytes into a short int. Unlike <tt>Integer.decode
	 * </tt>,this method implements arithmetic modulo 2^16 by converting bytes
	 * to unsigned ints before combining them.
	 */

	public static short bytesToShort(byte h, byte l) {

		return (short) (((l & 0xff) | ((h & 0xff) << 8)));
	}

	/**
	 *  Converts an array of bytes into an array of shorts, reading two bytes
	 * per short in Big Endian format.
	 */

	public static void bytesToShorts(byte[] bytes, short[] shorts) {

		for (int i = 0, j = 0; i < shorts.length; i++) {

			shorts[i] = (short) ((bytes[j++] & 0xff) << 8);
			shorts[i] |= bytes[j++] & 0xff;
		}
	}

	/**
	 *  Converts four bytes into a 32 bit word (Big Endian).
	 */

	public static int bytesToWord(byte b1, byte b2, byte b3, byte b4) {

		return (((b4 & 0x000000ff) | ((b3 & 0x000000ff) << 8)) | ((b2 & 0x000000ff) << 16)) | ((b1 & 0x000000ff) << 24);
	}

	/**
	 *  Converts bytes from <i>bytes</i> into <i>count</i> words in <i>words</i>
	 * starting at <i>wordOffSet</i>.
	 *
	 *  @param bytes The bytes to be converted.
	 *  @param byteOffSet Starting position so that <i>bytes[byteOffSet]
	 * </i> corresponds to the 8 most significant bits of the first word.
	 *  @param words An array to hold the words.
	 *  @param wordOffSet Start the conversion from this offSet.
	 *  @param count The number of words to fill starting at <i>
	 * wordOffSet</i>.
	 */

	public static void bytesToWords(byte[] bytes, int byteOffSet, int[] words, int wordOffSet, int count) {

		for (int i = wordOffSet, j = byteOffSet; i < wordOffSet + count; ++i) {

			words[i] = (bytes[j++] & 0xff) << 24;
			words[i] |= (bytes[j++] & 0xff) << 16;
			words[i] |= (bytes[j++] & 0xff) << 8;
			words[i] |= bytes[j++] & 0xff;
		}
	}

	/**
	 *  Calls <tt>bytesToWords(bytes,0,words,0,words.length)</tt>.
	 */

	public static void bytesToWords(byte[] bytes, int[] words) {

		bytesToWords(bytes, 0, words, 0, words.length);
	}

	/**
	 *  Converts an array of chars(16 bit) into an array of bytes(8 bit), two
	 * bytes per char in Big Endian format.
	 */

	public static void charsToBytes(char[] chars, byte[] bytes) {

		for (int i = 0, j = 0; i < chars.length; i++) {

			bytes[j++] = (byte) (chars[i] >> 8);
			bytes[j++] = (byte) chars[i];
		}
	}

	/**
	 *  Generates a byte array from a hexadecimal string.
	 */

	public static byte[] fromHexString(String s) {

		byte[] b = new byte[s.length() / 2];

		for (int i = 0; i < s.length() / 2; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, (2 * i) + 2), 16);

		return b;
	}

	public static int input24bit(InputStream in) throws IOException {

		byte[] bytes = new byte[3];

		inputByteArray(bytes, in);

		return bytesToWord((byte) 0, bytes[0], bytes[1], bytes[2]);
	}

	public static BigInteger inputBignum(int length, InputStream in) throws IOException {

		byte[] bytes = new byte[length];

		inputByteArray(bytes, in);

		try {

			return new BigInteger(1, bytes);
		}

		catch (NumberFormatException except) {

			throw new IOException(except.toString());
		}
	}

	public static byte inputByte(InputStream in) throws IOException {

		int byteInt = in.read();

		if (byteInt == -1)
			throw new EOFException("End of input");

		return (byte) byteInt;
	}

	public static byte[] inputByteArray(byte[] bytes, InputStream in) throws IOException {

		int offSet = 0, bytesRead;

		while (offSet < bytes.length) {

			bytesRead = in.read(bytes, offSet, bytes.length - offSet);

			if (bytesRead == -1)
				throw new EOFException("End of input");

			offSet += bytesRead;
		}

		return bytes;
	}

	public static PrivateKey inputDSAPrivateKey(File keyFile) throws IOException, KeyException {

		return inputDSAPrivateKey(new FileInputStream(keyFile));
	}

	public static PrivateKey inputDSAPrivateKey(InputStream in) throws IOException, KeyException {

		ASN1Header header = new ASN1Header();
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		header.input(in);
		header.output(out);

		out.write(header.readBody(in));

		return new DSAPrivateKey(out.toByteArray());
	}

	public static Streamable inputFile(Streamable obj, File file) throws IOException, FileNotFoundException {

		FileInputStream in = new FileInputStream(file);

		try {

			obj.input(in);
		}

		finally {

			in.close();
		}

		return obj;
	}

	public static short inputShort(InputStream in) throws IOException {

		byte[] bytes = new byte[2];

		inputByteArray(bytes, in);

		return bytesToShort(bytes[0], bytes[1]);
	}

	public static int inputWord(InputStream in) throws IOException {

		byte[] bytes = new byte[4];

		inputByteArray(bytes, in);

		return bytesToWord(bytes[0], bytes[1], bytes[2], bytes[3]);
	}

	/**
	 *  Finds the length in bytes of this bignum.
	 *
	 *  @return The length of the bignum in bytes.
	 */

	public static int length(BigInteger bignum) {

		int bitLength = bignum.bitLength();

		if (bitLength == 0)
			return 1;

		else
			return (bitLength - 1) / 8 + 1;
	}

	/**
	 *  Converts a <i>long</i> into 8 bytes in Big Endian format.
	 */

	public static byte[] longToBytes(long longVal) {

		byte[] bytes = new byte[8];

		bytes[0] = (byte) (longVal >> 56);
		bytes[1] = (byte) (longVal >> 48);
		bytes[2] = (byte) (longVal >> 40);
		bytes[3] = (byte) (longVal >> 32);
		bytes[4] = (byte) (longVal >> 24);
		bytes[5] = (byte) (longVal >> 16);
		bytes[6] = (byte) (longVal >> 8);
		bytes[7] = (byte) longVal;

		return bytes;
	}

	/**
	 *  Converts an array of longs(64 bit) into an array of bytes(8 bit),
	 * eight bytes per long in Big Endian format.
	 */

	public static void longsToBytes(long[] longs, byte[] bytes) {

		for (int i = 0, j = 0; i < longs.length; i++) {

			bytes[j++] = (byte) (longs[i] >> 56);
			bytes[j++] = (byte) (longs[i] >> 48);
			bytes[j++] = (byte) (longs[i] >> 40);
			bytes[j++] = (byte) (longs[i] >> 32);
			bytes[j++] = (byte) (longs[i] >> 24);
			bytes[j++] = (byte) (longs[i] >> 16);
			bytes[j++] = (byte) (longs[i] >> 8);
			bytes[j++] = (byte) longs[i];
		}
	}

	/**
	 *  Outputs a 32-bit int to this output stream in Big Endian format as four
	 * bytes.
	 */

	public static void output(int anInt, OutputStream out) throws IOException {

		outputWord(anInt, out);
	}

	public static void output(long aLong, OutputStream out) throws IOException {

		outputLong(aLong, out);
	}

	public static void output(BigInteger bignum, OutputStream out) throws IOException {

		outputBignum(bignum, out);
	}

	public static void output(short aShort, OutputStream out) throws IOException {

		outputShort(aShort, out);
	}

	/**
	 *  Outputs the low order 24 bits of a word.
	 */

	public static void output24bit(int aWord, OutputStream out) throws IOException {

		out.write((byte) (aWord >> 16));
		out.write((byte) (aWord >> 8));
		out.write((byte) aWord);
	}

	/**
	 * Outputs a bignum to this output stream in Big Endian format.
	 */

	public static void outputBignum(BigInteger bignum, OutputStream out) throws IOException {

		out.write(toByteArray(bignum));
	}

	/**
	 *  Outputs a 64-bit int to this output stream in Big Endian format as eight
	 * bytes.
	 */

	public static void outputLong(long aLong, OutputStream out) throws IOException {

		out.write((byte) (aLong >> 56));
		out.write((byte) (aLong >> 48));
		out.write((byte) (aLong >> 40));
		out.write((byte) (aLong >> 32));
		out.write((byte) (aLong >> 24));
		out.write((byte) (aLong >> 16));
		out.write((byte) (aLong >> 8));
		out.write((byte) aLong);
	}

	/**
	 *  Outputs a 16-bit int to this output stream in Big Endian format as two
	 * bytes.
	 */

	public static void outputShort(short aShort, OutputStream out) throws IOException {

		out.write((byte) (aShort >> 8));
		out.write((byte) aShort);
	}

	/**
	 *  Outputs a string to this output stream in raw format.
	 */

	public static void outputString(String aString, OutputStream out) throws IOException {

		out.write(aString.getBytes());
	}

	/**
	 *  Outputs a 32-bit word to this output stream in Big Endian format as four
	 * bytes.
	 */

	public static void outputWord(int aWord, OutputStream out) throws IOException {

		out.write((byte) (aWord >> 24));
		out.write((byte) (aWord >> 16));
		out.write((byte) (aWord >> 8));
		out.write((byte) aWord);
	}

	public static int rotl(int x, int n) {

		return (x << n) | (x >>> (32 - n));
	}

	public static int rotr(int x, int n) {

		return (x >>> n) | (x << (32 - n));
	}

	/**
	 *  Sets all elements of <i>array</i> to <i>aByte</i>.
	 */

	public static void setArray(byte[] array, byte aByte) {

		if (array == null)
			return;

		for (int i = 0; i < array.length; i++)
			array[i] = aByte;
	}

	/**
	 *  Sets all elements of <i>array</i> to <i>anInt</i>.
	 */

	public static void setArray(int[] array, int anInt) {

		for (int i = 0; i < array.length; i++)
			array[i] = anInt;
	}

	/**
	 *  Converts a 16 bit int into an array of bytes in Big Endian format.
	 */

	public static byte[] shortToBytes(short shortVal) {

		byte[] bytes = new byte[2];

		bytes[0] = (byte) (shortVal >> 8);
		bytes[1] = (byte) shortVal;

		return bytes;
	}

	/**
	 *  Converts an array of shorts(16 bit) into an array of bytes(8 bit), two
	 * bytes per short in Big Endian format.
	 */

	public static void shortsToBytes(short[] shorts, byte[] bytes) {

		for (int i = 0, j = 0; i < shorts.length; i++) {

			bytes[j++] = (byte) (shorts[i] >> 8);
			bytes[j++] = (byte) shorts[i];
		}
	}

	/**
	 *  Returns the two's complement bytes of this bignum in Big Endian format,
	 * with a leading zero byte removed.
	 */

	public static byte[] toByteArray(BigInteger bignum) {

		byte[] byteArray = bignum.toByteArray();

		if (byteArray[0] == 0 && byteArray.length > 1) {

			byte[] newByteArray = new byte[byteArray.length - 1];

			System.arraycopy(byteArray, 1, newByteArray, 0, newByteArray.length);

			return newByteArray;
		}

		return byteArray;
	}

	/**
	 *  Returns a byte array representation of <i>obj</i> using <tt>output</tt>
	 * .
	 */

	public static byte[] toBytes(Streamable obj) {

		ByteArrayOutputStream out = new ByteArrayOutputStream();

		try {
			obj.output(out);

			return out.toByteArray();
		}

		catch (IOException except) {

			return new byte[0];
		}
	}

	/**
	 *  Converts an array of bytes into a hex string.
	 *  Methods uses the <tt>toHexString</tt> method with <tt>offSet,length</tt>
	 * equal to <tt>0,array.length</tt> respectively. If <tt>array==null</tt>,then
	 * empty string is returned.
	 *
	 *  @param array An array of bytes.
	 *  @return A hex string representation.
	 */

	public static String toHexString(byte[] array) {

		if (array == null)
			return "";

		return toHexString(array, 0, array.length);
	}

	/**
	 *  Converts <i>length</i> bytes starting at <i>offSet</i> to a hexadecimal
	 * string.
	 */

	public static String toHexString(byte[] array, int offSet, int length) {

		final String hex = "0123456789abcdef";

		StringBuffer hexBuffer = new StringBuffer();

		for (int i = offSet; i < offSet + length; ++i) {

			hexBuffer.append(hex.charAt((array[i] & 0xff) >> 4));
			hexBuffer.append(hex.charAt(array[i] & 0xf));
		}

		return hexBuffer.toString();
	}

	/**
	 *  Converts  a 32 bit word into four bytes in Big Endian format.
	 */

	public static byte[] wordToBytes(int wordVal) {

		byte[] bytes = new byte[4];

		bytes[0] = (byte) (wordVal >> 24);
		bytes[1] = (byte) (wordVal >> 16);
		bytes[2] = (byte) (wordVal >> 8);
		bytes[3] = (byte) wordVal;

		return bytes;
	}

	/**
	 *  Converts <i>count</i> words(32 bit) starting at <i>offSet</i> into
	 * bytes(8 bit) starting at <i>byteOffSet</i>, four bytes per word in Big
	 * Endian format.
	 */

	public static void wordsToBytes(int[] words, int offSet, byte[] bytes, int byteOffSet, int count) {

		for (int i = offSet, j = byteOffSet; i < offSet + count; i++) {

			bytes[j++] = (byte) (words[i] >> 24);
			bytes[j++] = (byte) (words[i] >> 16);
			bytes[j++] = (byte) (words[i] >> 8);
			bytes[j++] = (byte) words[i];
		}
	}

	/**
	 *  Calls <tt>wordsToBytes(words,0,bytes,0,words.length)</tt>.
	 */

	public static void wordsToBytes(int[] words, byte[] bytes) {

		wordsToBytes(words, 0, bytes, 0, words.length);
	}
}
