/*
 * Provides helpers for image assets: normalizing uris, classifying where a uri points, and
 * computing a SHA-1 hex digest of local content. getContentSha1 opens the uri through the
 * ContentResolver and streams it into stream2sha. stream2sha hashes the data chunk by chunk and
 * formats the digest with bytes2hex. Uris with an http or https scheme are never hashed.
 */
package com.branetec.mobile.library.checkout.internal.biz;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

public class CAssetManager {

    public static enum AssetSourceType {LOCAL, REMOTE, BRANETEC, GOOGLE, FACEBOOK, INSTAGRAM, AGGREGATION, UNKNOWN}

    public static enum AssetStatus {AVAILABLE, UNAVAILABLE, UNKNOWN, NOTSET}

    static final String SHA_1 = "SHA-1";

    /**
     * Writes each byte as two lowercase hex digits, with negative bytes treated as unsigned (-1
     * becomes "ff"). SHA-1's 20 bytes therefore give 40 characters.
     */
    private static final String bytes2hex(byte[] bytes) {
        final Formatter formatter = new Formatter();
        for (byte b : bytes) {
            formatter.format("%02x", b);
        }
        return formatter.toString();
    }

    /**
     * Computes the SHA-1 of the content behind a local uri. Remote (http/https)
     * uris are skipped and yield null, as does a missing SHA-1 implementation.
     */
    public static final String getContentSha1(final Context context, final Uri uri) throws IOException {

        final String scheme = uri.getScheme();
        // The scheme is compared case-insensitively. A null scheme matches neither value and falls
        // through to opening the stream.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            Logger.d("Skip computing remote image shasum " + uri);
            return null;
        }

        InputStream in = null;
        long before;
        try {
            before = System.currentTimeMillis();
            final ContentResolver cr = context.getContentResolver();
            try {
                in = cr.openInputStream(uri);
                final String sha1 = stream2sha(in, SHA_1);
                final long after = System.currentTimeMillis();
                Logger.d(sha1 + "  " + uri + ": " + (after - before) + " msecs");
                return sha1;
            } catch (NoSuchAlgorithmException e) {
                Logger.d("Error occurred while computing shasum. ", e);
            }
        } finally {
            // Closes the stream on every exit path, including a propagating IOException.
            BranetecUtils.quietlyClose(in);
        }
        return null;
    }

    public static final Uri sane(Uri uri) {
        if (uri == null) return null;
        if (uri.getScheme() == null) {
            uri = Uri.fromFile(new File(uri.getPath()));
        }
        return uri;
    }

    /**
     * Local schemes are matched case-sensitively and http(s) case-insensitively. The host checks
     * are substring matches on the whole uri string, tested in the order shown, so text in the
     * path or query also counts. Any other scheme, including null, throws
     * IllegalArgumentException.
     */
    public static final AssetSourceType sourceTypeFromUri(final Uri uri) {
        final String scheme = uri.getScheme();
        if ("content".equals(scheme) ||
                "file".equals(scheme) ||
                "android.resource".equals(scheme)) {
            return AssetSourceType.LOCAL;
        } else if ("http".equalsIgnoreCase(scheme) ||
                "https".equalsIgnoreCase(scheme)) {
            if (uri.toString().contains("googleusercontent.com")) {
                return AssetSourceType.GOOGLE;
            } else if (uri.toString().contains("fbcdn.net")) {
                return AssetSourceType.FACEBOOK;
            } else if (uri.toString().contains("instagram.com")) {
                return AssetSourceType.INSTAGRAM;
            } else {
                return AssetSourceType.REMOTE;
            }
        }
        throw new IllegalArgumentException("Unknown scheme: '" + scheme + "'");
    }

    public static final String stream2sha(final InputStream in, final String algo) throws IOException, NoSuchAlgorithmException {
        final MessageDigest md = MessageDigest.getInstance(algo);
        // The data is hashed in 8 KB chunks, so the content is never held in memory all at once.
        final byte[] buf = new byte[8192];
        long n = 0;
        int read;
        // The loop stops at end of stream, when read returns -1.
        while (0 < (read = in.read(buf))) {
            md.update(buf, 0, read);
            n += read;
        }
        Logger.d("Total read: " + n);
        return bytes2hex(md.digest());
    }
}
