/*
 * Shared behavior helper that an activity holds and forwards its lifecycle, menu and dialog
 * callbacks to. A throwable event hides any progress dialog and reports the error with the current
 * session. It then classifies the error as a client connection error, a recoverable network error
 * or a generic error. The error's message and result code are packed into a Bundle and shown
 * through the activity's managed-dialog API on the UI thread. onCreateDialog builds the matching
 * dialog, and some button presses set that result code on the activity and finish it.
 */
package com.branetec.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.branetec.MenuIds;
import com.branetec.StringIds;
import com.branetec.ViewIds;
import com.branetec.android.json.JsonHelper;
import com.branetec.checkout.ErrorCodes;
import com.branetec.checkout.SFException;
import com.branetec.internal.api.CSFNetworkUtils;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.datamodel.CSessionManager;
import com.branetec.internal.error.CExceptionManager;
import com.branetec.internal.event.CThrowableEvent;
import com.branetec.internal.exception.COrderFailedException;
import com.branetec.internal.exception.CSFSDKException;
import com.branetec.internal.reporting.CReportingManager;
import com.branetec.util.CLogger;
import com.branetec.util.CUiUtils;
import com.branetec.util.BranetecUtils;

import org.json.JSONObject;

final class CBaseDelegate {
	/**
	 * Dialog ids passed to showDialog and removeDialog; onCreateDialog switches on them, and any
	 * other id yields a null dialog.
	 */
	private static final int ERROR_NETWORK_UNAVAILABLE_DIALOG_ID = 200;
	private static final int ERROR_SERVER_NETWORK_ERROR_DIALOG_ID = 300;
	private static final int ERROR_GENERIC_DIALOG_ID = 100;
	/**
	 * Bundle keys written by showErrorDialog and read back by onCreateDialog and
	 * getDisplayErrorMessage.
	 */
	private static final String ERROR_DIALOG_MESSAGE = "dialog_message";
	private static final String ERROR_RESULT_CODE = "error_result_code";
	private static final CLogger sLogger = CLogger
			.getInstance(CBaseDelegate.class.getName());
	/**
	 * Prefix plus the numeric result code forms a string resource name, e.g. result code 5 gives
	 * "sf_error_dialog_message4error_5".
	 */
	private static final String ERROR_MESSAGE_BY_ID_PREFIX = "sf_error_dialog_message4error_";
	/**
	 * One builder is reused by every showWarningDialog call, each call overwriting its title,
	 * message and button.
	 */
	private AlertDialog.Builder m_alertDialog;
	/**
	 * Non-null only between showProgressDialog and hideProgressDialog; clearing it makes the next
	 * show create a fresh dialog.
	 */
	private ProgressDialog m_progressDialog;
	final Activity m_parent;
	private MenuItem m_orderHistory;
	private MenuItem m_sdkSettings;
	private ErrorCodes m_errorCode;

	CBaseDelegate(Activity parent) {
		m_parent = parent;
	}

	/**
	 * getIdentifier returns 0 when no resource has that name, and getString then throws
	 * NotFoundException. That exception is swallowed, so the raw message from the bundle is used
	 * instead. A localized string that is empty falls back the same way.
	 */
	private final String getDisplayErrorMessage(Bundle args) {
		String message = args.getString(ERROR_DIALOG_MESSAGE);
		final int errorId = args.getInt(ERROR_RESULT_CODE);
		String localized = null;
		try {
			String errorKey = ERROR_MESSAGE_BY_ID_PREFIX + errorId;
			sLogger.debug("Retrieving string for key " + errorKey);
			final int errorCode = m_parent.getResources().getIdentifier(
					ERROR_MESSAGE_BY_ID_PREFIX + errorId, "string",
					m_parent.getPackageName());
			localized = m_parent.getResources().getString(errorCode);
			sLogger.debug("Retrieved string " + errorKey + " " + localized);
		} catch (Resources.NotFoundException e) {
		}
		if (BranetecUtils.isEmpty(localized)) {
			localized = message;
		}
		sLogger.debug("Returning string " + localized);
		return localized;
	}

	private String getParentName() {
		return m_parent == null ? null : m_parent.getClass().getName();
	}

