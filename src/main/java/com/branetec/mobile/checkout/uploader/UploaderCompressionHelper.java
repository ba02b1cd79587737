/*
 * Turns an image file URI into a byte array through a shared compressor from the jpegmini library,
 * and reports whether that step is enabled. compress resolves the URI to a file stream with
 * getInputStreamFromContent and getPhotoContentUri, creates the static mCompressor on first use,
 * hands it the stream and returns the resulting bytes. On any failure it reports to Splunk and
 * returns null instead. The compressor stays alive across calls until closeJpegMini closes and
 * clears it, and the next compress then builds a fresh one. isJpegCompressionOn is independent of
 * the rest and reads an A/B test flag.
 */
package com.branetec.mobile.checkout.uploader;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.cymevo.jpegmini.c_2;
import com.cymevo.jpegmini.error.JMBaseException;
import com.cymevo.jpegmini.f_2;
import com.cymevo.jpegmini.j;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.internal.abtesting.ABTestFactory;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.util.BranetecUtils;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.commons.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Class to compress images using JPEGMini, and determine whether compression is on or off.
 */
public class UploaderCompressionHelper {
    private static final String TAG = UploaderCompressionHelper.class.getName();

    /**
     * Shared by every call in the process; null means it has not been created yet or was closed by
     * closeJpegMini.
     */
    static f_2 mCompressor;

    /**
     * Nulling the field after close makes the next compress create a new compressor rather than
     * reuse a closed one; does nothing when none exists.
     */
    public static void closeJpegMini() {
        Logger.d(TAG, "closing JPEGMini session");
        if (mCompressor != null){
            mCompressor.close();
            mCompressor = null;
        }
    }

    /**
     * Compresses image. Returns byte array containing the compressorized photo,
     * or null in case of an error.
     */
    public static byte[] compress(final Context context, final Uri contentUri) {
        InputStream photoSteam = null;
        byte[] compressorizedPhoto = null;

        try {
            // Opened first so the finally block can close it on every exit; null here means the
            // file could not be opened, and that failure was already reported.
            photoSteam = getInputStreamFromContent(context, contentUri);

            // Built with the application context rather than the caller's, so the static field
            // does not keep an activity alive. The anonymous callback captures this call's
            // contentUri, so a later license error is reported against the URI of the call that
            // created the compressor.
            if (mCompressor == null) {
                mCompressor = c_2
                        .f()
                        .e("YOUR_JPEGMINI_LICENSE_KEY",
                                context.getApplicationContext(), new j() {
                                    @Override
                                    public void onLicenseRefreshStarted() {
                                        Logger.d(TAG, "onLicenseRefreshStarted");
                                    }

                                    @Override
                                    public void onLicenseUpdated() {
                                        Logger.d(TAG, "onLicenseUpdated");
                                    }

                                    @Override
                                    public void onLicenseUpdateError(Exception e) {
                                        Logger.d(TAG, "onLicenseUpdateError");
                                        e.printStackTrace();
                                        SplunkReporter.getInstance().reportJpegCompressionError(e, contentUri.toString(),
                                                "UploaderCompressionHelper:onLicenseUpdateError");
                                    }
                                });
            }

            // Both cases return null rather than throwing, which matches the error paths below.
            if (mCompressor == null || photoSteam == null) {
                return null;
            }

            // Passes the HIGH value of f_2.b_2 and keeps only field a of the result.
            compressorizedPhoto = mCompressor.a(photoSteam,
                    f_2.b_2.HIGH).a;

        } catch (final JMBaseException e) {
            SplunkReporter.getInstance().reportJpegCompressionError(e, contentUri.toString(),
                    "UploaderCompressionHelper:JMBaseException");
            Logger.e(TAG, "image upload jpegMini exception " + e.getMessage() + " - returning null");
            return null;
        } catch (final IOException e) {
            SplunkReporter.getInstance().reportJpegCompressionError(e, contentUri.toString(),
                    "UploaderCompressionHelper:IOException");
            Logger.e(TAG, "image upload IO exception " + e.getMessage());
            return null;
        } catch (final Throwable e) {
            SplunkReporter.getInstance().reportJpegCompressionError(e, contentUri.toString(),
                    "UploaderCompressionHelper:Throwable");
            Logger.e(TAG, "image upload unknown exception " + e.getMessage());
            return null;
        } finally {
            // Runs after every return above, so the stream is closed whether compression
            // succeeded, failed or was skipped; quietlyClose receives null when opening failed.
            BranetecUtils.quietlyClose(photoSteam);
        }

        return compressorizedPhoto;
    }

    /**
     * Returns null instead of throwing. Any failure in resolving the path or opening it through
     * the content resolver is reported to Splunk and swallowed, and compress treats that null as
     * failure.
     */
    private static InputStream getInputStreamFromContent(Context context, Uri uri) {
        InputStream photoSteam = null;
        try {
            Uri photoContentUri = getPhotoContentUri(context, uri.toString());
            photoSteam = context.getApplicationContext().getContentResolver().openInputStream(photoContentUri);
        } catch (Exception e) {
            SplunkReporter.getInstance().reportJpegCompressionError(e, uri.toString(),
                    "UploaderCompressionHelper:getInputStreamFromContent");
            e.printStackTrace();
        }
        return photoSteam;
    }

    private static Uri getPhotoContentUri(Context context, String fileURI) {
        // the fileURI can either be a file:/ URI, or a file:// URI.
        // The "file:/" prefix is stripped to get the file path.
        if (fileURI.contains("file:/")) {
            fileURI = fileURI.replace("file:/", "");
        }

        return Uri.fromFile(new File(fileURI));
    }

    /**
     * The answer comes only from the jpeg_mini_enabled A/B test value. Any exception yields false,
     * so compression stays off when the flag cannot be read.
     */
    public static boolean isJpegCompressionOn(Context context, ISFSession session){
        try {
            new CommonSettingsPreferences();
            boolean isOn = ABTestFactory.getInstance().getABTestBooleanValue(context, "jpeg_mini_enabled");
            Log.d("UploaderCompressionHelp", "photo upload - compression ON: " + isOn);
            return isOn;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
