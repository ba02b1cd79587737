/*
 * An abstract activity base that forwards progress dialogs, error handling, menu handling and stop
 * handling to a CBaseDelegate built in the constructor, and owns a CompositeDisposable for async
 * work tied to the activity. The lifecycle sets the order of shared work: onCreate sizes the
 * window before calling super, onResume subscribes to CEventManager throwable events and an RxBus
 * update stream that drives upgrade checks, onPause removes both, and onDestroy clears dialog
 * fields and then disposes streams. It also opens order status pages in a browser, shows a
 * server-driven cart alert once per message text, and can watch connectivity and go back when the
 * device goes offline.
 */
package com.branetec.mobile.checkout.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.internal.biz.CPreferenceManager;
import com.branetec.mobile.checkout.internal.biz.XChannelIdentityDataManager;
import com.branetec.mobile.checkout.internal.datamodel.CEndpoints;
import com.branetec.mobile.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.event.CEventManager;
import com.branetec.mobile.checkout.internal.event.CThrowableEvent;
import com.branetec.mobile.checkout.internal.event.IEventListener;
import com.branetec.mobile.checkout.internal.net.CNetworkManager;
import com.branetec.mobile.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CUiUtils;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.commons.Util.ApplicationMetadata;
import com.branetec.mobile.commons.Util.RxBus;
import com.branetec.mobile.commons.event.UpdateApplicationDataEvent;
import com.branetec.mobile.ui.settings.SettingsPreferences;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends SFActivity implements Param {

    private static final CLogger sLogger = CLogger .getInstance(BaseActivity.class.getName());

    /**
     * Static, so it is shared by every activity in the process; -1 means not yet measured, and
     * initWindow fills it on the first tablet activity only.
     */
    public static int smallestOfCurrentDeviceWidthInDp = -1;
    public static int actionBarHeightInDp = 20;

    // Dialog functionality is not exposed to subclasses.
    private AlertDialog.Builder m_alertDialogBuilder;
    private RelativeLayout m_root;
    private RelativeLayout m_dialogView;
    private TextView m_dialogTitle;

    /**
     * Final and built with this activity, so every forwarding method below shares one delegate for
     * the life of the instance.
     */
    protected final CBaseDelegate m_delegate;

    /**
     * Created in the constructor, and it may be replaced by setDisposables or recreated by
     * addDisposable, so it should not be cached elsewhere.
     */
    protected CompositeDisposable mDisposables;

    /**
     * Null unless assigned; the spinner show and hide methods skip any null view.
     */
    protected View mSpinnerProgress;
    protected View mGreyoutProgress;


    /**
     * Holds the user's "don't show again" choice for the cart alert.
     */
    private static final String CART_DIALOG_PREF_FLAG = "CartDialogFlag";
    /**
     * Holds the hashCode of the last cart alert message the user acted on, so a changed message
     * can reset the flag above.
     */
    private static final String CART_DIALOG_MESSAGE_HASH = "CartDialogMessageHash";

    /**
     * Does nothing when there is no container or it is already disposed; otherwise calls e on it.
     */
    public void disposeAsyncStreams() {
        if (mDisposables != null && !mDisposables.isDisposed()) {
            sLogger.debug("DisposingAsyncStreams for " + getClass());
            mDisposables.e();
        }
    }

    /**
     * Registered in onResume and removed in onPause, so throwable events reach the activity only
     * while it is resumed; null events are dropped.
     */
    private IEventListener<CThrowableEvent> m_throwableHandler = new IEventListener<CThrowableEvent>() {
        @Override
        public void onEvent(final CThrowableEvent event) {
            if (event != null) {
                BaseActivity.this.onThrowableEvent(event);
            }
        }
    };

    protected BaseActivity()
    {
        m_delegate = new CBaseDelegate(this);
        //Avoiding NPE by creating new CompositeDisposable till it is set in setDisposables method.
        mDisposables = new CompositeDisposable();
    }

    /**
     * Copies the "continuation" bundle from the intent that started this activity into the given
     * intent; without that extra the given intent is left unchanged.
     */
    protected void addContinuation(final Intent intent)
    {
        Intent detailsIntent = this.getIntent();

        Bundle continuation = detailsIntent.getParcelableExtra("continuation");

        if (continuation != null)
        {
            intent.putExtra("continuation", continuation);
        }
    }

    public void addDisposable(Disposable disposable) {
        // Recreating here means work added after onDestroy disposed the container, or after a null
        // was set, is still tracked.
        if (mDisposables == null || mDisposables.isDisposed()) {
            // If mDisposable is null or is already disposed we recreate the CompositeDisposable.
            mDisposables = new CompositeDisposable();
        }
        mDisposables.b(disposable);
    }

    protected final void cancelProgressDialog(boolean showAnimation)
    {
        m_delegate.cancelProgressDialog (showAnimation);
    }

    /**
     * Kill switch feature to check if version of app is now behind, based on data from server, and
     * subsequently prompt user to update the app, with a popup upgrade dialog.
     */
    protected void checkIfUpgradeNeeded(ApplicationMetadata appMetadata) {
        // A null argument falls back to the active session's metadata; if both are missing, no
        // check runs.
        if (appMetadata == null && SFSessionManager.getActiveSession() != null) {
            appMetadata = SFSessionManager.getActiveSession().getApplicationMetaData();
        }

        if (appMetadata != null) {
            AppUpgradeHelper appUpgradeHelper = AppUpgradeHelper.getInstance();
            String androidMinBound = appMetadata.getAndroidRequiredVersion();
            String severity = appMetadata.getAndroidSeverityLevel();
            // The server's minimum version is compared with the installed app, and the severity
            // string is handed to the upgrade dialog as it stands.
            if (appUpgradeHelper.isCurrentAppVersionBehind(androidMinBound, this)) {
                sLogger.debug(this.getClass().getSimpleName() + ": KILLSWITCH: detected upgrade is available.  minAppVersion=" + androidMinBound + ", severity=" + severity);
                //Show upgrade dialog.
                appUpgradeHelper.showUpgradeDialog(severity, this);
            } else {
                sLogger.debug(this.getClass().getSimpleName() + ": KILLSWITCH: no upgrade needed.  minAppVersion=" + androidMinBound + ", severity=" + severity);
            }
        }
    }

    /**
     * Returns an empty intent that only carries the continuation bundle, if one came in.
     */
    protected Intent createResultIntent()
    {
        Intent intent = new Intent();
        addContinuation(intent);

        return intent;
    }

    protected final void enableOrderHistoryMenuItem()
    {
        m_delegate.enableOrderHistoryMenuItem();
    }

    protected void enableUp(boolean enable)
    {
        getSupportActionBar().Y(enable);
    }

    @Override
    public CompositeDisposable getDisposables(){return mDisposables;}

    protected ProgressDialog getProgressDialog()
    {
        return m_delegate.getProgressDialog();
    }


    public void handleError(Throwable throwable)
    {
        m_delegate.handleError(throwable);
    }

    protected void hideActionBar()
    {
        getSupportActionBar().C();
    }

    public void hideProgressDialog()
    {
        m_delegate.hideProgressDialog();
    }

    public final void hideSpinnerDialog(){
        if(mSpinnerProgress!=null) {
            mSpinnerProgress.setVisibility(View.GONE);
        }
        if(mGreyoutProgress!=null) {
            mGreyoutProgress.setVisibility(View.GONE);
        }
    }
    /**
     * Must run before super.onCreate, as onCreate does, because requestWindowFeature has to be
     * called before any content is added to the window.
     */
    protected void initWindow() {
        if(getResources().getBoolean(R.bool.isTablet)){
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                requestWindowFeature(Window.FEATURE_ACTION_BAR);
                // Measured once per process, since the field is static and only the -1 sentinel
                // triggers it.
                if(smallestOfCurrentDeviceWidthInDp == -1) {
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    int deviceHeightInPixel = displaymetrics.heightPixels;
                    int deviceWidthInPixel = displaymetrics.widthPixels;
                    int deviceHeightInDp = CUiUtils.pixelToDp(deviceHeightInPixel);
                    int deviceWidthInDp = CUiUtils.pixelToDp(deviceWidthInPixel);
                    // Keeps the smaller side; for example a 1280 by 800 dp display gives 800 in
                    // either orientation.
                    smallestOfCurrentDeviceWidthInDp = deviceHeightInDp > deviceWidthInDp ? deviceWidthInDp : deviceHeightInDp;
                }

                // The window size comes from integer resources in dp and is converted to pixels
                // below before it is set on the window.
                int resizeHeight = getResources().getInteger(R.integer.activity_window_height_in_dp);
                int resizeWidth = getResources().getInteger(R.integer.activity_window_width_in_dp);

                // Together with dimAmount 0.5 below, this half-darkens whatever lies behind the
                // sized tablet window.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                resizeHeight = CUiUtils.dpToPixel(resizeHeight);
                resizeWidth = CUiUtils.dpToPixel(resizeWidth);

                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.width = resizeWidth;
                params.height = resizeHeight;
                params.alpha = 1.0f;
                params.dimAmount = 0.5f;
                getWindow().setAttributes(params);
            }
        }
        // Non-tablet devices are locked to portrait; tablets keep any orientation.
        if(!getResources().getBoolean(R.bool.isTablet)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public boolean isForeground() {
        // Logs the lifecycle state, then returns the parent's answer unchanged.
        sLogger.debug("isForeground: lifecycle: " + getLifecycle().getCurrentState().toString());
        return super.isForeground();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initWindow();
        super.onCreate(savedInstanceState);
        sLogger.debug("OnCreated() called in BaseActivity by " + getClass() + " object.");
        m_delegate.onCreate(savedInstanceState);
        sLogger.debug("onCreate: lifecycle: " + getLifecycle().getCurrentState().toString() + " class: "+this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return m_delegate.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        // Dialog fields are cleared and streams disposed before super.onDestroy, so callbacks stop
        // before the activity is torn down.
        resetVars();
        disposeAsyncStreams();
        super.onDestroy();
        sLogger.debug("onDestroy: lifecycle: " + getLifecycle().getCurrentState().toString() + " class: "+this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The Heap capture runs first so every menu selection is recorded, including the home case
        // handled here.
        HeapInternal.capture_android_app_Activity_onOptionsItemSelected(this, item);
        final int id = item.getItemId();

        switch (id)
        {
            // The action bar home button acts like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return m_delegate.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause()
    {
        // Unsubscribes before super.onPause, mirroring onResume, which subscribes only after
        // super.onResume.
        CEventManager.unsubscribe(this, CThrowableEvent.class, m_throwableHandler);
        unsubscribeEvents();
        super.onPause();
        sLogger.debug("onPause: lifecycle: " + getLifecycle().getCurrentState().toString() + " class: "+this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        sLogger.debug("onResume: lifecycle: " + getLifecycle().getCurrentState().toString() + " class: "+this);

        CEventManager.subscribe(this, CThrowableEvent.class, m_throwableHandler);
        subscribeEvents();
        // Called on every resume, so the order history item is refreshed each time the activity
        // comes back.
        enableOrderHistoryMenuItem();
    }

    @Override
    public void onStart() {
        super.onStart();
        sLogger.debug("onStart: lifecycle: " + getLifecycle().getCurrentState().toString() + " class: "+this);
    }

    @Override
    protected void onStop() {
        // The delegate's stop handling runs before the framework's own.
        m_delegate.onStop();
        super.onStop();
        sLogger.debug("onStop: lifecycle: " + getLifecycle().getCurrentState().toString() + " class: "+this);
    }

    protected void onThrowableEvent(CThrowableEvent throwableEvent)
    {
        m_delegate.onThrowableEvent(throwableEvent);
    }

    /**
     * Builds the order status URL from the active session's cart endpoint; with no session or
     * endpoint it falls back to a production or staging resource string, then appends the order
     * id, so order "123" gives a URL ending in "order=123".
     */
    protected void openOrderInWebBrowser(String orderId){
        String externalUrl = null;
        try {
            CSFSession session = (CSFSession) SFSessionManager.getActiveSession();
            if (session != null) {
                CEndpoints ep = CEndpointsManager.getEndpointsByEnv(BaseActivity.this,
                        session.getEnv(), CommonSettingsPreferences.getBranetecContext(BaseActivity.this));
                if (ep != null) {
                    externalUrl = ep.getCartEndpoint() + "/orderstatus?order=";
                }
            }
            if (externalUrl == null) {
                if (SettingsPreferences.isUsingBranetecAPI_Production(BaseActivity.this)) {
                    externalUrl = getResources().getString(R.string.sf_order_status_prd_url);
                } else {
                    externalUrl = getResources().getString(R.string.sf_order_status_stg_url);
                }
            }
            final String orderUrl = externalUrl + orderId;
            // The progress dialog stays up until one of the two callbacks below hides it.
            showProgressDialog(getResources().getString(R.string.sf_please_wait), getResources().getString(R.string.product_link_leave_app));

            XChannelIdentityDataManager manager = new XChannelIdentityDataManager();
            // The first callback opens the landing URL it receives; the second, on any error,
            // opens the unresolved order URL, so the browser opens in both cases and the dialog is
            // hidden.
            mDisposables.b(manager.getLandingUrl(this, orderUrl)
                    .b1(Schedulers.d())
                    .G0(AndroidSchedulers.mainThread())
                    .U(s -> {
                        createIntentAndOpenBrowser(s);
                        hideProgressDialog();
                    })
                    .R(throwable -> { createIntentAndOpenBrowser(orderUrl);
                        hideProgressDialog(); }).W0());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Throws ActivityNotFoundException if no app on the device handles ACTION_VIEW for the URI.
     */
    private void createIntentAndOpenBrowser(String externalUrl){
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(externalUrl));
        startActivity(i); }

    @Override
    public void overridePendingTransition (int enterAnim, int exitAnim)
    {
        super.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Listens for two wifi state actions and the connectivity change action; the receiver is
     * recorded in mRegisteredReceiver so unregisterNetworkStateListener can tell whether it is
     * registered.
     */
    public void registerNetworkStateListener(){

        // Configure an Intent Filter to handle wifi and connectivity changes
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        // Register the Intent Receiver
        registerReceiver(mNetworkStateChangedReceiver,intentFilter);
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered, and this list lets unregistering check first.
        mRegisteredReceiver.add(mNetworkStateChangedReceiver);
    }

    /**
     * Drops the dialog builder and view references so they are not kept after onDestroy.
     */
    protected void resetVars() {
        m_root = null;
        m_alertDialogBuilder = null;
        m_root = null;
        m_dialogView = null;
        m_dialogTitle = null;
    }

    /**
     * Swaps in the caller's container without disposing the old one; addDisposable recreates it if
     * it is null or disposed.
     */
    public void setDisposables(CompositeDisposable disposables) {
        this.mDisposables = disposables;
    }

    /**
     * Sets the result code and intent, then finishes at once, so the caller gets the error as soon
     * as this returns.
     */
    protected void setErrorResult(final int errorCode, final Intent intent)
    {
        super.setResult(errorCode, intent);
        finish();
    }

    protected void showAlertDialog(
            final int titleId, final int messageId,
            final DialogInterface.OnClickListener onClickListener,
            @Nullable final DialogInterface.OnDismissListener dismissListener)
    {
        // A new builder and title view are made on every call, so repeated calls do not share
        // state.
        m_alertDialogBuilder = new AlertDialog.Builder(this);

        m_root = new RelativeLayout(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns the root RelativeLayout, which is why the result
        // can be cast to RelativeLayout.
        m_dialogView = (RelativeLayout) inflater.inflate(R.layout.sf_dialog_custom_title, m_root, true);

        if (null != m_dialogView)
        {
            m_dialogTitle = (TextView) m_dialogView.findViewById(R.id.sf_dialog_custom_title_txt);
            // The custom title view is handed to the builder only when the title TextView is
            // found; otherwise the dialog is built without it.
            if (null != m_dialogTitle)
            {
                HeapInternal.suppress_android_widget_TextView_setText(m_dialogTitle, titleId);
                m_alertDialogBuilder.f(m_dialogView);
            }
        }

        // A single "OK" button runs the caller's click listener.
        m_alertDialogBuilder.m(messageId)
            .C("OK", onClickListener);
        if(null != dismissListener) {
            m_alertDialogBuilder.setOnDismissListener(dismissListener);
        }
        final AlertDialog alertDialog = m_alertDialogBuilder.a();
        alertDialog.show();
    }

    public void showErrorAlertDialog(int messageId, final Activity mBranetecActivity){
        // Shows the error through BranetecDialogFragment from this activity.
        BranetecDialogFragment.showErrorDialog(this, messageId);
    }

    protected void showErrorDialog(final int titleId, final String logMessage, final int messageId)
    {
        m_delegate.showErrorDialog(titleId, logMessage, messageId);
    }

    /**
     * Loads application metadata off the main thread and, on the main thread, shows the server's
     * cart alert when it is enabled and the user has not suppressed the current message. For
     * example, with hash 42 stored and the flag true the alert is hidden; if the server text
     * changes to a message hashing to 77, the flag is reset and the alert shows again.
     */
    protected void showPotentialCartAlertDialog() {
        // If the request has AlertMessage enabled by app server, then shows Alert dialog.

        mDisposables.b(SFSessionManager.getApplicationMetadataSingle(getApplicationContext())
                .b1(Schedulers.d())
                .G0(AndroidSchedulers.mainThread())
                .c1(new f.a.z0.f_2<ApplicationMetadata>() {
                    @Override
                    public void onError(Throwable e) {
                        // A failed metadata load is only printed, and no dialog is shown.
                        e.printStackTrace();
                    }

                    @Override
                    public void onSuccess(ApplicationMetadata applicationMetadata) {
                        if (ApplicationMetadata.isTrue(applicationMetadata.getCartAlertEnabled())) {
                            // A stored hash defaults to 0, so a user with nothing stored gets the
                            // flag reset and sees the alert.
                            if(CPreferenceManager.getInt(getApplicationContext(), CART_DIALOG_MESSAGE_HASH, 0) != applicationMetadata.getCartAlertMessage().hashCode())
                                CPreferenceManager.setAppPreference(getApplicationContext(),CART_DIALOG_PREF_FLAG,false);

                            if(!CPreferenceManager.getBoolean(getApplicationContext(),CART_DIALOG_PREF_FLAG,false)) {
                                BranetecDialogFragment branetecDialogFragment = new BranetecDialogFragment();
                                branetecDialogFragment.setDontShowAgainCheckBoxVisible(true);
                                // Html.fromHtml lets the server send formatted markup in the
                                // message.
                                branetecDialogFragment.setMessageTextCharSequence(Html.fromHtml(applicationMetadata.getCartAlertMessage()));
                                branetecDialogFragment.setTitleTextString(applicationMetadata.getCartAlertTitle());
                                branetecDialogFragment.setPrimaryButtonTextResourceId(R.string.sfb_error_dialog_button);
                                branetecDialogFragment.setCancelable(true);
                                branetecDialogFragment.setDialogFragmentListener(new BranetecDialogFragment.DialogFragmentListener() {
                                    @Override
                                    public void clickedPrimaryButton(boolean checkBoxDontShowAgain) {
                                        // Both buttons save the same pair, the current message
                                        // hash and the checkbox state, so either choice counts as
                                        // seeing this message.
                                        CPreferenceManager.setAppPreference(getApplicationContext(),CART_DIALOG_MESSAGE_HASH,applicationMetadata.getCartAlertMessage().hashCode());
                                        CPreferenceManager.setAppPreference(getApplicationContext(),CART_DIALOG_PREF_FLAG,checkBoxDontShowAgain);
                                    }

                                    @Override
                                    public void clickedSecondaryButton(boolean checkBoxDontShowAgain) {
                                        CPreferenceManager.setAppPreference(getApplicationContext(),CART_DIALOG_MESSAGE_HASH,applicationMetadata.getCartAlertMessage().hashCode());
                                        CPreferenceManager.setAppPreference(getApplicationContext(),CART_DIALOG_PREF_FLAG,checkBoxDontShowAgain);
                                    }
                                });
                                branetecDialogFragment.show(getSupportFragmentManager(), "");
                            }
                        }
                    }
                }
                ));
    }

    public final void showProgressDialog(String title, String message)
    {
        m_delegate.showProgressDialog(title, message);
    }

    /**
     * bringToFront puts the grey overlay above its sibling views before showing it, so it covers
     * the screen content.
     */
    public final void showSpinnerDialog(){
        if(mSpinnerProgress!=null) {
            mSpinnerProgress.setVisibility(View.VISIBLE);
        }
        if(mGreyoutProgress!=null){
            mGreyoutProgress.bringToFront();
            mGreyoutProgress.setVisibility(View.VISIBLE);
        }

    }
    public final void showWarningDialog(String title, String message)
    {
        m_delegate.showWarningDialog(title, message);
    }

    @Override
    public CSFSession getSession() {
        return m_delegate.getSession();
    }


    /**
     * Empty hooks; subclasses override them to react to confirm and cancel actions.
     */
    public void onConfirmActionPerformed() {
    }

    public void onCancelActionPerformed() {
    }

    /**
     * Runs for every registered action, but only when the device is offline: it always hides the
     * progress dialog, and both listeners send the user back.
     */
    private BroadcastReceiver mNetworkStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isNetworkAvailable = CNetworkManager.isDeviceOnline(context);
            if(!isNetworkAvailable){
                hideProgressDialog();

                DialogInterface.OnClickListener onClickListener =  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HeapInternal.capture_android_content_DialogInterface_OnClickListener_onClick(dialog, which);
                        dialog.dismiss();
                        onBackPressed();
                    }
                };
                DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        onBackPressed();
                    }
                };

                // The alert is shown only for the connectivity change action, which is the same
                // string as the third registered action; the two wifi actions only hide the
                // progress dialog.
                if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){

                    showAlertDialog(R.string.generic_error_dialog_title,R.string.sf_error_network_inaccessible,onClickListener, onDismissListener);
                }
            }
        }
    };

    public void unregisterNetworkStateListener(){
        // Unregisters only if registered, which avoids the exception Android raises on a second
        // unregister.
        if(mRegisteredReceiver.contains(mNetworkStateChangedReceiver)) {
            unregisterReceiver(mNetworkStateChangedReceiver);
            mRegisteredReceiver.remove(mNetworkStateChangedReceiver);
        }
    }

    private List<BroadcastReceiver> mRegisteredReceiver = new ArrayList<>();

    private void subscribeEvents() {
        // Subscribes with this activity as owner on the "UpdateApplicationDataEvent" topic, so
        // unsubscribeEvents can remove it by owner; events of other types on the topic are
        // ignored.
        RxBus.getInstance().subscribeOnMainThread("UpdateApplicationDataEvent", this, new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                if (o instanceof UpdateApplicationDataEvent) {
                    UpdateApplicationDataEvent applicationDataEvent = (UpdateApplicationDataEvent) o;
                    if (applicationDataEvent != null) {
                        // Metadata from the event may be null, in which case checkIfUpgradeNeeded
                        // falls back to the session's metadata.
                        checkIfUpgradeNeeded(applicationDataEvent.getApplicationMetadata());
                    }
                }
            }
        });
    }

    private void unsubscribeEvents() {
        // Removes every RxBus subscription owned by this activity, including the one added in
        // subscribeEvents.
        RxBus.getInstance().unregister(this);
    }
}
