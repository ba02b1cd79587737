/*
 * Supplies the shared dialog and error handling that a FragmentActivity delegates to it, holding
 * one progress dialog, one warning-dialog builder and menu item references for that activity.
 * Errors enter through handleError or onThrowableEvent, which hides any progress dialog, reports
 * the throwable, and then either shows the no-network dialog or maps the throwable to an
 * ErrorCodes value and a dialog id. That id and a localized message travel in a Bundle posted to
 * the UI thread. There, showBranetecDialog picks a non-cancelable dialog whose button sets the
 * activity's result code and finishes it. Hide and cancel calls on the progress dialog only have
 * an effect after showProgressDialog has created it.
 */
package com.branetec.mobile.library.checkout.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import com.branetec.android.util.JSONUtils;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.checkout.ErrorCodes;
import com.branetec.mobile.library.checkout.checkout.SFException;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.error.CExceptionManager;
import com.branetec.mobile.library.checkout.internal.event.CThrowableEvent;
import com.branetec.mobile.library.checkout.internal.exception.CInvalidTokenException;
import com.branetec.mobile.library.checkout.internal.exception.COrderFailedException;
import com.branetec.mobile.library.checkout.internal.exception.CSFSDKException;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import org.json.JSONObject;

public final class CBaseDelegate {
  /**
   * These four ids are the only ones showBranetecDialog handles; any other id shows nothing.
   */
  public static final int ERROR_GENERIC_DIALOG_ID = 100;
  public static final int ERROR_NETWORK_UNAVAILABLE_DIALOG_ID = 200;
  public static final int ERROR_SERVER_NETWORK_ERROR_DIALOG_ID = 300;
  public static final int ERROR_SESSION_EXPIRED_DIALOG_ID = 400;
  /**
   * Bundle keys that carry the message and the result code from showErrorDialog to
   * showBranetecDialog.
   */
  private static final String ERROR_DIALOG_MESSAGE = "dialog_message";
  private static final String ERROR_DIALOG_TITLE = "dialog_title";
  /**
   * Prefix of the string resource names looked up per result code; result code 42 gives the
   * resource name sf_error_dialog_message4error_42.
   */
  private static final String ERROR_MESSAGE_BY_ID_PREFIX = "sf_error_dialog_message4error_";
  private static final String ERROR_RESULT_CODE = "error_result_code";
  private static final String TAG = CBaseDelegate.class.getCanonicalName();

  private final FragmentActivity m_parent;
  /**
   * Created on the first showWarningDialog and reused, so each call overwrites its title, message
   * and button.
   */
  private AlertDialog.Builder m_alertDialog;
  private MenuItem m_orderHistory;
  /**
   * Non-null only between showProgressDialog and hideProgressDialog; hideProgressDialog nulls it,
   * so the next show builds a fresh dialog.
   */
  private ProgressDialog m_progressDialog;
  private MenuItem m_sdkSettings;


  public CBaseDelegate(final FragmentActivity _parent) {
    m_parent = _parent;
  }

  /**
   * Static entry used by the runnable posted in showErrorDialog, calling showBranetecDialog on the
   * given delegate on the UI thread.
   */
  static void dispatchShowDialog(CBaseDelegate _delegate, int _dialogId, Bundle _bundle) {
    _delegate.showBranetecDialog(_dialogId,_bundle);
  }

  /**
   * Session-expired dialogs get their own title resource; every other id, unknown ones included,
   * shares the generic error title. A null parent falls back to a fixed string without touching
   * resources.
   */
  private String getDialogTitle(final int _dialogId) {
    if (m_parent == null) {
      return "Uh oh!";
    }
    String title = "";
    if (_dialogId == ERROR_SESSION_EXPIRED_DIALOG_ID) {
      title = m_parent.getResources().getString(R.string.sfb_session_expired_dialog_title);
    } else {
      title = m_parent.getResources().getString(R.string.sfb_error_dialog_title);
    }
    return title;
  }

  private String getParentName() {
    return (m_parent == null ? null : m_parent.getClass().getName());
  }

