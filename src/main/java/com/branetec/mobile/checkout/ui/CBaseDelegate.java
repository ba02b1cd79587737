/*
 * Handles error reporting, error and progress dialogs, and the shared options menu for one
 * FragmentActivity. A throwable comes in through onThrowableEvent or handleError. The progress
 * dialog is hidden, the error is reported to Splunk, and then either the no-network dialog is
 * shown or a dialog id is chosen and the error code is mapped to a localized message. That message
 * is shown in a BranetecDialogFragment on the UI thread. Pressing the button that ends the dialog
 * calls setActivityErrorResult, which sets the activity result and finishes the activity. Menu
 * items are stored in onCreateOptionsMenu so that enableOrderHistoryMenuItem can toggle order
 * history later.
 */
package com.branetec.mobile.checkout.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import com.branetec.android.util.JSONUtils;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.checkout.ErrorCodes;
import com.branetec.mobile.checkout.checkout.SFException;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.internal.error.CExceptionManager;
import com.branetec.mobile.checkout.internal.event.CThrowableEvent;
import com.branetec.mobile.checkout.internal.exception.CInvalidTokenException;
import com.branetec.mobile.checkout.internal.exception.COrderFailedException;
import com.branetec.mobile.checkout.internal.exception.CSFSDKException;
import com.branetec.mobile.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.BranetecUtils;

import org.json.JSONObject;

/**
 * 
 * 
 * Delegate that handles dialogs, menus and error reporting on behalf of the owning Activity.
 * 
 * 
 */
public final class CBaseDelegate {
	private static final CLogger sLogger = CLogger.getInstance(CBaseDelegate.class.getName());

	/**
	 *
	 * Owning fragment activity.
	 */
	private final FragmentActivity m_parent;

	/**
	 * Constructor.
	 *
	 * @param parent Owning activity.
	 */
	public CBaseDelegate(FragmentActivity parent) {

		m_parent = parent;
	}

	/**
	 * 
	 * Gets the dialog title.
	 * 
	 * @param dialogId The dialog identifier.
	 * @return Returns the dialog title.
	 * 
	 */
	private String getDialogTitle(int dialogId){
		// Without an owning activity there are no resources to read, so a fixed title is returned.
		if (m_parent == null){
			return "Uh oh!";
		}
		String title;
		// Only the session-expired dialog has its own title; every other id shares the generic
		// error title.
		if (dialogId == ERROR_SESSION_EXPIRED_DIALOG_ID){
			title = m_parent.getResources().getString(R.string.sfb_session_expired_dialog_title);
		}else{
			title = m_parent.getResources().getString(R.string.sfb_error_dialog_title);
		}
		return title;
	}	
	
	/**
	 * 
	 * Returns the name of the Activity that owns this delegate.
	 * 
	 * @return The name of the activity that owns this delegate.
	 * 
	 */
	private String getParentName() {

		return m_parent == null ? null : m_parent.getClass().getName();
	}
	
	/**
	 * 
	 * Gets the error code associated with the throwable.
	 * 
	 * @param t The throwable.
	 * @return The error code associated with the throwable.
	 * 
	 */
	private static final ErrorCodes getThrowableErrorCode(Throwable t) {
		ErrorCodes errCode = CExceptionManager.asErrorCode(t);
		
		sLogger.debug("Exception " + t.getClass().getSimpleName() + " maps to ErrorCode " + errCode.toString());
		
		return errCode;
	}

	/**
	 * 
	 * Maps an error message.
	 * 
	 * @param errorMessage The default error message.
	 * @param resultCode The identifier of the result code to map.
	 * @return The error message.
	 * 
	 */
	private final String mapDisplayErrorMessage(String errorMessage, int resultCode) {
		String displayErrorMessage = null;

		try {
			// For example, result code 12 builds the resource name
			// "sf_error_dialog_message4error_12". getIdentifier returns 0 when no such string
			// exists, and getString(0) then throws NotFoundException, which is caught below.
			final String key = ERROR_MESSAGE_BY_ID_PREFIX + resultCode;
			
			sLogger.debug("Retrieving string for key " + key);

			displayErrorMessage = m_parent.getResources().getString(m_parent.getResources().getIdentifier(ERROR_MESSAGE_BY_ID_PREFIX + resultCode, "string", m_parent.getPackageName()));
			
			sLogger.debug("Retrieved string " + key + " " + displayErrorMessage);

		} catch (Resources.NotFoundException e) {
			displayErrorMessage = null;
		}
			
		// A missing, null or empty resource string keeps the caller's default message.
		if (!BranetecUtils.isEmpty(displayErrorMessage)) {
			errorMessage = displayErrorMessage;
		}

		sLogger.debug("Returning string " + errorMessage);
		
		return errorMessage;
	}		
	
