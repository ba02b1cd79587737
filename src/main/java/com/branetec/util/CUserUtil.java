/*
 * Hashes an email address with MD5 and returns the digest as a lowercase hexadecimal string.
 */
package com.branetec.util;

import com.branetec.internal.exception.CSFSDKException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CUserUtil
{
    public static String generateMD5sum(String emailAddress)
    {
        String md5sum = null;

        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, and the address is neither trimmed nor
            // lowercased before hashing.
            digest.update(emailAddress.getBytes());
            byte[] bytes = digest.digest();
            StringBuffer sb = new StringBuffer();

            for (byte b : bytes)
            {
                // Masking with 0xff makes the byte unsigned, and %02x pads it to two digits, so 16
                // digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            md5sum = sb.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            // A missing MD5 provider is rethrown as the SDK's unchecked exception.
            throw new CSFSDKException(e);
        }

        return md5sum;
    }

}
