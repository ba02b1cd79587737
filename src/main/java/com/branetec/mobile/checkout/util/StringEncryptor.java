/*
 * Encrypts and decrypts strings with AES under a key derived once per instance by PBKDF2 from a
 * fixed pass phrase and salt. Ciphertext travels as uppercase hexadecimal. encrypt turns UTF-8
 * bytes into cipher bytes and then into hex, and decrypt undoes each step in reverse, so text
 * round-trips only between instances built with the same constants.
 */
package com.branetec.mobile.checkout.util;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class StringEncryptor
{
    private static final String HEX = "0123456789ABCDEF";
    private byte[] rawKey = new byte[outputKeyLength];
    /**
     * Key length in bits handed to PBEKeySpec, so PBKDF2 yields a 32-byte key and the cipher runs
     * as AES-256.
     */
    private static final int outputKeyLength = 32 * 8;

    private static void appendHex(final StringBuffer sb, final byte b)
    {
        // Writes the high nibble first and masks after the shift so negative bytes come out right:
        // 0x3C gives "3C" and -1 (0xFF) gives "FF".
        sb.append(StringEncryptor.HEX.charAt((b >> 4) & 0x0f)).append(StringEncryptor.HEX.charAt(b & 0x0f));
    }

    private static byte[] getRawKey(final char passPhrase[], final byte[] pBoxSalt)
    {
        byte[] keyBytes = new byte[outputKeyLength];
        try
        {
            final int numIterations = 1000;
            // Every construction repeats all 1000 rounds of PBKDF2 over HMAC-SHA1, so reuse one
            // instance rather than building a new one per call.
            final SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance("PBKDF2WithHmacSHA1");
            final PBEKeySpec keySpec = new PBEKeySpec(passPhrase,pBoxSalt,numIterations,outputKeyLength);
            final SecretKey secretKey = keyFactory.generateSecret(keySpec);
            keyBytes = secretKey.getEncoded();
        }
        catch (final Exception e1)
        {
            keyBytes = new byte[outputKeyLength];
        }
        return keyBytes;
    }

    public static byte[] toByte(final String hexString)
    {
        final int len = hexString.length() / 2;
        final byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
        {
            // Each pair of hex digits becomes one byte: "FF" parses to 255 and byteValue wraps it
            // to -1. A trailing odd digit is dropped, and a non-hex pair throws
            // NumberFormatException.
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return result;
    }

    public static String toHex(final byte[] buf)
    {
        if (buf == null)
        {
            return "";
        }
        final StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++)
        {
            StringEncryptor.appendHex(result, buf[i]);
        }
        return result.toString();
    }

    public StringEncryptor()
    {
        final String pboxFillString = "SALT_PLACEHOLDER";
        final String passPhrase = "PASSPHRASE_PLACEHOLDER";
        rawKey = getRawKey(passPhrase.toCharArray(),pboxFillString.getBytes(Charset.forName("UTF-8")));
    }

    public String decrypt(final String encryptedStr) throws Exception
    {
        final byte[] enc = toByte(encryptedStr);
        final byte[] result = decrypt(rawKey,enc);
        return new String(result,Charset.forName("UTF-8"));
    }

    public String encrypt(final String cleartext) throws Exception
    {
        final byte[] result = encrypt(rawKey,cleartext.getBytes(Charset.forName("UTF-8")));
        return toHex(result);
    }

    private byte[] encrypt(final byte[] raw,final byte[] clear) throws Exception
    {
        final SecretKeySpec skeySpec = new SecretKeySpec(raw,"AES");
        // The bare "AES" transformation takes the provider's default mode and padding, and decrypt
        // asks for the same string so it can read this output.
        final Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE,skeySpec);
        final byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }

    private byte[] decrypt(final byte[] raw,final byte[] encrypted) throws Exception
    {
        final SecretKeySpec skeySpec = new SecretKeySpec(raw,"AES");
        final Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE,skeySpec);
        final byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }
}
