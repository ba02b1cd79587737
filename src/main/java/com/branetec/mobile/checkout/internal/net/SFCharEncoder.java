package com.branetec.mobile.checkout.internal.net;

import com.branetec.mobile.checkout.datamodel.BaseModel;
import com.branetec.mobile.checkout.datamodel.account.Account;

import java.io.CharArrayWriter;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Arrays;
import java.util.BitSet;

/**
 * Percent-encoding and UTF-8 helpers for request bodies.
 */
public class SFCharEncoder {

	public static final String DEFAULT_ENCODING = "UTF-8";

	/**
	 * Returns a byte[] from an {@link java.lang.StringBuilder}.
	 */
	public static byte[] convertStringBuilderToByteArray(StringBuilder builder) {
		CharBuffer charBuffer = CharBuffer.wrap(builder);
		ByteBuffer byteBuffer;

		try {
			Charset charset = StandardCharsets.UTF_8;
			CharsetEncoder charsetEncoder = charset.newEncoder();
			byteBuffer = charsetEncoder.encode(charBuffer);

			// The limit is the number of bytes actually encoded, and it can be less than the
			// buffer's capacity.
			int bytesPrepared = byteBuffer.limit();
			byte[] array = null;

			// When limit equals capacity, the backing array holds exactly the encoded bytes and is
			// returned without copying. Otherwise only the first limit bytes are copied out, so no
			// unused trailing bytes are returned.
			if(bytesPrepared == byteBuffer.capacity()) {
				array = byteBuffer.array();

			} else {
				array = new byte[bytesPrepared];
				byteBuffer.get(array);
			}
			return array;
		} catch (CharacterCodingException e)
		{
			// A fresh encoder reports malformed input, such as an unpaired surrogate, instead of
			// replacing it. That case ends here, and the method returns null, so callers must
			// handle null.
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * Percent-encodes the given characters as UTF-8, with space written as '+'.
	 * Returns null for null or empty input.
	 */
	public static StringBuffer encode(char[] chars) throws UnsupportedEncodingException {
		if (chars == null || chars.length == 0) {
			return null;
		}
		// The capacity is only a starting size; each encoded byte takes three characters, so the
		// buffer grows as needed.
		StringBuffer buf = new StringBuffer(chars.length);
		CharArrayWriter charArrayWriter = new CharArrayWriter();
		byte[] bytes;

		// i advances inside both branches rather than in the loop header, because the encoding
		// branch uses up a whole run of characters at once.
		for (int i = 0; i < chars.length;) {
			char ch = chars[i];

			// Encode the safe and unsafe characters
			if (dontNeedEncoding.get(ch)) {
				// space is written as +
				if (ch == ' ') {
					ch = '+';
				}
				buf.append((char) ch);
				i++;
			} else {
				// Separate out characters that need encoding and encode them
				// together
				do {
					charArrayWriter.write(ch);
					// A high surrogate followed by a low one is written as a pair so that toBytes
					// sees the whole code point. A lone surrogate is written alone, and
					// Charset.encode replaces it with '?', which comes out as %3F.
					if (ch >= 0xD800 && ch <= 0xDBFF) { // high surrogate?
						if (i + 1 < chars.length) {
							int d = chars[i + 1];
							if (d >= 0xDC00 && d <= 0xDFFF) { // low surrogate?
								charArrayWriter.write(chars[++i]); // write low
							}
						}
					}
					i++;
				} while (i < chars.length && !dontNeedEncoding.get((ch = chars[i])));

				charArrayWriter.flush();

				// The whole run is encoded in one call, so multi-byte characters stay intact; for
				// example 'é' becomes the bytes C3 A9 and is written as %C3%A9.
				bytes = toBytes(charArrayWriter.toCharArray());

				for (int j = 0; j < bytes.length; j++) {
					buf.append('%');
					// The mask drops the sign bits that >> keeps for bytes of 0x80 and above. For
					// example, (byte) 0xC3 >> 4 is -4, and -4 & 0xF is 0xC.
					int ch3 = Character.forDigit((bytes[j] >> 4) & 0xF, 16);
					// converting to use uppercase letter as part of
					// the hex value if ch is a letter.
					if (Character.isLetter(ch3)) {
						// forDigit returns lowercase letters, so subtracting caseDiff (32) turns
						// 'c' into 'C' and the hex digits come out uppercase.
						ch3 -= caseDiff;
					}

					buf.append((char) ch3);
					int ch4 = Character.forDigit(bytes[j] & 0xF, 16);

					if (Character.isLetter(ch4)) {
						ch4 -= caseDiff;
					}
					buf.append((char) ch4);
				}
				// The writer is reset so that the next run does not encode this run's characters
				// again.
				charArrayWriter.reset();
			}
		}
		return buf;
	}

	/**
	 * Only bits 0 to 255 are ever set, and BitSet.get returns false past them, so any char above
	 * 255 is always percent-encoded.
	 */
	static BitSet dontNeedEncoding;
	static final int caseDiff = ('a' - 'A');

	/*
	 * Only alphanumerics, space and the characters -_.* pass unencoded.
	 * Space is turned into '+' in encode().
	 */
	static {
		dontNeedEncoding = new BitSet(256);
		int i;
		for (i = 'a'; i <= 'z'; i++) {
			dontNeedEncoding.set(i);
		}
		for (i = 'A'; i <= 'Z'; i++) {
			dontNeedEncoding.set(i);
		}
		for (i = '0'; i <= '9'; i++) {
			dontNeedEncoding.set(i);
		}
		dontNeedEncoding.set('\u0020'); // encoding a space to a + is done in
		// encode()
		dontNeedEncoding.set('-');
		dontNeedEncoding.set('_');
		dontNeedEncoding.set('.');
		dontNeedEncoding.set('*');

	}

	/**
	 * Utility method to convert a java char[] to an encoded byte[] using the UTF-8 CharSet.
	 */
	private static byte[] toBytes(char[] c) throws UnsupportedEncodingException {
		CharBuffer charBuffer = CharBuffer.wrap(c);
		Charset charset = null;
		try {
			// The lookup exceptions are rethrown as the checked UnsupportedEncodingException that
			// encode() declares.
			charset = Charset.forName(DEFAULT_ENCODING);
		} catch (IllegalCharsetNameException e) {
			throw new UnsupportedEncodingException(DEFAULT_ENCODING);
		} catch (UnsupportedCharsetException e) {
			throw new UnsupportedEncodingException(DEFAULT_ENCODING);
		}
		ByteBuffer byteBuffer = charset.encode(charBuffer);
		// Only the bytes from position to limit are copied, because the buffer's backing array can
		// be longer than the encoded data.
		byte[] array = Arrays.copyOfRange(byteBuffer.array(), byteBuffer.position(), byteBuffer.limit());
		Arrays.fill(byteBuffer.array(), (byte) 0); // clear sensitive data
		return array;
	}


	/**
	 * Return a java.lang.StringBuilder object that is pre-filled with the user password and information which
	 * will be transmitted to the server, via the encoded body of a Connection request.
	 */
	public static StringBuilder getAccountRegistrationInfo(Account account, char[] password) {
		// insert(1, ...) puts the password field right after the first character, so this relies
		// on the account JSON being an object that starts with '{'. The trailing comma needs at
		// least one field after it.
		StringBuilder builder = new StringBuilder(BaseModel.toJson(account));
		StringBuilder passwordBuilder = new StringBuilder();
        // Only '"' and '\' are escaped; for example, the password a"b is written as a\"b. A null
        // password throws NullPointerException.
        for (char ch: password) {
        	// escape characters that would end the JSON string
        	if (ch == '"' || ch == '\\') {
        		passwordBuilder.append('\\');
        	}
        	passwordBuilder.append(ch);
        }
		// insert changes builder in place and returns it, so authPassword and builder are the same
		// object.
		StringBuilder authPassword = builder.insert(1, "\"password\": \"" + passwordBuilder + "\",");
		passwordBuilder.setLength(0); // clear sensitive data
		return authPassword;
	}
}
