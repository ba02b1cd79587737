/*
 * Hashes a user id with MD5 or SHA-256 and returns the digest as lowercase hex, wrapping a missing
 * algorithm in CSFSDKException.
 */
package com.branetec.mobile.library.checkout.util;

import com.branetec.mobile.library.checkout.internal.exception.CSFSDKException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CUserUtil
{
	public static String generateMD5sum(String userId) throws CSFSDKException
	{
		String md5sum = null;
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so the same id hashes alike only where
			// that charset is the same.
			md.update(userId.getBytes());

			byte[] digest = md.digest();
			StringBuffer sb = new StringBuffer();
			for (byte b : digest)
			{
				// Masking with 0xff stops negative bytes from sign-extending, and %02x pads to two
				// digits: byte -1 gives "ff" and byte 5 gives "05". An MD5 digest yields 32
				// characters.
				sb.append(String.format("%02x", b & 0xff));
			}

			md5sum = sb.toString();

		}
		catch (NoSuchAlgorithmException e)
		{
			throw new CSFSDKException(e);
		}
		return md5sum;
	}

	public static String generateSHAsum(String userId) throws CSFSDKException
	{
		String shaSum = null;
		try
		{
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(userId.getBytes());

			byte[] digest = md.digest();
			StringBuffer sb = new StringBuffer();
			for (byte b : digest)
			{
				// Uses the same hex encoding as above, and a SHA-256 digest yields 64 characters.
				sb.append(String.format("%02x", b & 0xff));
			}

			shaSum = sb.toString();

		}
		catch (NoSuchAlgorithmException e)
		{
			throw new CSFSDKException(e);
		}
		return shaSum;
	}
}
