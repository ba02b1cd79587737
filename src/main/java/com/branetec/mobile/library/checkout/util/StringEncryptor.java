/*
 * Encrypts and decrypts strings with AES, using a key derived once in the constructor by
 * PBKDF2WithHmacSHA1 (1000 iterations) from a fixed secret and salt. encrypt turns UTF-8 bytes
 * into cipher bytes and then uppercase hex; decrypt reverses it with toByte, the cipher and UTF-8
 * decoding. Because every instance derives from the same inputs, text encrypted by one instance
 * can be decrypted by another when derivation succeeds.
 */
package com.branetec.mobile.library.checkout.util;

import java.nio.charset.Charset;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class StringEncryptor
{
    // define the length of the generated key
    private final static int outputKeyLength = 256;

    private final static String HEX = "0123456789ABCDEF";

    /**
     * Replaced in the constructor by the derived key.
     */
    private byte[] rawKey = new byte[outputKeyLength];

    public StringEncryptor()
    {

        final char[] secret = "PLACEHOLDER_SECRET".toCharArray();
        final byte[] salt = "PLACEHOLDER_SALT".getBytes(Charset.forName("UTF-8"));

        rawKey = getRawKey(secret, salt);
    }

    private static void appendHex(final StringBuffer sb, final byte b)
    {
        // The mask removes sign extension: byte -1 (0xFF) gives (-1 >> 4) & 0x0f = 15, so "FF" is
        // written.
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    private static byte[] getRawKey(final char[] secret, final byte[] salt)
    {
        byte[] keyGen = new byte[outputKeyLength];

        try
        {
            // get the generator
            final SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");

            // iteration count for key derivation
            final int iterations = 1000;
            // PBEKeySpec takes its length in bits, so a successful derivation returns 32 bytes, an
            // AES-256 key.
            final KeySpec keyspec = new PBEKeySpec(secret, salt, iterations, outputKeyLength);
            final SecretKey tmp = factory.generateSecret(keyspec);
            keyGen = tmp.getEncoded();
        }
        catch (Exception e)
        {
            // Fall back to the zero-filled buffer.
        }

        return keyGen;
    }

    public static byte[] toByte(final String hexString)
    {
        // Two characters per byte: "0AFF" gives {0x0A, -1}. An odd trailing character is dropped,
        // and a non-hex pair throws NumberFormatException.
        final int len = hexString.length() / 2;
        final byte[] result = new byte[len];
        for(int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;
    }

    public static String toHex(final byte[] buf)
    {
        if(buf == null)
            return "";

        final StringBuffer result = new StringBuffer(2 * buf.length);
        for(int i = 0; i < buf.length; i++)
            appendHex(result, buf[i]);
        return result.toString();
    }

    public String decrypt(final String encryptedString) throws Exception
    {
        // Input must be hex from encrypt. Wrong data or padding makes the cipher throw, and the
        // exception reaches the caller.
        final byte[] decryptedByteArray = toByte(encryptedString);

        final byte[] clear = decrypt(rawKey, decryptedByteArray);

        return new String(clear, Charset.forName("UTF-8"));

    }

    public String encrypt(final String stringToencrypt) throws Exception
    {
        final byte[] clear = stringToencrypt.getBytes(Charset.forName("UTF-8"));

        final byte[] encryptedByteArray = encrypt(rawKey, clear);
        return toHex(encryptedByteArray);

    }

    private byte[] encrypt(final byte[] raw, final byte[] clear) throws Exception
    {
        final SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // "AES" alone uses the provider's default mode and padding. decrypt requests the same
        // transformation, so both sides must stay identical.
        final Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        return cipher.doFinal(clear);
    }

    private byte[] decrypt(final byte[] raw, final byte[] encrypted) throws Exception
    {
        final SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        final Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        return cipher.doFinal(encrypted);

    }

}
