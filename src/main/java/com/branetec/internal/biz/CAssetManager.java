/*
 * Keeps one asset row per source URI string, with its source type and, for local content only,
 * byte size and SHA-1 digest. persistAssetFromExclusive looks the URI up first and returns an
 * existing rowid; only a new URI is classified by sourceTypeFromUri, measured, hashed and
 * inserted. Hashing streams content through MessageDigest in 8 KB chunks in stream2sha and renders
 * the digest as lowercase hex with bytes2hex, and http or https URIs are never downloaded for
 * hashing. Rows are read back by rowid or URI through one shared column list that newFromCursor
 * maps by position.
 */
package com.branetec.internal.biz;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.branetec.asset.UploadItem;
import com.branetec.internal.api.CSFNetworkUtils;
import com.branetec.internal.database.CDatabase;
import com.branetec.product.builder.SFProjectImage;
import com.branetec.util.CLogger;
import com.branetec.util.BranetecUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

/**
 * CAssetManager
 *
 *         Manages the asset table.
 */
public class CAssetManager {

    private static final CLogger sLogger = CLogger.getInstance(CAssetManager.class
            .getName());

    public static final String TABLE = "asset";

    public static final String SOURCE_URI = "source_uri";
    public static final String ASSET_SOURCE_TYPE = "asset_source_type";
    public static final String SIZE = "size";
    public static final String SHASUM = "shasum";

    /**
     * Passed to MessageDigest.getInstance; a SHA-1 digest is 20 bytes, so bytes2hex turns it into
     * 40 hex characters.
     */
    static final String SHA_1 = "SHA-1";

    /**
     * Column order here is the order newFromCursor reads; the trailing space lets " from " follow
     * directly.
     */
    private static final String SELECT_FIELDS = "select ROWID, " +
                                                  SOURCE_URI + ", " +
                                                  ASSET_SOURCE_TYPE + ", " +
                                                  SHASUM + ", " +
                                                  SIZE + " ";

    private static final String SELECT_BY_URI = SELECT_FIELDS +
                                                " from " +
                                                TABLE +
                                                " where " +
                                                SOURCE_URI +
                                                "=?";

    private static final String SELECT_BY_ID = SELECT_FIELDS +
                                               " from " +
                                               TABLE +
                                               " where ROWID=?";

   /**
    *
    * @param str
    * @return hex string
    */
    private static final String bytes2hex(byte[] str) {
        // Each byte becomes two lowercase hex digits and %x treats a byte as unsigned, so the
        // bytes 0x0a and (byte) 0xff give "0aff".
        Formatter formatter = new Formatter();

        for (byte b : str) {
            formatter.format("%02x", b);
        }

        return formatter.toString();
    }

    /**
     * Returns null when no row has this rowid; the cursor is closed in finally either way.
     */
    public static final CDBAsset findById(SQLiteDatabase db, long rowId) {
        CDBAsset result = null;
        Cursor cursor = null;
        try {
            cursor = CDatabase.rawQuery(db, SELECT_BY_ID,
                    new String[] { String.valueOf(rowId) });
            if (cursor.moveToFirst()) {
                result = newFromCursor(cursor);
            }
        } finally {
            CDatabase.closeCursor(cursor);
        }
        return result;
    }

    /**
     * Matches the exact text of uri.toString(), so two URIs that differ in text are separate rows;
     * a null uri throws NullPointerException.
     */
    static CDBAsset findByUri(SQLiteDatabase db, Uri uri) {
        CDBAsset result = null;
        Cursor cursor = null;
        try {
            cursor = CDatabase.rawQuery(db, SELECT_BY_URI,
                    new String[] { uri.toString() });
            if (cursor.moveToFirst()) {
                result = newFromCursor(cursor);
            }
        } finally {
            CDatabase.closeCursor(cursor);
        }
        return result;
    }

    /** If it is a remote image (e.g., http), don't pull down and compute sha. */
    public static final String getContentSha1(Context context, Uri uri) throws IOException {
        // Returns null when hashing is skipped or the SHA-1 algorithm is unavailable, while an
        // IOException from opening or reading the content propagates; the stream is closed in
        // finally in all cases.
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            sLogger.debug("Skip computing remote image shasum " + uri);
            return null;
        }