  /**
   * Converts through CExceptionManager and logs both the mapping and the throwable before
   * returning the code.
   */
  private static final ErrorCodes getThrowableErrorCode(Throwable _throwable) {
    ErrorCodes errorCodeObj = CExceptionManager.asErrorCode(_throwable);
    Logger.d("Exception " + _throwable.getClass().getSimpleName() + " maps to ErrorCode " + errorCodeObj.toString());
    Logger.e(_throwable);
    return errorCodeObj;
  }

  /**
   * Looks up a per-result-code override of the message. getIdentifier returns 0 when no resource
   * has that name, and getString(0) throws Resources.NotFoundException, which is swallowed so the
   * default stays. An empty override also falls back, so only a non-empty resource string replaces
   * _defaultErrorMessage.
   */
  private final String mapDisplayErrorMessage(final String _defaultErrorMessage, final int _resultCode) {
    String mappedMessage = null;
    try {
      String key = ERROR_MESSAGE_BY_ID_PREFIX + _resultCode;
      Logger.d("Retrieving string for key " + key);
      mappedMessage = m_parent.getResources().getString(m_parent.getResources().getIdentifier(ERROR_MESSAGE_BY_ID_PREFIX + _resultCode, "string", m_parent.getPackageName()));
      Logger.d("Retrieved string " + key + " " + mappedMessage);
    } catch (Resources.NotFoundException _e) {
          /* do nothing, just initialize value to the vanilla message */
    }
    String ret = _defaultErrorMessage;
    if (!BranetecUtils.isEmpty(mappedMessage)) {
      ret = mappedMessage;
    }
    Logger.d("Returning string " + ret);
    return ret;
  }

  void onCreate(final Bundle _bundle) {
    // do nothing here
  }

