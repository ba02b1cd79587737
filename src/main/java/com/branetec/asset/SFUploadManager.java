/*
 * A static front end for uploading content to an account and querying upload records. Upload,
 * cancel and list calls first resolve the current session, or create a guest session, through
 * CSessionManager. They then delegate to CAcctAssetManager and rethrow any Throwable as
 * SFException with a message for that call. Preference methods read and write CPreferenceManager
 * settings, mapping a Wi-Fi boolean to PreferredNetwork WIFI or ALL. Intent helpers decode the
 * extras stored under this class's key constants.
 */
package com.branetec.asset;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.branetec.checkout.SFException;
import com.branetec.internal.biz.CAcctAssetManager;
import com.branetec.internal.biz.CAssetManager;
import com.branetec.internal.biz.CPreferenceManager;
import com.branetec.internal.biz.CPreferenceManager.PreferredNetwork;
import com.branetec.internal.datamodel.CSessionManager;
import com.branetec.internal.error.CExceptionManager;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Upload photos to  account
 */

public class SFUploadManager {
	
	public static final String UPLOAD_PROGRESS_UPDATE="com.branetec.asset.uploadProgressUpdate";
	public static final String UPLOAD_ITEM_NO_OPERATION="com.branetec.asset.uploadItemNoOperation";
	public static final String UPLOAD_ITEM_STATE_CHANGED="com.branetec.asset.uploadItemStateChanged";
	public static final String CANCEL_UPLOAD_FAILED="com.branetec.asset.cancelUploadFailed";
	public static final String ASSET="com.branetec.asset.asset";
	/**
	 * This is the key for the serialized IUploadState extra read by getUploadStateFromIntent. Its
	 * string text does not match the constant's name, so match on the constant, not the literal.
	 */
	public static final String UPLOAD_STATE="com.branetec.asset.byteCompleted";
	public static final String ASSET_ID="com.branetec.asset.assetId";
	/**
	 * This is the key for the serialized SFException extra read by getThrowableFromIntent.
	 */
	public static final String THROWABLE_EXTRA="throwable_extra";
	
	/**
	 * Any Throwable from session lookup or from the hand-off to CAcctAssetManager reaches the
	 * caller as SFException. This includes Errors, not just Exceptions.
	 */
	public static void cancelUpload (Context context, UploadItem upItem) throws SFException{
		try{
			CAcctAssetManager.asyncCancelUpload(CSessionManager.getCurrentSessionOrCreateGuestSession(context), upItem);
		} catch (Throwable e){
			throw CExceptionManager.asSFException(e, "Error occurred while initialize upload job");
		}
	}
	
	/**
	 * All list queries below follow the same pattern: resolve the session, delegate, and wrap any
	 * failure in SFException with a query-specific message.
	 */
	public static List<IUploadState> getAllUploads (Context context) throws SFException{
		try{
			return CAcctAssetManager.getAllUploads(CSessionManager.getCurrentSessionOrCreateGuestSession(context));
		} catch (Throwable e){
			throw CExceptionManager.asSFException(e, "Error retrieving all uploads.");
		}
	}
	
	/**
	 * Returns null both when the extra is absent and when its text is not valid JSON, so callers
	 * cannot tell the two apart. The intent itself must be non-null.
	 */
	public static JSONObject getAssetFromIntent (Intent intent){
		String assetStr =intent.getStringExtra(ASSET);	
		JSONObject assetJson = null;
		if (assetStr == null) {
			return null;
		}
		try {
			assetJson = new JSONObject (assetStr);
		}catch (JSONException e){
			assetJson = null;
		}
		return assetJson;
	}
	
	public static Long getAssetIdFromIntent (Intent intent){
		Long assetId=null;
		if (intent != null){
			// -1 marks "no extra", so an intent that truly carries id -1 also yields null. For
			// example, no ASSET_ID extra gives -1, and the method returns null.
			long idExtra=intent.getLongExtra(ASSET_ID, -1);
			if (idExtra != -1){
				assetId = idExtra;
			}
		}
		return assetId;
	}
	
