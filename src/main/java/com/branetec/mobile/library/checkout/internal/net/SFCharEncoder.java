package com.branetec.mobile.library.checkout.internal.net;

import com.branetec.mobile.library.checkout.datamodel.BaseModel;
import com.branetec.mobile.library.checkout.datamodel.account.Account;
import com.branetec.mobile.library.commons.logging.Logger;

import java.io.CharArrayWriter;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Arrays;
import java.util.BitSet;

/**
 * <p>This class encodes URL parameters. This is a modified version of the {@link java.net.URLEncoder} logic
 * working on character arrays.</p>
 */
public class SFCharEncoder {
	/**
	 * <p>Default encoding</p>
	 */
	public static final String DEFAULT_ENCODING = "UTF-8";
	/**
	 * Indexed by character code. Only ASCII letters, digits, space, "-", "_", "." and "*" are set;
	 * everything else is percent-encoded as UTF-8.
	 */
	static BitSet dontNeedEncoding;
	/**
	 * Equals 32. Subtracting it turns a lowercase hex digit from forDigit into uppercase, so 'c'
	 * becomes 'C'.
	 */
	static final int caseDiff = ('a' - 'A');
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
		dontNeedEncoding.set(' '); /*
		 * encoding a space to a + is done in the encode() method
		 */

		dontNeedEncoding.set('-');
		dontNeedEncoding.set('_');

		dontNeedEncoding.set('.');
		dontNeedEncoding.set('*');

	}

	/**
	 * Encodes the content of the builder as UTF-8 bytes.
	 */
	public static byte[] convertStringBuilderToByteArray(StringBuilder sb) {

		byte[] result = null;
		try {
			// Returns null if encoding fails, for example on an unpaired surrogate.
			ByteBuffer bb = Charset.forName(DEFAULT_ENCODING).newEncoder().encode(CharBuffer.wrap(sb));

			int length = bb.limit();
			// The backing array is returned directly only when it is exactly full; otherwise just
			// the used bytes are copied.
			if (length == bb.capacity()) {
				result = bb.array();
			} else {
				result = new byte[length];
				bb.get(result);
			}
		} catch (CharacterCodingException e) {
			Logger.e(e);
		}
		return result;
	}

	/**
	 * Returns null, not an empty buffer, for null or empty input. For example, "a b/é" becomes
	 * "a+b%2F%C3%A9".
	 */
	public static StringBuffer encode(char s[]) throws UnsupportedEncodingException {
		if (s == null || s.length == 0)
			return null;
		StringBuffer out = new StringBuffer(s.length);
		CharArrayWriter charArrayWriter = new CharArrayWriter();

		for (int i = 0; i < s.length;) {
			int c = s[i];
			if (dontNeedEncoding.get(c)) {
				if (c == ' ') {
					c = '+';
				}
				out.append((char) c);
				i++;
			} else {
				// convert to external encoding before hex conversion
				do {
					// Gathers the whole run of characters that need encoding, so a surrogate pair
					// is converted to UTF-8 as one code point.
					charArrayWriter.write(c);
					/*
					 * If this character represents the start of a Unicode surrogate pair, then pass in two characters.
					 * It's not clear what should be done if a bytes reserved in the surrogate pairs range occurs
					 * outside of a legal surrogate pair. For now, just treat it as if it were any other character.
					 */
					if (c >= 0xD800 && c <= 0xDBFF) {
						// A high surrogate is joined with a following low surrogate; a lone
						// surrogate is written as it is.
						if ((i + 1) < s.length) {
							int d = s[i + 1];
							if (d >= 0xDC00 && d <= 0xDFFF) {
								charArrayWriter.write(d);
								i++;
							}
						}
					}
					i++;
				} while (i < s.length && !dontNeedEncoding.get((c = s[i])));

				charArrayWriter.flush();

				byte[] ba = toBytes(charArrayWriter.toCharArray());
				for (int j = 0; j < ba.length; j++) {
					out.append('%');
					// Each byte is written as high nibble then low nibble, so 0xC3 gives "%C3".
					int ch = Character.forDigit((ba[j] >> 4) & 0xF, 16);
					// converting to use uppercase letter as part of
					// the hex value if ch is a letter.
					if (Character.isLetter(ch)) {
						ch -= caseDiff;
					}
					out.append((char) ch);
					ch = Character.forDigit(ba[j] & 0xF, 16);
					if (Character.isLetter(ch)) {
						ch -= caseDiff;
					}
					out.append((char) ch);
				}
				// Cleared so the next run does not repeat these characters.
				charArrayWriter.reset();
			}

		}

		return out;
	}

	/**
	 * This method is used to convert Account Details to JSON String which is used for account creation as well as
	 * authentication
	 *
	 * @param account
	 * @param password
	 */
	public static StringBuilder getAccountRegistrationInfo(Account account, char[] password) {
		// The password is inserted right after the first character, which is expected to be the
		// opening "{" of the account JSON. Only quote and backslash are escaped.
		StringBuilder payload = new StringBuilder(BaseModel.toJson(account));
		StringBuilder passwordMutable = new StringBuilder();
		for (char ch : password) {
			// escape characters that would end or break the JSON string value
			if (ch == '"' || ch == '\\') {
				passwordMutable.append('\\');
			}
			passwordMutable.append(ch);
		}
		payload.insert(1, "\"password\": \"" + passwordMutable + "\"" + ",");
		// Clears the escaped copy; the caller's password array is left as it is.
		passwordMutable.setLength(0);
		return payload;
	}

	/**
	 * <p>Convert a character array to byte array<p/>
	 */
	private static byte[] toBytes(char[] data) throws UnsupportedEncodingException {
		CharBuffer cb = CharBuffer.wrap(data);
		Charset cs;
		try {
			cs = Charset.forName(DEFAULT_ENCODING);
		} catch (IllegalCharsetNameException e) {
			throw new UnsupportedEncodingException(DEFAULT_ENCODING);
		} catch (UnsupportedCharsetException e) {
			throw new UnsupportedEncodingException(DEFAULT_ENCODING);
		}
		ByteBuffer bb = cs.encode(cb);
		byte[] encoded = java.util.Arrays.copyOfRange(bb.array(), bb.position(), bb.limit());
		// Only the encoded range is copied out, then the buffer is zeroed so the plain bytes do
		// not linger there.
		Arrays.fill(bb.array(), (byte) 0);
		return encoded;
	}
}