	/**
	 *
	 * Shows the Branetec dialog.
	 *
	 * @param dialogId The dialog identifier.
	 * @param args The arguments.
	 * 
	 */
	private void showBranetecDialog(int dialogId, Bundle args) {
		// Bundle.getInt yields 0 if the key was never put.
		int resultCode = args.getInt(ERROR_RESULT_CODE);

		final String dialogMessage = args.getString(ERROR_DIALOG_MESSAGE);
		
		// Generic and session-expired errors get an OK-only dialog whose OK ends the activity.
		// Network errors get OK and Cancel, and only Cancel ends it. Any other id shows nothing.
		switch (dialogId) {
			case ERROR_GENERIC_DIALOG_ID:
			case ERROR_SESSION_EXPIRED_DIALOG_ID:{
				showErrorDialogNotCancelable(m_parent, getDialogTitle(dialogId), dialogMessage, resultCode);
				break;
			}
			case ERROR_NETWORK_UNAVAILABLE_DIALOG_ID:
			case ERROR_SERVER_NETWORK_ERROR_DIALOG_ID:{
				showErrorInfoDialogNotCancelable(m_parent, getDialogTitle(dialogId), dialogMessage, resultCode);
				break;
			}
			default:{
				break;
			}
		}
	}
	
	/**
	 * Only changes whether the user can cancel the dialog; it does not dismiss it.
	 */
	final void cancelProgressDialog(final boolean cancelable) {
		if (m_progressDialog != null) {
			m_progressDialog.setCancelable(cancelable);
		}
	}
	
	final void enableOrderHistoryMenuItem() {		
		// The in-memory session is tried first. If it is missing, getSession attempts a restore,
		// and any failure leaves the session null so the item is disabled.
		CSFSession session = CSessionManager.getActiveSession();
		
		if (session == null) {
			try {
				session = getSession();
			} catch (Throwable t) {
				sLogger.debug("Invalid session, disable order history menu.", t);
			}
		}
		
		// The item is null until onCreateOptionsMenu runs, so calls made earlier do nothing.
		if (m_orderHistory != null) {
			// Order history is enabled only for a signed-in user session.
			if (session != null && session.isUser()) {
				m_orderHistory.setEnabled(true);
			} else {
				m_orderHistory.setEnabled(false);
			}	
		}
	}
	
	void onCreate(Bundle savedInstanceState) {
	}

	ProgressDialog getProgressDialog() {
		return m_progressDialog;
	}
	
	CSFSession getSession() {
		CSFSession session = null;
		
		session = CSessionManager.getActiveSession();
				
		// If there is no in-memory session, restoration through the activity is attempted. An
		// SFException is printed and null is returned, so callers must handle null.
		if (session == null) {
			try {
				session = CSessionManager.getActiveSession(m_parent);
			} catch (SFException e) {
				e.printStackTrace();
			}
		}
		
		return session;		
	}
		
	public void handleError(Throwable throwable) {
		if (throwable != null) {
			sLogger.debug("Error being handled by CBaseDelegate.", throwable);
			
			// The progress dialog is dismissed first so the error dialog does not appear behind a
			// spinner.
			hideProgressDialog();
			
			reportError(throwable);
						
			// Client connection errors stop here with the dedicated no-network dialog and skip
			// message mapping.
			if (CSFNetworkUtils.isClientConnectionError(throwable)) {
				BranetecDialogFragment.showNoNetworkErrorDialog(m_parent);
				return;
			}
			
			// The checks run in order: a recoverable network error gives 300, otherwise an invalid
			// token gives 400, otherwise 100. For example, a non-recoverable
			// CInvalidTokenException maps to ERROR_SESSION_EXPIRED_DIALOG_ID.
			final int dialogId = CSFNetworkUtils.isRecoverableNetworkException(throwable) ? ERROR_SERVER_NETWORK_ERROR_DIALOG_ID : 
				(throwable instanceof CInvalidTokenException ? ERROR_SESSION_EXPIRED_DIALOG_ID : 
                    ERROR_GENERIC_DIALOG_ID);

			showErrorDialog(getThrowableErrorCode(throwable), dialogId);			
		}
	}
	
	/**
	 * 
	 * Disables a progress dialog.
	 * 
	 */
	public final void hideProgressDialog() {
		if (m_progressDialog != null) {
			m_progressDialog.dismiss();
			// Clearing the field makes the next showProgressDialog build a fresh dialog.
			m_progressDialog = null;
		}
	}
	
