/*
 * Abstract base for the library's checkout screens that ties each screen's lifecycle to shared
 * services. onCreate first sizes the window as a dimmed floating panel on tablets, or locks
 * portrait on phones, and then hands off to a CBaseDelegate. That delegate also backs the
 * progress, warning and error dialogs, error handling and the session. Bus subscriptions for
 * exceptions and application-data updates exist only between onResume and onPause, and Rx work
 * collected in mDisposables is cancelled in onDestroy. Other helpers check for a required app
 * upgrade, open an order's status page in a browser, and show a server-defined cart alert that the
 * user can mute until its text changes.
 */
package com.branetec.mobile.library.checkout.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.internal.biz.CPreferenceManager;
import com.branetec.mobile.library.checkout.internal.biz.XChannelIdentityDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.event.CThrowableEvent;
import com.branetec.mobile.library.checkout.internal.event.IEventListener;
import com.branetec.mobile.library.checkout.internal.net.CNetworkManager;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.library.commons.Util.ApplicationMetadata;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.event.UpdateApplicationDataEvent;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.ui.settings.SettingsPreferences;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends SFActivity implements Param {

    /**
     * Preference key holding the hashCode of the last cart alert message the user answered, so a
     * changed message can be detected.
     */
    private final static String CART_DIALOG_MESSAGE_HASH = "CartDialogMessageHash";
    /**
     * Preference key holding whether the user ticked "don't show again" on that message.
     */
    private final static String CART_DIALOG_PREF_FLAG = "CartDialogFlag";

    public static int actionBarHeightInDp = 20;  // a default value
    /**
     * Static, so it is computed once per process by the first tablet activity's initWindow and
     * then reused by every later activity.
     */
    public static int smallestOfCurrentDeviceWidthInDp = -1; // -1 means uninitialized

    /**
     * Subclasses assign these views; the spinner show and hide methods skip whichever is still
     * null.
     */
    protected View mGreyoutProgress;
    protected View mSpinnerProgress;

    /**
     * These dialog parts are rebuilt on each showAlertDialog call and cleared in resetVars during
     * onDestroy.
     */
    private AlertDialog.Builder m_alertDialogBuilder;
    private RelativeLayout m_root;
    private RelativeLayout m_dialogView;
    private TextView m_dialogTitle;

    /**
     * Records what this activity registered, so unregisterNetworkStateListener only calls
     * unregisterReceiver for a receiver that was registered; Android throws
     * IllegalArgumentException for one that was not.
     */
    private List<BroadcastReceiver> mRegisteredReceiver = new ArrayList<BroadcastReceiver>();

    /**
     * Forwards non-null throwable events to onThrowableEvent and drops null ones.
     */
    private IEventListener<CThrowableEvent> m_throwableHandler = new IEventListener<CThrowableEvent>() {
        @Override
        public void onEvent(CThrowableEvent event) {
            if (event != null) {
                onThrowableEvent(event);
            }
        }
    };

    private BroadcastReceiver mNetworkStateChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs for each registered wifi or connectivity broadcast; only the offline case acts,
            // by hiding any progress dialog so it does not spin with no network.
            if (!CNetworkManager.isDeviceOnline(context)) {
                hideProgressDialog();
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onBackPressed();
                    }

                };

                DialogInterface.OnDismissListener listener = new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        onBackPressed();
                    }
                };
            }
        }
    };

    /**
     * Created during field initialisation with this activity, so it exists before onCreate
     * forwards to it.
     */
    protected final CBaseDelegate m_delegate = new CBaseDelegate(this);

    protected CompositeDisposable mDisposables = new CompositeDisposable();

    protected BaseActivity() {
    }

    private void createIntentAndOpenBrowser(final String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(url));
        startActivity(browserIntent);
    }

    public void setDisposables(CompositeDisposable disposables) {
        this.mDisposables = disposables;
    }

    @Override
    public CompositeDisposable getDisposables() {
        return mDisposables;
    }

    /**
     * Adding to a CompositeDisposable that is already disposed disposes the new item at once, so a
     * fresh container is made when the current one is null or disposed, for example after
     * disposeAsyncStreams.
     */
    public void addDisposable(Disposable disposable) {
        if (mDisposables == null || mDisposables.isDisposed()) {
            mDisposables = new CompositeDisposable();
        }
        mDisposables.add(disposable);
    }

    /**
     * Public entry point with the same effect as onThrowableEvent, for callers outside the
     * subclass chain.
     */
    public void onThrowEvent(CThrowableEvent event) {
        onThrowableEvent(event);
    }

    /**
     * Both topics are subscribed with this activity as owner, so unsubscribeEvents can drop them
     * with one unregister call. onResume calls this and onPause undoes it, so the events reach
     * only the resumed activity.
     */
    private void subscribeEvents() {
        RxBus.getInstance().subscribeOnMainThread("BranetecException", this, message -> {
            if (message instanceof CThrowableEvent) {
                onThrowableEvent((CThrowableEvent)message);
            }
        });
        RxBus.getInstance().subscribeOnMainThread("UpdateApplicationDataEvent", this, message -> {
           if(message instanceof UpdateApplicationDataEvent) {
               UpdateApplicationDataEvent updateApplicationDataEvent = (UpdateApplicationDataEvent) message;
               if(updateApplicationDataEvent != null) {
                    checkIfUpgradeNeeded(updateApplicationDataEvent.getApplicationMetadata());
               }
           }
        });
    }

    private void unsubscribeEvents() {
        RxBus.getInstance().unregister(this);
    }

    protected void onThrowableEvent(CThrowableEvent event) {
        m_delegate.onThrowableEvent(event);
    }

    /**
     * Copies the "continuation" bundle from the intent that started this activity onto the given
     * intent; nothing is added when it is absent.
     */
    protected void addContinuation(final Intent intent) {
        Bundle bundle = getIntent().getParcelableExtra("continuation");
        if(bundle != null) {
            intent.putExtra("continuation", bundle);
        }
    }

    /**
     * Result intent that carries any continuation bundle back to the caller.
     */
    protected Intent createResultIntent() {
        Intent result = new Intent();
        addContinuation(result);
        return result;
    }

    /**
     * Empty hook that subclasses may override to read their own data from a bundle.
     */
    public void storeDataFromBundle(Bundle bundle) {

    }

    /**
     * Blocks screenshots and screen recording, unless a debug build has turned this off in its settings.
     */
    @Override
    protected void disableScreenCapture() {
        Window window = getWindow();

        if (null != window) {
            // Release builds always get FLAG_SECURE; debug builds get it only when the preference
            // to disable screen sharing is true.
            if (!SettingsPreferences.isDebug() || (SettingsPreferences.isDebug() && new CommonSettingsPreferences().getPrefsDisableScreenSharing(this))) {
                window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE); //prevents screen shots and recording
            }
        }
    }

    /**
     * Needs an action bar: getSupportActionBar returns null without one, and this call would then
     * throw.
     */
    protected void enableUp(final boolean enabled) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
    }

    protected void hideActionBar() {
        getSupportActionBar().hide();
    }

    protected final void enableOrderHistoryMenuItem() {
        m_delegate.enableOrderHistoryMenuItem();
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Must run before the window's content is created, because requestWindowFeature fails after
     * that; onCreate therefore calls it before super.onCreate.
     */
    protected void initWindow() {
        if (getResources().getBoolean(R.bool.isTablet)) {
            requestWindowFeature(Window.FEATURE_ACTION_BAR);

            /** Determine the smallest side length of the display
             *  Since we are interested in the length, rather than the direction,
             *  we're lucky in that we can use the width or height depending on which one is smaller
             */

            if (smallestOfCurrentDeviceWidthInDp == -1) {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screenPixelHeight = metrics.heightPixels;
                int screenPixelWidth = metrics.widthPixels;
                int screenDpiHeight = CUiUtils.pixelToDp(screenPixelHeight);
                int screenDpiWidth = CUiUtils.pixelToDp(screenPixelWidth);
                // Keeps the shorter side: a display of 640 dp by 400 dp gives 400 in either
                // orientation.
                smallestOfCurrentDeviceWidthInDp = ((screenDpiHeight > screenDpiWidth) ? screenDpiWidth : screenDpiHeight);
            }

            // get 'default' sizing
            int desiredDefaultHeightInDp = this.getResources().getInteger(R.integer.activity_window_height_in_dp);
            int desiredDefaultWidthInDp = this.getResources().getInteger(R.integer.activity_window_width_in_dp);

            /** Dim whatever lies behind the windowed activity */
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            // Sizes come from integer dp resources and are converted to pixels for the layout
            // params, with the content fully opaque and whatever lies behind dimmed by half.
            int desiredSetHeightPx = CUiUtils.dpToPixel(desiredDefaultHeightInDp);
            int desiredSetWidthPx = CUiUtils.dpToPixel(desiredDefaultWidthInDp);

            /** Since we have the actual dimensions, set the activity window with them */
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = desiredSetWidthPx;
            params.height = desiredSetHeightPx;
            params.alpha = 1.0f;
            params.dimAmount = 0.50f;
            getWindow().setAttributes(params);
        }

        // Only phones are locked to portrait; tablets keep the floating window and any
        // orientation.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public boolean isForeground() {
        Logger.d("isForeground: lifecycle: " + getLifecycle().getCurrentState().toString());
        return super.isForeground();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window setup has to precede super.onCreate; the delegate's onCreate runs after it, once
        // the activity is created.
        initWindow();

        super.onCreate(savedInstanceState);

        Logger.d("OnCreated() called in BaseActivity by " + this.getClass() + " object.");

        m_delegate.onCreate(savedInstanceState);
        Logger.d("onCreate: lifecycle: " + getLifecycle().getCurrentState().toString() + " class: " + this);
    }

    @Override
    protected void onPause() {
        // Unsubscribing first means no bus event is handled while the activity is pausing or
        // paused.
        unsubscribeEvents();
        super.onPause();
        Logger.d("onPause: lifecycle: " + getLifecycle().getCurrentState().toString() + " class: " + this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d("onResume: lifecycle: " + getLifecycle().getCurrentState().toString() + " class: " + this);
        subscribeEvents();
        // Runs on every resume, so the order history menu item state is refreshed each time the
        // screen returns.
        enableOrderHistoryMenuItem();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d("onStart: lifecycle: " + getLifecycle().getCurrentState().toString() + " class: " + this);
    }

    @Override
    protected void onStop() {
        m_delegate.onStop();

        super.onStop();
        Logger.d("onStop: lifecycle: " + getLifecycle().getCurrentState().toString() + " class: " + this);
    }

    @Override
    protected void onDestroy() {
        // Clears dialog references, then cancels pending Rx work so no success or error callback
        // opens dialogs or a browser for a destroyed activity.
        resetVars();
        disposeAsyncStreams();
        super.onDestroy();

        Logger.d("onDestroy: lifecycle: " + getLifecycle().getCurrentState().toString() + " class: " + this);
    }

    protected final void cancelProgressDialog(final boolean selectableText) {
        m_delegate.cancelProgressDialog(selectableText);
    }

    /**
     * Empty hooks that subclasses override to react to confirm and cancel actions.
     */
    public void onConfirmActionPerformed() {
        // do nothing
    }

    public void onCancelActionPerformed() {
        // do nothing
    }

    public final void showWarningDialog(final String title, final String message) {
        m_delegate.showWarningDialog(title, message);
    }

    public final void showProgressDialog(final String title, final String message) {
        m_delegate.showProgressDialog(title, message);
    }

    protected ProgressDialog getProgressDialog() {
        return m_delegate.getProgressDialog();
    }

    protected void showErrorDialog(final int title, final String message, final int button) {
        m_delegate.showErrorDialog(title, message, button);
    }

    public void handleError(final Throwable e) {
        m_delegate.handleError(e);
    }

    public void hideProgressDialog() {
        m_delegate.hideProgressDialog();
    }

    /**
     * With attachToRoot set to true, inflate returns the new root layout, which is why the result
     * is cast to RelativeLayout. If the title text view is not found, the dialog keeps its default
     * title. The button label is a fixed "OK", and the dismiss listener is optional.
     */
    protected void showAlertDialog(final int title, final int message, final DialogInterface.OnClickListener positiveClickListener,
            @Nullable final DialogInterface.OnDismissListener dismissListener) {
        m_alertDialogBuilder = new AlertDialog.Builder(this);
        m_root = new RelativeLayout(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_dialogView = (RelativeLayout) inflater.inflate(R.layout.sf_dialog_custom_title, m_root, true);

        if (null != m_dialogView) {
            m_dialogTitle = (TextView) m_dialogView.findViewById(R.id.sf_dialog_custom_title_txt);

            if (null != m_dialogTitle) {
                m_dialogTitle.setText(title);
                m_alertDialogBuilder.setCustomTitle(m_dialogView);
            }
        }

        m_alertDialogBuilder.setMessage(message).setPositiveButton("OK", positiveClickListener);

        if (null != dismissListener) {
            m_alertDialogBuilder.setOnDismissListener(dismissListener);
        }

        AlertDialog alert = m_alertDialogBuilder.create();
        alert.show();
    }

    /**
     * With exitOnError true, the primary button finishes the activity; otherwise, and for the
     * secondary button, the dialog only closes.
     */
    public void showErrorAlertDialog(final int title, boolean exitOnError) {
        final boolean isFatal = exitOnError;
        BranetecDialogFragment.showErrorDialog(this, title, new BranetecDialogFragment.DialogFragmentListener() {
            @Override
            public void clickedPrimaryButton(boolean checkBoxChecked) {
                if (isFatal)
                    finish();
            }

            @Override
            public void clickedSecondaryButton(boolean checkBoxChecked) {
                // no-op
            }
        });
    }

    final public void showSpinnerDialog () {
        if (null != mSpinnerProgress) {
            mSpinnerProgress.setVisibility(View.VISIBLE);
        }
        if (null != mGreyoutProgress) {
            // Brings the grey overlay above its sibling views so that it covers the screen beneath
            // the spinner.
            mGreyoutProgress.bringToFront ();
            mGreyoutProgress.setVisibility(View.VISIBLE);
        }
    }

    final public void hideSpinnerDialog () {
        if (null != mSpinnerProgress) {
            mSpinnerProgress.setVisibility(View.GONE);
        }
        if (null != mGreyoutProgress) {
            mGreyoutProgress.setVisibility(View.GONE);
        }
    }

    protected void resetVars() {
        m_alertDialogBuilder = null;
        m_root = null;
        m_dialogView = null;
        m_dialogTitle = null;
    }

    /**
     * Each call registers the receiver for three broadcast actions and records it, pairing with
     * unregisterNetworkStateListener.
     */
    public void registerNetworkStateListener() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mNetworkStateChangedReceiver, filter);
        mRegisteredReceiver.add(mNetworkStateChangedReceiver);
    }

    public void unregisterNetworkStateListener() {
        if (mRegisteredReceiver.contains(mNetworkStateChangedReceiver)) {
            unregisterReceiver(mNetworkStateChangedReceiver);
            mRegisteredReceiver.remove(mNetworkStateChangedReceiver);
        }
    }

    /**
     * Leaves mDisposables disposed: addDisposable replaces it, but methods that call
     * mDisposables.add directly will have their new subscriptions disposed at once.
     */
    public void disposeAsyncStreams () {
        if (null != mDisposables && !mDisposables.isDisposed()) {
            Logger.d("DisposingAsyncStreams for " + this.getClass());
            mDisposables.dispose();
        }
    }

    /**
     * @return The user's session, as held by the delegate
     */
    @Override
    public CSFSession getSession() {
        return m_delegate.getSession();
    }

    /**
     * Sets the result and finishes in one step, so the caller receives the error code and intent.
     */
    protected void setErrorResult(int errResultCode, Intent intent) {
        super.setResult(errResultCode, intent);
        finish();
    }

    /**
     * With a null argument it falls back to the active session's metadata; with neither it does
     * nothing. When the helper reports the installed version is behind the required one, the
     * upgrade dialog is shown with the server's severity level.
     */
    protected void checkIfUpgradeNeeded(final ApplicationMetadata applicationMetadata) {
        ApplicationMetadata applicationMetadataForUse = applicationMetadata;
        if (null == applicationMetadataForUse) {
            applicationMetadataForUse = SFSessionManager.getActiveSession() != null ? SFSessionManager.getActiveSession().getApplicationMetaData() : null;
        }

        if (null != applicationMetadataForUse) {
            final AppUpgradeHelper helper = AppUpgradeHelper.getInstance();
            final String minAppVersion = applicationMetadataForUse.getAndroidRequiredVersion();
            final String severity = applicationMetadataForUse.getAndroidSeverityLevel();
            boolean doUpgrade = helper.isCurrentAppVersionBehind(minAppVersion, this);

            if (doUpgrade) {
                Logger.d(this.getClass().getSimpleName() + ": KILLSWITCH: detected upgrade is available.  " +
                        "minAppVersion=" + minAppVersion +", severity=" + severity);
                helper.showUpgradeDialog(minAppVersion, severity, this);
            } else {
                Logger.d(this.getClass().getSimpleName() + ": KILLSWITCH: no upgrade needed.  " +
                        "minAppVersion=" + minAppVersion + ", severity=" + severity);
            }
        }
    }

    /**
     * Builds the order status URL from the session environment's cart endpoint plus
     * "/orderstatus?order=", for example an endpoint E and order 123 give E/orderstatus?order=123.
     * Without a session or endpoints, it uses the production or staging string resource instead.
     * The try/catch covers only this synchronous setup.
     */
    protected void openOrderInWebBrowser(final String orderId) {
        try {
            CSFSession session = (CSFSession) SFSessionManager.getActiveSession();
            String orderStatusUrl = null;
            if (session != null) {
                CEndpoints endpoints = CEndpointsManager.getEndpointsByEnv(this, session.getEnv(),
                        CommonSettingsPreferences.getBranetecContext(this));
                if (endpoints != null) {
                    orderStatusUrl = endpoints.getCartEndpoint() + "/orderstatus?order=";
                }
            }
            if (orderStatusUrl == null) {
                if (SettingsPreferences.isUsingBranetecAPI_Production(this)) {
                    orderStatusUrl = getResources().getString(R.string.sf_order_status_prd_url);
                } else {
                    orderStatusUrl = getResources().getString(R.string.sf_order_status_stg_url);
                }
            }
            final String orderUrl = orderStatusUrl + orderId;
            // The progress dialog stays up until the landing URL lookup finishes on the io thread;
            // both the success and error paths open a browser and hide it.
            showProgressDialog(getResources().getString(R.string.sf_please_wait),
                    getResources().getString(R.string.product_link_leave_app));
            XChannelIdentityDataManager manager = new XChannelIdentityDataManager();
            // open the landing URL if it resolves, otherwise fall back to the plain order URL
            mDisposables.add(manager.getLandingUrl(this, orderUrl)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(landingUrl -> {
                        createIntentAndOpenBrowser(landingUrl);
                        hideProgressDialog();
                    })
                    .doOnError(error -> {
                        createIntentAndOpenBrowser(orderUrl);
                        hideProgressDialog();
                    })
                    .subscribe(landingUrl -> { }, error -> {
                        hideProgressDialog();
                        Logger.e(error);
                    }));
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    protected void showPotentialCartAlertDialog() {
        // Fetches application metadata on the io thread and handles it on the main thread; the
        // subscription goes into mDisposables so onDestroy cancels it.
        mDisposables.add(SFSessionManager.getApplicationMetadataSingle(getApplicationContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ApplicationMetadata>() {
                    @Override
                    public void onSuccess(ApplicationMetadata applicationMetadata) {
                        if (ApplicationMetadata.isTrue(applicationMetadata.getCartAlertEnabled())) {
                            int oldHashValue = CPreferenceManager.getInt(getApplicationContext(),
                                    CART_DIALOG_MESSAGE_HASH,
                                    0);
                            // A stored hash that differs from the current message's hash clears
                            // the mute flag, so new text shows again. For example, a user who
                            // muted message A has A's hash and true stored; when the server sends
                            // B, the hashes differ, the flag becomes false and the dialog appears.
                            // Before any answer the stored default is 0.
                            if (oldHashValue != applicationMetadata.getCartAlertMessage().hashCode()) {
                                CPreferenceManager.setAppPreference(getApplicationContext(), CART_DIALOG_PREF_FLAG, false);
                            }
                            boolean isCheckBoxChecked = CPreferenceManager.getBoolean(getApplicationContext(), CART_DIALOG_PREF_FLAG, false);
                            if (!isCheckBoxChecked) {
                                BranetecDialogFragment branetecDialogFragmentCart = new BranetecDialogFragment();
                                branetecDialogFragmentCart.setDontShowAgainCheckBoxVisible(true);
                                // The message is parsed as HTML, so markup in the server text is
                                // rendered.
                                branetecDialogFragmentCart.setMessageTextCharSequence(Html.fromHtml((applicationMetadata.getCartAlertMessage())));
                                branetecDialogFragmentCart.setTitleTextString(applicationMetadata.getCartAlertTitle());
                                branetecDialogFragmentCart.setPrimaryButtonTextResourceId(R.string.sfb_error_dialog_button);
                                branetecDialogFragmentCart.setCancelable(true);
                                branetecDialogFragmentCart.setDialogFragmentListener(new BranetecDialogFragment.DialogFragmentListener() {
                                    @Override
                                    public void clickedPrimaryButton(boolean dontShowAgainChecked) {
                                        // Either button stores the current message hash and the
                                        // checkbox state, so the choice applies only to this exact
                                        // text.
                                        CPreferenceManager.setAppPreference(getApplicationContext(), CART_DIALOG_MESSAGE_HASH, applicationMetadata.getCartAlertMessage().hashCode());
                                        CPreferenceManager.setAppPreference(getApplicationContext(), CART_DIALOG_PREF_FLAG, dontShowAgainChecked);
                                    }
                                    @Override
                                    public void clickedSecondaryButton(boolean checkBoxChecked) {
                                        CPreferenceManager.setAppPreference(getApplicationContext(), CART_DIALOG_MESSAGE_HASH, applicationMetadata.getCartAlertMessage().hashCode());
                                        CPreferenceManager.setAppPreference(getApplicationContext(), CART_DIALOG_PREF_FLAG, checkBoxChecked);
                                    }
                                });
                                branetecDialogFragmentCart.show(getSupportFragmentManager(), "");
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e);
                    }
                })
        );
    }
}