        InputStream stream = null;
        try {
            long start = System.currentTimeMillis();
            stream = context.getContentResolver().openInputStream(uri);
            String sha1 = stream2sha(stream, SHA_1);
            long elapsed = System.currentTimeMillis() - start;
            sLogger.debug(sha1 + "  " + uri + ": " + elapsed + " msecs");
            return sha1;
        } catch (NoSuchAlgorithmException e) {
            sLogger.debug("Error occurred while computing shasum. ", e);
        } finally {
            BranetecUtils.quietlyClose(stream);
        }
        return null;
    }

    /**
     * Reads by position in SELECT_FIELDS order; type text that is not an enum name makes valueOf
     * throw IllegalArgumentException.
     */
    private static CDBAsset newFromCursor(Cursor c) {
        int idx = 0;
        long rowId = c.getLong(idx++);
        String sourceUri = c.getString(idx++);
        CAssetManager$AssetSourceType sourceType = CAssetManager$AssetSourceType.valueOf(c.getString(idx++));
        String shasum = c.getString(idx++);
        long size = c.getLong(idx++);

        return new CDBAsset(rowId, sourceUri, sourceType, shasum, size);
    }

    static long persistAssetFromExclusive(//
            Context context, //
            SQLiteDatabase db, //
            Uri uri) throws IOException {
        // An existing row is returned without re-hashing, so content changed since the first
        // insert keeps its old size and shasum.
        CDBAsset acctAsset = findByUri(db, uri);

        long rowId;
        if (acctAsset != null) {
            sLogger.debug("Uri '" + uri + "' already in asset.");
            rowId = acctAsset.getRowId();
        } else {
            sLogger.debug("Uri '" + uri + "' is new asset, saving to asset table.");
            ContentValues values = new ContentValues();

            // Throws IllegalArgumentException for any other scheme, so nothing is inserted; sane
            // turns a scheme-less path into a file URI that passes this check.
            CAssetManager$AssetSourceType sourceType = CAssetManager.sourceTypeFromUri(uri);

            values.put(SOURCE_URI, uri.toString());
            values.put(ASSET_SOURCE_TYPE, sourceType.toString());

            sLogger.debug("sourceType=" + sourceType);

            // Only LOCAL rows get size and shasum; REMOTE rows leave both columns unset.
            if (CAssetManager$AssetSourceType.LOCAL.equals(sourceType)) {

                long totalSize = CSFNetworkUtils.getSize(context, uri);
                String shasum = CAssetManager.getContentSha1(context, uri);
                sLogger.debug("'" + uri + "' shasum=" + shasum + "; totalSize=" + totalSize);
                values.put(SHASUM, shasum);
                values.put(SIZE, totalSize);
            }

            sLogger.debug("ContentValues="+values.toString());
            // With CONFLICT_REPLACE, values that clash with a unique constraint on the table
            // replace the old row instead of failing the insert.
            rowId = CDatabase.insertWithOnConflict(db, TABLE, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }

        return rowId;
    }

    /**
     * Uses the upload item's URI, so an item whose URI is already stored returns the existing
     * rowid.
     */
    public static final long persistAssetFromExclusive(Context context, //
            SQLiteDatabase db, //
            UploadItem uploadItem) throws IOException {

        return persistAssetFromExclusive(context, db, uploadItem.getUri());
    }

    /**
     * Uses the project image's URI, sharing asset rows with uploads of the same URI text.
     */
    public static final long persistAssetFromExclusive(Context context, //
            SQLiteDatabase db, //
            SFProjectImage projectImage) throws IOException {

        return persistAssetFromExclusive(context, db, projectImage.getImageUri());
    }

    public static final Uri sane(final Uri uri) {
        Uri sUri;
        if ( uri == null) {
            sUri = null;
        } else {
            String scheme = uri.getScheme();

            if (scheme == null) {
                sUri = Uri.fromFile(new File(uri.getPath()));
            } else {
                sUri = uri;
            }
        }


        return sUri;
    }

    /**
     * content, file and android.resource are matched case-sensitively, while http and https are
     * matched case-insensitively. Any other or missing scheme throws, and BRANETEC is never
     * returned.
     */
    public static final CAssetManager$AssetSourceType sourceTypeFromUri(Uri uri) {

        CAssetManager$AssetSourceType fromUri = null;
        // A null uri throws NullPointerException here; a null scheme reaches the else branch and
        // the message reads "Unknown scheme: 'null'".
        String scheme = uri.getScheme();
        // content:, file: and android.resource: are treated as local content
        if ("content".equals(scheme) || "file".equals(scheme) || "android.resource".equals(scheme)) {
            fromUri = CAssetManager$AssetSourceType.LOCAL;
        } else if("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            fromUri =  CAssetManager$AssetSourceType.REMOTE;
        } else {
            throw new IllegalArgumentException("Unknown scheme: '" + scheme + "'");
        }

        return fromUri;
    }

    /**
     * Reads until read returns -1 and does not close the stream, which stays the caller's job, as
     * getContentSha1 does in finally. A 20000-byte stream that fills each read goes in chunks of
     * 8192, 8192 and 3616; the running total is only logged.
     */
    public static final String stream2sha(InputStream inputStream, String algorithm) //
            throws IOException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(algorithm);
        byte[] buffer = new byte[8192];
        int read;
        long accumulated = 0;

        while ((read = inputStream.read(buffer)) > 0) {
            md.update(buffer, 0, read);
            accumulated += read;
        }
        sLogger.debug("Total read: " + accumulated);

        return bytes2hex(md.digest());
    }
}