	public static List<IUploadState> getCancelledUploads (Context context) throws SFException{
		try{
			return CAcctAssetManager.getCancelledUploads(CSessionManager.getCurrentSessionOrCreateGuestSession(context));
		} catch (Throwable e){
			throw CExceptionManager.asSFException(e, "Error retrieving cancelled uploads.");
		}		
	}

	/**
	 * Unlike the methods around it, this one lets IOException through unwrapped rather than
	 * converting it to SFException.
	 */
	public static String getContentSha1(Context context, Uri uri) throws IOException {
		return CAssetManager.getContentSha1(context, uri);
	}
	
	public static List<IUploadState> getFailedUploads (Context context) throws SFException{
		try{
			return CAcctAssetManager.getFailedUploads(CSessionManager.getCurrentSessionOrCreateGuestSession(context));
		} catch (Throwable e){
			throw CExceptionManager.asSFException(e, "Error retrieving failed uploads.");
		}		
	}
	
	public static List<IUploadState> getPendingUploads (Context context) throws SFException{
		try{
			return CAcctAssetManager.getPendingUploads(CSessionManager.getCurrentSessionOrCreateGuestSession(context));
		} catch (Throwable e){
			throw CExceptionManager.asSFException(e, "Error retrieving pending uploads.");
		}		
	}
	
	public static List<IUploadState> getSuccessUploads (Context context) throws SFException{
		try{
			return CAcctAssetManager.getSuccessUploads(CSessionManager.getCurrentSessionOrCreateGuestSession(context));
		} catch (Throwable e){
			throw CExceptionManager.asSFException(e, "Error retrieving success uploads.");
		}		
	}

	public static SFException getThrowableFromIntent (Intent intent){
		// Returns null when the extra is absent. A ClassCastException is thrown if the extra holds
		// some other Serializable type.
		SFException e = (SFException) intent.getSerializableExtra(THROWABLE_EXTRA);		
		return e;
	}
	
	public static IUploadState getUploadStateFromIntent (Intent intent){
		// Gives null when no UPLOAD_STATE extra is present. Otherwise the extra must be an
		// IUploadState implementation such as UploadState.
		IUploadState upState = (IUploadState) intent.getSerializableExtra(UPLOAD_STATE);		
		return upState;
	}
	public static boolean isAutoUploadOn(Context context){
		return CPreferenceManager.isAutoUploadOn(context);
	}
	
	public static final boolean isAutoUploadOnWifi(Context context){
		return CPreferenceManager.isAutoUploadOnWifi(context);
	}
	
	public static final boolean isManualUploadOnWifi(Context context){
		// True only when the manual-upload preference is exactly WIFI; a stored ALL gives false.
		return CPreferenceManager.getUploadNetworkPreference(context).equals(PreferredNetwork.WIFI);
	}
	
	public static void setAutoUpload(Context context, boolean set){
		CPreferenceManager.setAutoUpload(context, set);
	}
	
	public static final void setAutoUploadOnWifi(Context context, boolean set) {
		// true stores WIFI and false stores ALL, meaning any network. Passing false does not turn
		// auto upload off; setAutoUpload controls that.
		PreferredNetwork networkPreference = set ? PreferredNetwork.WIFI : PreferredNetwork.ALL;
		CPreferenceManager.setAutoUploadPrefereNetwork(context, networkPreference);		
	}
	
	public static final void setManualUploadOnWifi(Context context, boolean set) {
		PreferredNetwork networkPreference = set ? PreferredNetwork.WIFI : PreferredNetwork.ALL;
		CPreferenceManager.setUploadNetworkPreference(context, networkPreference);		
	}
	
	
	/**
	 * The list and the useCellular flag go to CAcctAssetManager together with the resolved
	 * session. Failures in starting the job come back as SFException.
	 */
	public static void upload (Context context, List<UploadItem> upItem, boolean useCellular) throws SFException{
		try{
			CAcctAssetManager.asyncUpload(CSessionManager.getCurrentSessionOrCreateGuestSession(context), upItem, useCellular);
		} catch (Throwable e){
			throw CExceptionManager.asSFException(e, "Error occurred while initialize upload job");
		}
	}

}
