/*
 * Handles image share intents from other apps and adds the shared images to the PhotoPicker
 * singleton. onCreate sends single shares to handleSend and multiple shares to handleSendMultiple.
 * Both turn the URIs into share data through ShareUtils and pass it to setIncomingShareData. That
 * method queries each URI for a JPEG or PNG media row and adds the first photo built from it.
 * Whatever happens, the activity then starts MainActivity and finishes, so it shows no screen of
 * its own.
 */
package com.branetec.mobile.component.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.content.MimeTypeFilter;

import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.component.util.Logger;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.component.share.IncomingShareData;
import com.branetec.mobile.library.component.share.ShareUtils;
import com.branetec.mobile.library.component.share.ShareUtilsKt;
import com.branetec.mobile.library.component.util.LocalPhotosManager;
import com.branetec.mobile.library.component.util.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareCreateActivity extends Activity {

    /**
     * A wildcard subtype, so any image type such as image/png or image/jpeg matches it.
     */
    private static final String IMAGE_MIME_TYPE = "image/*";
    private static final String TAG = "ShareCreateActivity";
    /**
     * Has two placeholders, which setIncomingShareData fills with the MIME types MimeTypeMap
     * reports for the jpg and png extensions.
     */
    private static final String SELECTION_MIME_TYPE =
        MediaStore.Images.Media.MIME_TYPE + " in (?, ?)";
    public static final int TOAST_DISPLAY_DURATION = 750;

    private void handleSend(String share, Bundle extras) {
        // Any type that is not an image, for example video/mp4, returns here without touching the
        // picker.
        if (!MimeTypeFilter.matches(share, IMAGE_MIME_TYPE)) {
            return;
        }
        // The single URI is wrapped in a one-element list so it takes the same ShareUtils path as
        // a multiple share.
        Uri uri = extras.getParcelable(Intent.EXTRA_STREAM);
        if (uri != null) {
            List<IncomingShareData> data = new ShareUtils(this).createIncomingShareData(Collections.singletonList(uri), getContentResolver());
            setIncomingShareData(data, this);
            Logger.d(TAG, "ShareData: " + data);
        }
    }

    private void handleSendMultiple(Bundle extras) {
        ArrayList<Uri> uriList = extras.getParcelableArrayList(Intent.EXTRA_STREAM);
        if (uriList == null) {
            return;
        }

        // ShareUtils keeps the URIs whose type the resolver reports as an image; a URI whose type
        // it cannot report is counted as unsupported.
        List<IncomingShareData> imageShareData = new ShareUtils(this).createIncomingShareData(uriList, getContentResolver());
        // For example, if 5 URIs are shared and ShareUtils returns data for 3 of them, the count
        // is 2 and the plural toast reports 2 files.
        int unrecognizedFileCount = uriList.size() - imageShareData.size();
        setIncomingShareData(imageShareData, this);
        if (unrecognizedFileCount > 0) {
            Toast.makeText(this, getResources().getQuantityString(R.plurals.files_not_supported_toast,
                unrecognizedFileCount, unrecognizedFileCount), TOAST_DISPLAY_DURATION).show();
        }
    }

    /**
     * If the URI cannot be put into the JSON object, the report is still sent, with null log data
     * instead.
     */
    private static void sendSplunkReport(Context context, IncomingShareData data, Throwable throwable) {

        JSONObject logData = new JSONObject();
        try {
            logData.put("URI", data.getUri());
        } catch (JSONException ignored) {
            logData = null;
        }
        SplunkReporter.getInstance().reportError(context, "SharePhotosSQLiteCrash", throwable, logData);
    }

    public static void setIncomingShareData(final List<IncomingShareData> shareData, final Context context) {
        // Tracks the number of items before any are processed, so the count includes items that
        // fail later.
        TrackingManager.getInstance().trackMakeSomethingClicked(shareData.size());
        for (IncomingShareData incomingData : shareData) {
            Logger.d(TAG, "MakeSomethingClick incomingData: " + incomingData);
            Cursor cursor = null;
            try {
                // Restricts the rows for this URI to the jpg and png MIME types, in the order
                // LocalPhotosManager.getOrderAsc gives.
                cursor = context.getContentResolver().query(incomingData.getUri(),
                    ShareUtilsKt.getINCOMING_SHARE_PROJECTION(), SELECTION_MIME_TYPE,
                    new String[]{
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpg"),
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension("png")},
                    LocalPhotosManager.getOrderAsc(context));

                if (cursor != null) {
                    cursor.moveToFirst();
                    ArrayList<Photo> pics = LocalPhotosManager.createLocalPhotosFromCursor(cursor, Integer.MAX_VALUE, context);
                    // At most one photo, the first one built from the cursor, is added for each
                    // shared URI.
                    if (pics.size() > 0) {
                        Photo photo = pics.get(0);
                        PhotoPicker photoPicker = PhotoPicker.getInstance();
                        photoPicker.addPickedPhoto(photo);
                    }
                }
            } catch (Throwable throwable) {
                // Any throwable from the query or from building the photo is reported for this
                // item only, and the loop goes on to the next one.
                sendSplunkReport(context, incomingData, throwable);
            } finally {
                // Runs on success and on failure, so the cursor is closed in both cases.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // If the type, the action or the extras are missing, nothing is imported, but MainActivity
        // is still launched below.
        if (intent.getType() != null && intent.getAction() != null
                && intent.getExtras() != null) {

            if (intent.getAction().equals(Intent.ACTION_SEND)) {
                handleSend(intent.getType(), intent.getExtras());
            } else if (intent.getAction().equals(Intent.ACTION_SEND_MULTIPLE)) {
                handleSendMultiple(intent.getExtras());
            }
        }
        // Reached on every path, so a share always ends in MainActivity and this activity closes.
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }

}
