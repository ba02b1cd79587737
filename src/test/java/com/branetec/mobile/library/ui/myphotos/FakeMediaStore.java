package com.branetec.mobile.library.ui.myphotos;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The device's MediaStore for tests: an in-memory images table behind the "media" authority,
 * answering the queries of LocalPhotosManager (projection, selection, sort order) with SQL, and
 * opening each photo's JPEG (a small solid image made on first read) for the uploader; an app's
 * own inserts (a new row, its file written through the row's URI, then updated) are kept too.
 */
public class FakeMediaStore extends ContentProvider {

    private SQLiteDatabase mDb;
    private static long sNextId = 1;
    private final java.util.Set<String> mUnreadable = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Registers the provider and returns it, empty. */
    public static FakeMediaStore install() {
        sNextId = 1;
        return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Adds one photo of a bucket (album) taken at the given time. */
    public long addPhoto(String bucketId, String bucketName, String displayName, long dateTakenMillis) {
        ContentValues v = new ContentValues();
        long id = sNextId++;
        v.put(MediaStore.Images.Media._ID, id);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        v.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
        v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucketName);
        v.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        v.put(MediaStore.Images.Media.DATE_TAKEN, dateTakenMillis);
        v.put(MediaStore.Images.Media.DATE_ADDED, dateTakenMillis / 1000);
        v.put(MediaStore.Images.Media.DATE_MODIFIED, dateTakenMillis / 1000);
        v.put(MediaStore.Images.Media.WIDTH, 1600);
        v.put(MediaStore.Images.Media.HEIGHT, 1200);
        v.put(MediaStore.Images.Media.ORIENTATION, "0");
        mDb.insert("images", null, v);
        return id;
    }

    /** Makes one photo's file unreadable (as on a card that went away) or readable again. */
    public void setUnreadable(long id, boolean unreadable) {
        if (unreadable) {
            mUnreadable.add(String.valueOf(id));
        } else {
            mUnreadable.remove(String.valueOf(id));
        }
    }

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, mime_type TEXT, bucket_id TEXT, bucket_display_name TEXT,"
                + " _display_name TEXT, datetaken INTEGER, date_added INTEGER, date_modified INTEGER, width INTEGER,"
                + " height INTEGER, orientation TEXT, relative_path TEXT, is_pending INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String id = uri.getLastPathSegment();
        if (id != null && id.matches("\\d+")) {
            // One photo's URI (content://media/external/images/media/<id>) reads just that photo.
            selection = "_id = ?" + (selection == null ? "" : " AND (" + selection + ")");
            String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
            args[0] = id;
            if (selectionArgs != null) {
                System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
            }
            selectionArgs = args;
        }
        return mDb.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (mode.contains("w")) {
            File file = new File(getContext().getCacheDir(), "fake-media-" + uri.getLastPathSegment() + ".jpg");
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
        if (mUnreadable.contains(uri.getLastPathSegment())) {
            throw new FileNotFoundException("unreadable: " + uri);
        }
        File file = new File(getContext().getCacheDir(), "fake-media-" + uri.getLastPathSegment() + ".jpg");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            // each photo its own colour, so that no two photos have the same bytes (the uploader tells files apart by SHA-1)
            int n = Integer.parseInt(uri.getLastPathSegment());
            bitmap.eraseColor(Color.rgb((40 * n) % 256, (120 + 30 * n) % 256, 200));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        long id = sNextId++;
        v.put(MediaStore.Images.Media._ID, id);
        mDb.insert("images", null, v);
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (selection != null) {
            throw new UnsupportedOperationException("update by selection");
        }
        return mDb.update("images", values, "_id = ?", new String[] {uri.getLastPathSegment()});
    }
}