  private void showBranetecDialog(final int _dialogId, final Bundle _args) {
    // A missing result code reads as 0 and a missing message as null.
    final int resultCode = _args.getInt(ERROR_RESULT_CODE);
    final String message = _args.getString(ERROR_DIALOG_MESSAGE);

    final String title = getDialogTitle(_dialogId);
    // Session-expired and generic errors get a single OK button that finishes the activity;
    // network errors get OK, which leaves the activity open, and Cancel, which finishes it.
    switch (_dialogId) {
      case ERROR_SESSION_EXPIRED_DIALOG_ID:
      case ERROR_GENERIC_DIALOG_ID:
        showErrorDialogNotCancelable(m_parent, title, message, resultCode);
        break;
      case ERROR_NETWORK_UNAVAILABLE_DIALOG_ID:
      case ERROR_SERVER_NETWORK_ERROR_DIALOG_ID:
        showErrorInfoDialogNotCancelable(m_parent, title, message, resultCode);
        break;
      default:
        // do nothing
    }
  }

/**
 * Only changes whether the user can dismiss the existing progress dialog; it does not dismiss it,
 * and it does nothing when no dialog exists.
 */
final void cancelProgressDialog(final boolean _cancel) {
    if (m_progressDialog != null) {
      m_progressDialog.setCancelable(_cancel);
    }
  }

/**
 * The order history item is enabled only when a session exists and belongs to a user; guests and
 * failed session lookups disable it. Nothing happens while m_orderHistory is null.
 */
final void enableOrderHistoryMenuItem() {
      CSFSession session = CSessionManager.getActiveSession();
      if (session == null) {
        // Any throwable from restoring the session is logged and leaves session null, which
        // disables the item.
        try {
          session = getSession();
        } catch (Throwable _e) {
          Logger.e("Invalid session, disable order history menu.", _e);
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


  boolean onPrepareDialog(int _id, Dialog _dialog) {
    return true;
  }

  ProgressDialog getProgressDialog() {
    return m_progressDialog;
  }

  /**
   * Prefers the in-memory active session and only then tries to restore it with the parent
   * activity; an SFException is logged and yields null.
   */
  CSFSession getSession() {
    CSFSession session = CSessionManager.getActiveSession();
    if (session == null) {
      try {
        session = CSessionManager.getActiveSession(m_parent);
      } catch (SFException _e) {
        Logger.e(_e);
      }
    }

    return session;
  }

  /**
   * Hides the progress dialog, reports the error and shows a dialog matching the kind of error.
   *
   * @param _t Error container, it can be any type really. For any non-null type it will generate an error message for
   *           display to the user and log it to the error reporting facility.
   */
  public void handleError(Throwable _t) {
    if (_t != null) {
      Logger.e("Error being handled by CBaseDelegate for class " + CBaseDelegate.class.getSimpleName(), _t);

      // Hides the spinner before any error dialog is shown, so no progress dialog stays up
      // alongside it.
      this.hideProgressDialog();
      reportError(_t);

      // Client-side connection failures skip the ErrorCodes mapping and use the dedicated
      // no-network dialog.
      if (CSFNetworkUtils.isClientConnectionError(_t)) {
        BranetecDialogFragment.showNoNetworkErrorDialog(m_parent);
      } else {
        // recoverable network errors and expired tokens get their own dialogs
          int id = ERROR_GENERIC_DIALOG_ID;
          // Recoverable network errors are tested before the token check, so a throwable matching
          // both gets the server-network dialog (id 300), not the session-expired one (400).
          if (CSFNetworkUtils.isRecoverableNetworkException(_t)) {
            id = ERROR_SERVER_NETWORK_ERROR_DIALOG_ID;
          } else if (_t instanceof CInvalidTokenException) {
            id = ERROR_SESSION_EXPIRED_DIALOG_ID;
          }
          showErrorDialog(getThrowableErrorCode(_t), id);
      }
    }
  }


public final void hideProgressDialog() {
    if (m_progressDialog != null) {
      m_progressDialog.dismiss();
      m_progressDialog = null;
    }
  }

  /**
   * Dismisses the progress dialog when the activity stops, so a later show starts from a new
   * instance.
   */
  void onStop() {
    this.hideProgressDialog();
  }

  public void onThrowableEvent(final CThrowableEvent _e) {
    this.handleError(_e.getThrowable());
  }

  /**
   * Report an error to the remote Splunk service for analysis
   *
   * @param _e The error object to report
   */
  void reportError(final Throwable _e) {
    // Failed orders return before anything is reported.
    if (_e instanceof COrderFailedException) {
      // order failed, not err
      return;
    }

    // Report the error to Splunk
    JSONObject errorData = new JSONObject();
    try {

      JSONUtils.putString(errorData, "activity", CBaseDelegate.class.getName());
      // Either way the same app error event is sent: a missing session throws CSFSDKException,
      // which the catch below turns into the same report, as it does for any failure while filling
      // errorData. The JSON object itself is not passed to the reporter.
      if (getSession() == null) {
        throw new CSFSDKException("Failed to retore session in activity", _e);
      } else
        // always report error
        SplunkReporter.getInstance().reportAppErrorEvent("exception_in_cart", CBaseDelegate.class.getName(), _e.getMessage(), _e);
    } catch (Throwable _t) {
      // always report error
      SplunkReporter.getInstance().reportAppErrorEvent("exception_in_cart", CBaseDelegate.class.getName(), _e.getMessage(), _e);
    }
  }

  /**
   * Sets the result on the parent activity and finishes it; the error dialogs' buttons call this,
   * so the result code reaches whatever started the activity.
   */
  final void setActivityErrorResult(final int _resultCode) {
    Logger.d("Setting error " + _resultCode + " for " + getParentName());
    m_parent.setResult(_resultCode);
    m_parent.finish();
  }


  /**
   * Resolves the displayed text from the error code's result code, falling back to the code's own
   * message, and passes the same result code on so the dialog button can set it.
   */
  void showErrorDialog(final ErrorCodes _errorCodes, final int _errorType) {
    Logger.d("Got a general-error: " + _errorCodes.getMessage());
    String message = mapDisplayErrorMessage(_errorCodes.getMessage(), _errorCodes.getResultCode());
    showErrorDialog(_errorType, message, _errorCodes.getResultCode());
  }

  /**
   * Show error dialog
   *
   * @param _parent     Activity hosting the fragment
   * @param _message    Error message string
   * @param _resultCode Result code set on the parent when the dialog is confirmed
   */
  public void showErrorDialogNotCancelable(final FragmentActivity _parent, final String _titleString, final String _message, final int _resultCode) {
    // Without a parent there is no fragment manager to show the dialog with, so nothing is shown.
    if (_parent == null) {
      return;
    }

    BranetecDialogFragment sfDialog = new BranetecDialogFragment();
    sfDialog.setPrimaryButtonTextResourceId(android.R.string.ok);
    sfDialog.setTitleTextString(_titleString);
    sfDialog.setMessageTextString(_message);
    // Not cancelable, so the OK button is the only way out, and it always sets the result code and
    // finishes the activity.
    sfDialog.setCancelable(false);
    sfDialog.setDialogFragmentListener(new BranetecDialogFragment.DialogFragmentListener() {
      @Override
      public void clickedPrimaryButton(boolean cancelDialog) {
        setActivityErrorResult(_resultCode);
      }

      @Override
      public void clickedSecondaryButton(boolean cancelDialog) {
        // do nothing
      }
    });

    sfDialog.show(_parent.getSupportFragmentManager(), "");

  }

  /**
   * Show error dialog
   *
   * @param _parent     Activity hosting the fragment
   * @param _message    Error message string
   * @param _resultCode Result code set on the parent when the dialog is cancelled
   */
  public void showErrorInfoDialogNotCancelable(final FragmentActivity _parent, final String _titleString, final String _message, final int _resultCode) {
    BranetecDialogFragment sfDialog = new BranetecDialogFragment();
    sfDialog.setPrimaryButtonTextResourceId(android.R.string.ok);
    sfDialog.setSecondaryButtonTextResourceId(android.R.string.cancel);

    sfDialog.setTitleTextString(_titleString);
    sfDialog.setMessageTextString(_message);
    // Not cancelable: OK keeps the activity running, while Cancel finishes it with the result
    // code.
    sfDialog.setCancelable(false);
    sfDialog.setDialogFragmentListener(new BranetecDialogFragment.DialogFragmentListener() {
      @Override
      public void clickedPrimaryButton(boolean cancelDialog) {
          // do nothing
      }

        @Override
        public void clickedSecondaryButton(boolean cancelDialog) {
            setActivityErrorResult(_resultCode);
        }
      });

    sfDialog.show(_parent.getSupportFragmentManager(), "");
  }


  public final void showProgressDialog(final String _title, final String _message) {
    Logger.d("ShowProgressDialog requested by " + getParentName());
    // Reuses the existing dialog when there is one, so repeated calls update its title and message
    // instead of stacking dialogs. Cancelable is reset to true on every show, overriding an
    // earlier cancelProgressDialog(false).
    if (m_progressDialog == null) {
      m_progressDialog = new ProgressDialog(m_parent);
    }

    m_progressDialog.setTitle(_title);
    m_progressDialog.setMessage(_message);
    m_progressDialog.setIndeterminate(true);
    m_progressDialog.setCancelable(true);

    m_progressDialog.show();
  }


  final void showWarningDialog(final String _title, final String _message) {
    Logger.d("showWarningDialog requested by " + getParentName());
    if (m_alertDialog == null) {
      m_alertDialog = new AlertDialog.Builder(m_parent);
    }

    m_alertDialog.setTitle(_title);
    m_alertDialog.setMessage(_message);
    m_alertDialog.setCancelable(true);

    // The button only dismisses the dialog; no result is set and the activity keeps running.
    m_alertDialog.setPositiveButton(R.string.sf_order_btn_submit, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface _dialog, int _i) {
        _dialog.dismiss();
      }
    });
    // Builder.show creates a new dialog each time, so several warnings can be on screen together.
    m_alertDialog.show();
  }

  /**
   * Posted with runOnUiThread, so callers may be on any thread. The message and code travel in a
   * Bundle read back by showBranetecDialog.
   */
  void showErrorDialog(final int _dialogId, final String _defaultErrorMessage, final int _resultCode) {
    Logger.d("Got a general-error: " + _defaultErrorMessage);
    final Bundle args = new Bundle();
    args.putString(ERROR_DIALOG_MESSAGE, _defaultErrorMessage);
    args.putInt(ERROR_RESULT_CODE, _resultCode);
    // runOnUiThread runs the dispatch at once when already on the UI thread and otherwise queues
    // it, so the dialog may appear after this method returns.
    m_parent.runOnUiThread(() -> CBaseDelegate.dispatchShowDialog(CBaseDelegate.this, _dialogId, args));
  }

}
