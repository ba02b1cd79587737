/*
 * Compresses an image behind a content URI into high-quality JPEG bytes and decides whether that
 * compression should run at all. compress opens the stream through the content resolver and
 * creates the engine on first use. It returns the engine's output or null, and reports every
 * failure to the error reporter instead of throwing. The engine lives in a static field shared by
 * all callers until closeJpegMini closes and clears it, after which the next compress call builds
 * a new one. isJpegCompressionOn combines an A/B flag with a minimum app version taken from the
 * session.
 */
package com.branetec.mobile.library.checkout.uploader;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.cymevo.jpegmini.Engine;
import com.cymevo.jpegmini.EngineFactory;
import com.cymevo.jpegmini.LicenseListener;
import com.cymevo.jpegmini.error.JMBaseException;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.internal.abtesting.ABTestFactory;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.library.commons.logging.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class UploaderCompressionHelper
{
	/// JPEGMini engine object
	static Engine mCompressor;

	/**
	 * Every failure path returns null, including one where the engine or stream is missing, so
	 * callers must handle a null result rather than an exception.
	 */
	public static byte[] compress(final Context context, final Uri contentUri) {
		// Keeps the "unknown" label in error reports if getType throws before assigning; getType
		// itself returns null for a type the resolver can't determine.
		String photoMimeType = "unknown";
		InputStream imageStream = null;
		try {
			photoMimeType = context.getContentResolver().getType(contentUri);
			imageStream = getInputStreamFromContent(context, contentUri);

			// The engine is built once and reused by later calls; its listener only logs license
			// events and reports update errors with an empty MIME type.
			if (mCompressor == null) {
				mCompressor =
					EngineFactory.getInstance().newSubProcessEngineWithListener("YOUR_JPEGMINI_LICENSE_KEY",
						context.getApplicationContext(), new LicenseListener() {
							@Override
							public void onLicenseRefreshStarted() {
								Logger.d("onLicenseRefreshStarted");
							}

							@Override
							public void onLicenseUpdated() {
								Logger.d("onLicenseUpdated");
							}

							@Override
							public void onLicenseUpdateError(Exception e) {
								Logger.d("onLicenseUpdateError");
								Logger.e(e);
								SplunkReporter.getInstance().reportJpegCompressionError(e, contentUri.toString(), "",
									"UploaderCompressionHelper:onLicenseUpdateError");
							}
						});
			}

			// openInputStream can return null instead of throwing, so both checks guard the
			// compress call and fall through to a null result.
			if (mCompressor != null && imageStream != null) {
				return mCompressor.compress(imageStream, Engine.Quality.HIGH).data;
			}
			return null;

		}
		catch (final FileNotFoundException e) {
			// Raised when the URI no longer resolves to readable content; tagged with the
			// stream-opening step as its source.
			SplunkReporter.getInstance().reportJpegCompressionError(e, contentUri.toString(), photoMimeType,
				"UploaderCompressionHelper:getInputStreamFromContent");
			Logger.e("image upload file not found, file URI: " + contentUri);
			return null;
		}
		catch (final JMBaseException e) {
			SplunkReporter.getInstance().reportJpegCompressionError(e, contentUri.toString(), photoMimeType,
				"UploaderCompressionHelper:JMBaseException");
			Logger.e("image upload jpegMini exception " + e.getMessage() + " - returning null");
			return null;
		}
		catch (final IOException e) {
			// Must stay after the FileNotFoundException handler, because that exception is a
			// subclass of IOException and would otherwise be caught here.
			SplunkReporter.getInstance().reportJpegCompressionError(e, contentUri.toString(), photoMimeType,
				"UploaderCompressionHelper:IOException");
			Logger.e("image upload IO exception " + e.getMessage());
			return null;
		}
		catch (final Throwable e) {
			// Catches errors as well as exceptions, so even an out-of-memory failure during
			// compression ends in a null result instead of propagating.
			SplunkReporter.getInstance().reportJpegCompressionError(e, contentUri.toString(), photoMimeType,
				"UploaderCompressionHelper:Throwable");
			Logger.e("image upload unknown exception " + e.getMessage());
			return null;
		}
		finally {
			// Runs on every path, including the early returns, so the stream is closed only after
			// the engine has read it; imageStream is still null here if opening failed.
			BranetecUtils.quietlyClose(imageStream);
		}
	}

	private static InputStream getInputStreamFromContent(Context context, Uri uri) throws FileNotFoundException {
		InputStream imageStream;
		Context applicationContext = context.getApplicationContext();
		ContentResolver cr = applicationContext.getContentResolver();
		imageStream = cr.openInputStream(uri);
		return imageStream;
	}

	/**
	 * Clears the field after closing so a later compress call builds a fresh engine; a second call
	 * with no engine only logs.
	 */
	public static void closeJpegMini() {
		Logger.d("closing JPEGMini session");
		if (mCompressor != null) {
			mCompressor.close();
			mCompressor = null;
		}
	}

	/**
	 * Returns true only when the "jpeg_mini_enabled" A/B flag is set and the installed app is not
	 * behind the session's minimum version. For example, with the flag on and a minimum version
	 * newer than the installed one, the version check returns true and compression stays off. Any
	 * exception, such as from a null session, also yields false.
	 */
	public static boolean isJpegCompressionOn(Context context, ISFSession session) {
		boolean isCompressionOn = false;
		try {
			new CommonSettingsPreferences();
			// get A/B testing flag
			boolean jpegMiniFlag = ABTestFactory.getInstance().getABTestBooleanValue(context, "jpeg_mini_enabled");
			if (jpegMiniFlag) {
				AppUpgradeHelper appUpgradeHelper = AppUpgradeHelper.getInstance();
				String jpegMiniMinAppVersion = session.getApplicationMetaData().getJpegMiniMinAppVersion();
				isCompressionOn = !appUpgradeHelper.isCurrentAppVersionBehind(jpegMiniMinAppVersion, context, true);
			}

			Logger.d("photo upload - compression ON: " + isCompressionOn);
		}
		catch(Exception e) {
			Logger.e(e);
			isCompressionOn = false;
		}

		return isCompressionOn;
	}
}
