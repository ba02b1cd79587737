/*
 * Base for the app's activities: it sizes the window before the activity is created, and passes
 * menus, dialogs, sessions, progress display and lifecycle calls on to a shared CBaseDelegate.
 * Error events reach the delegate only while the activity is resumed, since the listener is
 * subscribed in onResume and removed in onPause. Static fields keep state shared by all
 * activities: the device's smallest side in dp, measured once, and the guest checkout flag,
 * refreshed on each onStart. It also offers helpers for alert dialogs and for passing the
 * "continuation" bundle on to outgoing intents.
 */
package com.branetec.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branetec.BoolResources;
import com.branetec.IntegerRes;
import com.branetec.LayoutIds;
import com.branetec.StringIds;
import com.branetec.ViewIds;
import com.branetec.internal.biz.CAppConfigManager;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CThrowableEvent;
import com.branetec.internal.event.IEventListener;
import com.branetec.internal.reporting.IAnalytics;
import com.branetec.util.CLogger;
import com.branetec.util.CUiUtils;

public abstract class ABaseActivity extends ActionBarActivity implements Param {

	/**
	 * The custom-title dialog views are kept in fields only until onDestroy clears them.
	 */
	private AlertDialog.Builder m_alertDialogBuilder;
	private RelativeLayout m_root;
	private RelativeLayout m_dialogView;
	private TextView m_dialogTitle;

	public static IAnalytics ANALYTICS_INSTANCE;

	private static final CLogger sLogger = CLogger.getInstance(ABaseActivity.class.getName());

	/**
	 * Static and false until the first onStart of any subclass reads the app configuration.
	 */
	private static boolean m_isGuestCheckoutEnabled = false;

	/**
	 * -1 means not yet measured; once set in initWindow it is reused by every later activity in
	 * the process.
	 */
	public static int smallestOfCurrentDeviceWidthInDp = -1;
	/**
	 * Added to the window height when deciding whether the window fits on the device's smallest
	 * side.
	 */
	public static int actionBarHeightInDp = 20;

	protected ABaseActivity() {
	}

	/**
	 * Copies the "continuation" bundle from the intent that started this activity onto the given
	 * intent, and does nothing when there is none.
	 */
	protected void addContinuation(Intent intent) {
		final Bundle bundle = (Bundle) getIntent().getParcelableExtra("continuation");
		if (bundle != null) {
			intent.putExtra("continuation", bundle);
		}
	}

	/**
	 * Result intents carry the continuation back to the caller the same way.
	 */
	protected Intent createResultIntent() {
		Intent result = new Intent();
		addContinuation(result);
		return result;
	}

	protected final void enableOrderHistoryMenuItem() {
		m_delegate.enableOrderHistoryMenuItem();
	}

	protected void enableUp(final boolean enabled) {
		ActionBar ab = this.getSupportActionBar();
		ab.c(enabled);
	}

	/**
	 * Created with the activity itself, so it is ready before onCreate hands off to it.
	 */
	protected final CBaseDelegate m_delegate = new CBaseDelegate(this);

	protected ProgressDialog getProgressDialog() {
		return m_delegate.getProgressDialog();
	}

	public CSFSession getSession() {
		return m_delegate.getSession(true);
	}

	protected CSFSession getSession(final boolean connect) {
		return m_delegate.getSession(connect);
	}

	protected void hideActionBar() {
		getSupportActionBar().n();
	}

	protected void hideProgressDialog() {
		m_delegate.hideProgressDialog();
	}

	/**
	 * On tablets, sizes the window from the integer resources and picks the orientation; phones stay in portrait.
	 */
	protected void initWindow() {
		final Resources resourses = this.getResources();

		// Tablet sizing needs both the tablet flag and Honeycomb or newer; on an older tablet
		// neither branch runs and the orientation is not set.
		final int version = android.os.Build.VERSION.SDK_INT;
		if (resourses.getBoolean(BoolResources.isTablet) && version >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// Window features have to be requested before content is added, which is why onCreate
			// calls initWindow before super.onCreate.
			requestWindowFeature(Window.FEATURE_ACTION_BAR);

			if (smallestOfCurrentDeviceWidthInDp == -1) {
				final DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				final int heightInPixels = metrics.heightPixels;
				final int widthInPixels = metrics.widthPixels;

				final int heightInDp = CUiUtils.pixelToDp(heightInPixels);
				final int widthInDp = CUiUtils.pixelToDp(widthInPixels);

				// The smaller of the two sides, so the result is the same in either orientation.
				smallestOfCurrentDeviceWidthInDp = (heightInDp <= widthInDp) ? heightInDp : widthInDp;
			}

			final int height = resourses.getInteger(IntegerRes.activity_window_height_in_dp);
			final int width = resourses.getInteger(IntegerRes.activity_window_width_in_dp);

			// Example: a smallest side of 800 dp with a window height of 700 dp gives 700 + 20 =
			// 720, which is below 800, so the sensor branch runs.
			if (smallestOfCurrentDeviceWidthInDp < height + actionBarHeightInDp) {
				// The window does not fit in landscape, so force portrait
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				// The window fits either way, so follow the sensor
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}

			getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			// The dp sizes from resources become pixel sizes for the window's layout parameters.
			final int intHeight = CUiUtils.dpToPixel(height);
			final int intWidth = CUiUtils.dpToPixel(width);

			final WindowManager.LayoutParams param = getWindow().getAttributes();
			param.width = intWidth;
			param.height = intHeight;
			param.alpha = 1.0f;
			param.dimAmount = 0.5f;
			getWindow().setAttributes(param);
		}
		if (!resourses.getBoolean(BoolResources.isTablet)) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		// Must come before super.onCreate; see initWindow.
		initWindow();
		super.onCreate(savedInstanceState);
		sLogger.debug("OnCreated() called in ABaseActivity by " + this.getClass() + " object.");
		m_delegate.onCreate(savedInstanceState);

		// The Up button starts off for every activity.
		enableUp(false);

	}