	/**
	 * 
	 * Handles onPrepareDialog.
	 * 
	 * @param dialogId The dialog identifier.
	 * @param dialog The dialog.
	 * @return Always true.
	 * 
	 */
	boolean onPrepareDialog(int dialogId, Dialog dialog) {
		return true;
	}

	/**
	 * 
	* Handles options menu creation.
	* 
	* @param menu Options menu.
	* @return True if successful, otherwise false.
	*/
	public boolean onCreateOptionsMenu(final Menu menu) {
		m_parent.getMenuInflater().inflate(R.menu.sf_common, menu);

		m_orderHistory = menu.findItem(R.id.sfmenu_order_history);
		
		// Inside the order history screen the item is disabled, since it would reopen the same
		// screen.
		if (getParentName().equals(OrdersHistoryActivity.class.getName())) {
			m_orderHistory.setEnabled(false);
		} else {
			enableOrderHistoryMenuItem();
		}

		m_sdkSettings = menu.findItem(R.id.sfmenu_setting);

		sLogger.debug("settings activity: " + getParentName() + " == " + CSettingActivity.class.getName());
		
		// The settings item is disabled while the settings screen itself is showing.
		if (getParentName().equals(CSettingActivity.class.getName())) {
			if (m_sdkSettings != null) {
				m_sdkSettings.setEnabled(false);
			} else if (m_sdkSettings != null) {
				m_sdkSettings.setEnabled(true);
			}
		}

		return true;
	}
	
	/**
	 * 
	 * Handles options menu selection.
	 * 
	 * @param item Menu item.
	 * @return Returns true if the item was handled, otherwise false.
	 * 
	 */
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean bRet = false;

		int iId = item.getItemId();

		if (iId == R.id.sfmenu_setting) {
			Intent i = new Intent(m_parent, CSettingActivity.class);
			m_parent.startActivity(i);

			bRet = true;

		} else if (iId == R.id.sfmenu_order_history) {
			Intent i = OrdersHistoryActivity.createOrderHistoryIntent(m_parent, null);
			// The parent receives the order history outcome in onActivityResult under request code
			// 11002.
			m_parent.startActivityForResult(i, 11002);
			bRet = true;
		}