	private static final ErrorCodes getThrowableErrorCode(Throwable e) {
		final ErrorCodes error = CExceptionManager.asErrorCode(e);
		sLogger.debug("Exception " + e.getClass().getSimpleName()
				+ " maps to ErrorCode " + error.toString());

		return error;
	}

	/**
	 * Enables order history only when the active session, or one restored from the activity,
	 * belongs to a user. A failed restore is logged and leaves the item disabled. Before the menu
	 * is created m_orderHistory is null and nothing changes.
	 */
	final void enableOrderHistoryMenuItem() {
		CSFSession session = CSessionManager.getActiveSession();
		if (session == null) {
			// attempt to restore session
			try {
				session = getSession(true);
			} catch (Throwable e) {
				sLogger.debug("Invalid session, disable order history menu.", e);
			}
		}
		if (m_orderHistory != null) {
			if (session != null && session.isUser()) {
				m_orderHistory.setEnabled(true);
			} else {
				m_orderHistory.setEnabled(false);
			}
		}
	}

	ProgressDialog getProgressDialog() {
		return m_progressDialog;
	}

	/**
	 * Returns the in-memory active session. If there is none and a restore is requested, it asks
	 * the session manager to restore one from the activity. An SFException is printed and ignored,
	 * so callers must handle a null result.
	 */
	CSFSession getSession(boolean attemptActiveRestore) {
		CSFSession session = CSessionManager.getActiveSession();
		if (session == null && attemptActiveRestore) {
			// attempt to restore session
			try {
				session = CSessionManager.getActiveSession(m_parent);
			} catch (SFException e) {
				e.printStackTrace();
			}
		}
		return session;
	}

	/**
	 * Calling this when no progress dialog is shown does nothing.
	 */
	final void hideProgressDialog() {
		if (m_progressDialog != null) {
			m_progressDialog.dismiss();
			m_progressDialog = null;
		}
	}

	void onCreate(Bundle arg1) {
		BranetecUtils.init(m_parent.getApplication());
	}