	@Override
	protected Dialog onCreateDialog(final int id, final Bundle args) {

		final Dialog dialog = m_delegate.onCreateDialog(id, args);
		// The delegate gets the first chance; the framework default is used only when it returns
		// null.
		return(dialog == null) ? super.onCreateDialog(id, args) : dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {

		final boolean status = m_delegate.onCreateOptionsMenu(menu);
		return(status);
	}

	@Override
	protected void onDestroy() {
		m_root = null;
		m_alertDialogBuilder = null;
		m_root = null;
		m_dialogView = null;
		m_dialogTitle = null;
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final boolean handled;
		// The Up button behaves like the back button
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up leads to onBackPressed, so subclasses that override that method also change
				// Up.
				onBackPressed();
				handled = true;
				break;
			default:
				// Every other item goes to the delegate, which reports whether it handled it.
				handled = m_delegate.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	protected void onPause() {

		// The same listener instance subscribed in onResume is passed here, so this call removes
		// that subscription.
		CEventManager.unsubscribe(this, CThrowableEvent.class, m_throwableHandler);
		super.onPause();
	}

	/**
	 * Held in a field so that subscribe and unsubscribe receive the same object.
	 */
	private IEventListener<CThrowableEvent> m_throwableHandler = new IEventListener<CThrowableEvent>() {
		@Override
		public void onEvent(final CThrowableEvent event) {

			onThrowableEvent(event);
		}
	};

	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {

		// Framework preparation runs only when the delegate reports it did not handle this dialog.
		if (!m_delegate.onPrepareDialog(id, dialog)) {
			super.onPrepareDialog(id, dialog);
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Finally subscribe to errors (be sure to unsubscribe in the onPause method or
		// else the subscriptions are cumulative and will result in multiple dialogs
		// being displayed one after the other.
		CEventManager.subscribe(this, CThrowableEvent.class, m_throwableHandler);

		m_delegate.onResume();

		// Runs after the delegate's own onResume on every resume.
		enableOrderHistoryMenuItem();

	}

	@Override
	public void onStart() {
		super.onStart();
		m_delegate.onStart();
		// Refreshed on each start, so a config change shows up the next time any activity starts.
		m_isGuestCheckoutEnabled = CAppConfigManager.isGuestCheckoutEnabled(getApplicationContext());
	}

	@Override
	protected void onStop() {

		// The delegate stops before the framework's onStop, the reverse of onStart, where super
		// runs first.
		m_delegate.onStop();
		super.onStop();
	}

	/**
	 * Subclasses can override this to handle errors themselves instead of passing them to the
	 * delegate.
	 */
	protected void onThrowableEvent(final CThrowableEvent event) {
		m_delegate.onThrowableEvent(event);
	}

	@Override
	public void overridePendingTransition(final int enterAnim, final int exitAnim) {
		super.overridePendingTransition(enterAnim, exitAnim);
	}

	/**
	 * Sets the result and then finishes, so the caller gets it right away.
	 */
	protected void setErrorResult(final int resultCode, Intent result) {

		super.setResult(resultCode, result);
		finish();
	}

	protected void showAlertDialog(final int title, final int message, final DialogInterface.OnClickListener onClickListener) {
		m_alertDialogBuilder = new AlertDialog.Builder(ABaseActivity.this);
		m_root = new RelativeLayout(ABaseActivity.this);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates the custom title into a new root; when the title text view is missing, no
		// custom title is set and the dialog shows only the message and OK.
		m_dialogView = (RelativeLayout) inflater.inflate(LayoutIds.sf_dialog_custom_title, m_root, true);

		if (m_dialogView != null) {
			m_dialogTitle = (TextView) m_dialogView.findViewById(ViewIds.sf_dialog_custom_title_txt);
			if (m_dialogTitle != null) {
				m_dialogTitle.setText(title);
				m_alertDialogBuilder.setCustomTitle(m_dialogView);
			}
		}
		// The given listener runs when OK is tapped.
		m_alertDialogBuilder.setMessage(message).setPositiveButton("OK", onClickListener);

		final AlertDialog alertDialog = m_alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Shows a warning dialog with the given message on the given activity.
	 * 
	 * @param messageResId string resource of the message
	 */
	protected void showErrorAlertDialog(final int messageResId, final Activity activity) {
		// The dialog is built on the activity passed in, not necessarily this one, and OK just
		// dismisses it.
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle(StringIds.sf_warning_dialog_title);
		builder.setMessage(messageResId).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}

		}).show();
	}

	protected final void showProgressDialog(final String title, final String progressMessage) {
		m_delegate.showProgressDialog(title, progressMessage);
	}

	protected final void showWarningDialog(final String title, final String warningMessage) {
		m_delegate.showWarningDialog(title, warningMessage);
	}

	/**
	 * Returns the flag cached at the last onStart, not a fresh read of the configuration.
	 */
	public static boolean isGuestCheckoutEnabled() {
		return m_isGuestCheckoutEnabled;
	}


}