		return bRet;
	}
	
	void onStop() {
		// Stopping the activity dismisses any progress dialog so it is not left showing.
		this.hideProgressDialog();
	}

	public void onThrowableEvent(CThrowableEvent throwableEvent) {
		handleError(throwableEvent.getThrowable());
	}
	
	void reportError(final Throwable t) {
		// Order failures are not sent to the reporter.
		if (t instanceof COrderFailedException) {
			return;
		}
		
		final JSONObject extras = new JSONObject();
		
		try {
			JSONUtils.putString(extras, "activity", getClass().getName());
			
			final CSFSession session = getSession();
			
			// If no session can be restored, the error is wrapped and thrown into the catch. The
			// catch then uses the activity-based report overload, as it does for any other failure
			// in this block.
			if (session == null) {
				throw new CSFSDKException("Failed to retore session in activity", t);
			}
			
			SplunkReporter.getInstance().reportError("error", session, t, extras);
			
		} catch (Throwable e1) {
			SplunkReporter.getInstance().reportError(m_parent, "error", e1, extras);
		}
	}

	public void showErrorDialogNotCancelable(final FragmentActivity activity, final String title, final String message, final int resultCode) {
		// With no activity, no dialog is shown.
		if (activity == null) {
			return;
		}
		
		final BranetecDialogFragment dialog = new BranetecDialogFragment();
		
		dialog.setPrimaryButtonTextResourceId(android.R.string.ok);
		dialog.setTitleTextString(title);
		dialog.setMessageTextString(message);
		// Not cancelable, so the user must press OK, which sets the result and finishes the
		// activity.
		dialog.setCancelable(false);
		dialog.setDialogFragmentListener(new BranetecDialogFragment.DialogFragmentListener() {
			@Override
			public void clickedPrimaryButton(boolean isChecked) {
				setActivityErrorResult(resultCode);
			}
			@Override
			public void clickedSecondaryButton(boolean isChecked) {
			}
		});
		
		dialog.show(activity.getSupportFragmentManager(), "");
	}

	public void showErrorInfoDialogNotCancelable(final FragmentActivity activity, final String title, final String message, final int resultCode) {
		
		final BranetecDialogFragment dialog = new BranetecDialogFragment();
		
		dialog.setPrimaryButtonTextResourceId(android.R.string.ok);
		dialog.setSecondaryButtonTextResourceId(android.R.string.cancel);
		dialog.setTitleTextString(title);
		dialog.setMessageTextString(message);
		dialog.setCancelable(false);
		dialog.setDialogFragmentListener(new BranetecDialogFragment.DialogFragmentListener() {
			@Override
			public void clickedPrimaryButton(boolean isChecked) {
			}
			@Override
			public void clickedSecondaryButton(boolean isChecked) {
				// Only Cancel ends the activity with the result code; OK leaves it running.
				setActivityErrorResult(resultCode);
			}
		});
		
		dialog.show(activity.getSupportFragmentManager(), "");
	}
	
	/**
	 * 
	 * Displays a progress dialog.
	 * 
	 * @param title The dialog title.
	 * @param message The dialog message.
	 * 
	 */
	public final void showProgressDialog(String title, String message) {
		
		sLogger.debug("ShowProgressDialog requested by " + getParentName());
			
		// An existing dialog is reused, and only its text is updated. It is made cancelable each
		// time, and cancelProgressDialog can change that afterwards.
		if (m_progressDialog == null) {
			m_progressDialog = new ProgressDialog(m_parent);
		}
		m_progressDialog.setTitle(title);
		m_progressDialog.setMessage(message);
		m_progressDialog.setIndeterminate(true);
		m_progressDialog.setCancelable(true);
		m_progressDialog.show();
	}

	/**
	 * 
	 * Displays a warning dialog.
	 * 
	 * @param title The dialog title.
	 * @param message The dialog message.
	 *
	 */
	final void showWarningDialog(String title, String message) {

		sLogger.debug("showWarningDialog requested by " + getParentName());

		// The builder is kept and reused; each show() call creates and shows a new AlertDialog
		// from it.
		if (m_alertDialog == null) {
			m_alertDialog = new AlertDialog.Builder(m_parent);
		}
		m_alertDialog.setTitle(title);
		m_alertDialog.setMessage(message);		
		m_alertDialog.setCancelable(true);
		m_alertDialog.setPositiveButton(R.string.sf_order_btn_submit, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();				
			}
		});
		m_alertDialog.show();
	}
	
	void showErrorDialog(ErrorCodes errorCode, final int dialogId){
		sLogger.debug("Got a general-error: " + errorCode.getMessage());
		
		// The error code's own message is the fallback when no per-code string resource exists.
		showErrorDialog(dialogId, mapDisplayErrorMessage(errorCode.getMessage(), errorCode.getResultCode()), errorCode.getResultCode());
		
	}
	
	/**
	 * 
	 * Displays an error dialog.
	 * 
	 * @param dialogId The dialog identifier.
	 * @param errorMessage The error message.
	 * @param resultCode The result code.
	 * 
	 */
	void showErrorDialog(final int dialogId, String errorMessage, int resultCode) {
		sLogger.debug("Got a general-error: " + errorMessage);
		
		Bundle args = new Bundle();
		
		args.putString(ERROR_DIALOG_MESSAGE, errorMessage);
		args.putInt(ERROR_RESULT_CODE, resultCode);

		// Posting to the UI thread lets callers on background threads trigger the dialog.
		m_parent.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showBranetecDialog(dialogId, args);
			}
		});	
	}
	
	final void setActivityErrorResult(int resultCode) {
		sLogger.debug("Setting error " + resultCode + " for " + getParentName());
			
		// The result must be set before finish() so the calling activity receives it.
		m_parent.setResult(resultCode);
		m_parent.finish();
	}
	
	
	/**
	 * Dialog ids dispatched by showBranetecDialog.
	 */
	public static final int ERROR_GENERIC_DIALOG_ID = 100;
	public static final int ERROR_NETWORK_UNAVAILABLE_DIALOG_ID = 200;
	public static final int ERROR_SERVER_NETWORK_ERROR_DIALOG_ID = 300;
	public static final int ERROR_SESSION_EXPIRED_DIALOG_ID = 400;

	/**
	 * Bundle keys used to pass the message and result code from showErrorDialog to
	 * showBranetecDialog.
	 */
	private static final String ERROR_DIALOG_MESSAGE = "dialog_message";
	private static final String ERROR_DIALOG_TITLE = "dialog_title";
	private static final String ERROR_RESULT_CODE = "error_result_code";
	
	/**
	 * The result code is appended to this prefix to form the string resource name that is looked
	 * up.
	 */
	private static final String ERROR_MESSAGE_BY_ID_PREFIX = "sf_error_dialog_message4error_";
	
	/**
	 * Null whenever no progress dialog is held; it is set by showProgressDialog and cleared by
	 * hideProgressDialog.
	 */
	private ProgressDialog m_progressDialog;
	private AlertDialog.Builder m_alertDialog;

	/**
	 * Assigned in onCreateOptionsMenu and null before the menu exists.
	 */
	private MenuItem m_orderHistory;
	private MenuItem m_sdkSettings;
}
