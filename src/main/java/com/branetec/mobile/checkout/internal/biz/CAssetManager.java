/*
 * Identifies where an image came from and fingerprints local content. sourceTypeFromUri maps a
 * URI's scheme and URL text to an AssetSourceType, and sane gives scheme-less URIs a file scheme
 * so they can be classified and opened. getContentSha1 opens local content through the
 * ContentResolver and passes the stream to stream2sha, which digests it and formats the result
 * with bytes2hex.
 */
package com.branetec.mobile.checkout.internal.biz;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.BranetecUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

public class CAssetManager {

	private static final CLogger sLogger = CLogger.getInstance(CAssetManager.class.getName());

	static final String SHA_1 = "SHA-1";

	public static enum AssetSourceType {
		LOCAL, REMOTE, BRANETEC, GOOGLE, FACEBOOK, INSTAGRAM, AGGREGATION, UNKNOWN
	}

	public enum AssetStatus {
		AVAILABLE, UNAVAILABLE, UNKNOWN, NOTSET
	}

	/**
	 * Each byte becomes two lowercase hex digits; Formatter treats a negative byte as unsigned, so
	 * -1 becomes "ff" and a 20-byte SHA-1 digest gives 40 characters.
	 */
	private static final String bytes2hex(byte[] bytes) {
		Formatter formatter = new Formatter();
		for (byte b : bytes) {
			formatter.format("%02x", b);
		}
		return formatter.toString();
	}

	public static final String getContentSha1(Context context, Uri inputUri)
			throws IOException {

		String sha1 = null;
		InputStream is = null;

		try {

			// Remote http and https URIs return null without being read. A missing algorithm is
			// logged and also yields null, while an IOException from opening or reading propagates
			// after the stream is closed in finally.
			String srcScheme = inputUri.getScheme();
			if ("http".equalsIgnoreCase(srcScheme)
					|| "https".equalsIgnoreCase(srcScheme)) {
				sLogger.debug("Skip computing remote image shasum " + inputUri);
				return null;
			}

			long strt = System.currentTimeMillis();

			is = context.getContentResolver().openInputStream(inputUri);

			sha1 = stream2sha(is, SHA_1);

			long end = System.currentTimeMillis();
			sLogger.debug(sha1 + "  " + inputUri + ": " + (end - strt)
					+ " msecs");
		} catch (NoSuchAlgorithmException e) {
			sLogger.debug("Error occurred while computing shasum. ", e);

		} finally {
			BranetecUtils.quietlyClose(is);
		}

		return sha1;

	}

	/**
	 * Make sure uri has a proper scheme, local file URIs fall back to "file"
	 * if none exists.
	 * 
	 * @param uri
	 * @return 'uri' (or a revised copy) which is guaranteed to have a scheme.
	 */
	public static final Uri sane(Uri uri) {
		if (uri == null)
			return null;

		if (uri.getScheme() == null) {
			uri = Uri.fromFile(new File(uri.getPath()));
		}
		return uri;
	}

	/**
	 * Throws IllegalArgumentException for any other scheme, including a null one, so scheme-less
	 * URIs need to go through sane first.
	 */
	public static final AssetSourceType sourceTypeFromUri(Uri uri) {

		String scheme = uri.getScheme();
		AssetSourceType retval = AssetSourceType.UNKNOWN;

		if (ContentResolver.SCHEME_CONTENT.equals(scheme)
				|| ContentResolver.SCHEME_FILE.equals(scheme)
                || ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
           retval = AssetSourceType.LOCAL;
        } else if ("http".equalsIgnoreCase(scheme)
				|| "https".equalsIgnoreCase(scheme)) {
			String url = uri.toString();
			// Hosts are matched as substrings of the whole URL, in this order, so a URL that
			// mentions more than one takes the first match.
			if (url.contains("googleusercontent.com")) {
				retval = AssetSourceType.GOOGLE;
			} else if (url.contains("fbcdn.net")) {
				retval = AssetSourceType.FACEBOOK;
			} else if(url.contains("instagram.com")) { 
				retval = AssetSourceType.INSTAGRAM;
			} else {
				retval = AssetSourceType.REMOTE;
			}
		} else {
			throw new IllegalArgumentException("Unknown scheme: '" + scheme
					+ "'");
		}

		return retval;
	}

	public final static String stream2sha(InputStream is, String algorithm) throws IOException,
			NoSuchAlgorithmException {

		MessageDigest mdigest = MessageDigest
				.getInstance(algorithm);
		byte[] dataBytes = new byte[8192];

		int nread = 0;
		long total = 0;

		// Reads in 8192-byte chunks until read returns -1; the stream is left open for the caller
		// to close.
		while ((nread = is.read(dataBytes)) > 0) {
			mdigest.update(dataBytes, 0, nread);
			total += nread;
		}

		sLogger.debug("Total read: " + total);
		String sha1 = bytes2hex(mdigest.digest());
		return sha1;
	}
}