	/**
	 * errorId here is the bundle's result code, not the dialog id; the listeners pass it to
	 * setActivityErrorResult. args must be non-null because it is read before the switch.
	 */
	Dialog onCreateDialog(int id, final Bundle args) {
		Dialog dialog;
		final int errorId = args.getInt(ERROR_RESULT_CODE);
		String message = getDisplayErrorMessage(args);
		switch (id) {
		case ERROR_GENERIC_DIALOG_ID:
			dialog = CUiUtils.makeErrorDialog(m_parent, "Error", message,
					new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							setActivityErrorResult(errorId);
						}
					});
			break;
		case ERROR_NETWORK_UNAVAILABLE_DIALOG_ID:
		case ERROR_SERVER_NETWORK_ERROR_DIALOG_ID:
			dialog = CUiUtils.makeInfoErrorDialog(m_parent, "Error", message,
					new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The positive button only cancels, leaving the activity running. Any
							// other button sets the error result and finishes the activity.
							if (which == DialogInterface.BUTTON_POSITIVE) {
								dialog.cancel();
							} else {
								setActivityErrorResult(errorId);
								dialog.dismiss();
							}
						}
					});
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		m_parent.getMenuInflater().inflate(MenuIds.sf_common, menu);

		m_orderHistory = menu.findItem(ViewIds.sfmenu_order_history);
		// On the order history screen itself the entry is always disabled; on other screens it
		// depends on the session.
		if (this.getParentName().equals(COrdersHistoryListActivity.class.getName()) == true) {
			m_orderHistory.setEnabled(false);
		} else {
			enableOrderHistoryMenuItem();
		}

		m_sdkSettings = menu.findItem(ViewIds.sfmenu_setting);
		sLogger.debug("settings activity: " + this.getParentName() + " == "
				+ CSettingActivity.class.getName());

		// The settings entry is disabled while the settings screen is the parent activity.
		if (this.getParentName().equals(CSettingActivity.class.getName()) == true) {
			if (m_sdkSettings != null) {
				m_sdkSettings.setEnabled(false);
			} else if (m_sdkSettings != null) {
				m_sdkSettings.setEnabled(true);
			}
		}

		return true;
	}

	/**
	 * Starts the settings or order history screen for their menu ids and returns true; any other
	 * id returns false so the caller can handle it.
	 */
	public boolean onOptionsItemSelected(final MenuItem item) {
		int item_id = item.getItemId();
		boolean retVal = true;
		if (item_id == ViewIds.sfmenu_setting) {
			final Intent intent = new Intent(m_parent, CSettingActivity.class);
			m_parent.startActivity(intent);
		} else if (item_id == ViewIds.sfmenu_order_history) {
			final Intent intent = new Intent(m_parent,
					COrdersHistoryListActivity.class);
			m_parent.startActivity(intent);
		} else {
			retVal = false;
		}

		return retVal;
	}

	/**
	 * showErrorDialog removes the dialog before showing it, so content comes from onCreateDialog
	 * and nothing needs updating here.
	 */
	boolean onPrepareDialog(int id, Dialog dialog) {
		return true;
	}

	void onResume() {
		// No default implementation
	}

	public void onStart() {
		// No default implementation
	}

	/**
	 * Dismisses any progress dialog so it is not left attached to a stopped activity.
	 */
	void onStop() {
		hideProgressDialog();
	}

	/**
	 * Connection errors are checked first, so a throwable matching both tests gets the
	 * network-unavailable dialog.
	 */
	void onThrowableEvent(CThrowableEvent event) {
		hideProgressDialog();
		final Throwable throwable = event.getThrowable();
		reportError(throwable);
		final int id;
		if (CSFNetworkUtils.isClientConnectionError(throwable)) {
			id = ERROR_NETWORK_UNAVAILABLE_DIALOG_ID;
		} else if (CSFNetworkUtils.isRecoverableNetworkException(throwable)) {
			id = ERROR_SERVER_NETWORK_ERROR_DIALOG_ID;
		} else {
			id = ERROR_GENERIC_DIALOG_ID;
		}
		showErrorDialog(getThrowableErrorCode(throwable), id);
	}

	/**
	 * Order failures are not reported. Others are reported with the restored session. If the
	 * restore fails or reporting throws, a second report goes through the activity-based overload,
	 * carrying the thrown error instead.
	 */
	void reportError(Throwable t) {
		if (!(t instanceof COrderFailedException)) {
			JSONObject extra = new JSONObject();
			try {
				JsonHelper.put(extra, "activity", getClass().getName());
				CSFSession session = getSession(true);
				if (session == null) {
					throw new CSFSDKException(
							"Failed to retore session in activity", t);
				}
				CReportingManager.reportError("error", session, t, extra);
			} catch (Throwable t1) {
				CReportingManager.reportError(m_parent, "error", t1, extra);
			}
		}
	}

	/**
	 * Uses the numeric result code as the activity result, then finishes so it reaches the caller.
	 */
	final void setActivityErrorResult(int errorCode) {
		sLogger.debug("Setting error " + errorCode + " for " + getParentName());
		m_parent.setResult(errorCode);
		m_parent.finish();
	}

	/**
	 * removeDialog discards any cached dialog for this id before showDialog, so onCreateDialog
	 * runs again with the new args. runOnUiThread lets this be called from any thread.
	 */
	void showErrorDialog(final ErrorCodes error, final int errorId) {
		sLogger.debug("Got a general-error: " + error.getMessage());
		m_errorCode = error;
		final Bundle args = new Bundle();
		args.putString(ERROR_DIALOG_MESSAGE, m_errorCode.getMessage());
		args.putInt(ERROR_RESULT_CODE, error.getResultCode());
		m_parent.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_parent.removeDialog(errorId);
				m_parent.showDialog(errorId, args);
			}
		});

	}

	/**
	 * Reuses an existing dialog, only updating its title and message. The dialog is indeterminate
	 * and the user can cancel it.
	 */
	final void showProgressDialog(String title, String message) {
		sLogger.debug("ShowProgressDialog requested by " + getParentName());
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
	 * Shows an alert whose single button, labeled with the submit string, just dismisses it.
	 */
	final void showWarningDialog(String title, String message) {
		sLogger.debug("showWarningDialog requested by " + getParentName());
		if (m_alertDialog == null) {
			m_alertDialog = new AlertDialog.Builder(m_parent);
		}
		m_alertDialog.setTitle(title);
		m_alertDialog.setMessage(message);
		m_alertDialog.setCancelable(true);
		m_alertDialog.setPositiveButton(StringIds.sf_order_btn_submit,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		m_alertDialog.show();
	}
}
