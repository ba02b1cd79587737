/*
 * Serves as an abstract base activity that gives its subclasses shared lifecycle handling,
 * navigation and dialogs. onCreate creates the CompositeDisposable that every asynchronous flow
 * here joins, and onDestroy disposes it. Each onResume reports the screen and, unless the country
 * is deprecated, loads application metadata and runs the overlay checks. Those checks are a
 * context mismatch warning, the legal policy overlay, and an upgrade chain that tries the catalog,
 * then the metadata, then remote config. Permission requests become Single results through one
 * shared emitter that onRequestPermissionsResult completes, while the locale is applied when the
 * base context is attached and again on configuration changes.
 */
package com.branetec.mobile.library.checkout.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.preference.PreferenceManager;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.books.BooksBuilderFragment;
import com.branetec.mobile.library.builder.books.BooksPreviewFragment;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.catalog.Product;
import com.branetec.mobile.library.checkout.internal.abtesting.BranetecFirebaseRemoteConfig;
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Consent.ConsentTracker;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.AReporter;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.dialog.LegalPolicyOverlay;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.checkout.ui.utils.MemoryManagerUtil;
import com.branetec.mobile.library.checkout.util.CDeviceContext;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.library.commons.Util.ApplicationMetadata;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.Util.PermissionUtil;
import com.branetec.mobile.library.commons.Util.PushPermissionJustificationRules;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.commons.notification.PushNotificationSDKManager;
import com.branetec.mobile.library.component.sharedmodels.MessageInfo;
import com.branetec.mobile.library.component.util.BuilderNavigationManager;
import com.branetec.mobile.library.component.util.FragmentNavigator;
import com.branetec.mobile.library.component.util.FragmentNavigatorOptions;
import com.branetec.mobile.library.component.util.PushNotificationUtil;
import com.branetec.mobile.library.ui.actiondialog.MobileDeprecatedFragment;
import com.branetec.mobile.library.ui.myphotos.MyPhotosFragment;
import com.branetec.mobile.library.ui.settings.CountryPreferences;
import com.branetec.mobile.library.ui.settings.ExternalPhotoSourceSettings;
import com.branetec.mobile.library.ui.settings.LocaleManager;
import com.branetec.mobile.library.ui.settings.SettingsPreferences;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Base activity shared by the library's screens.
 */
public abstract class SFActivity extends AppCompatActivity
                      implements LegalPolicyOverlay.OnLegalPolicyConcent{

    private static final int LOW_PRIORITY_UPDATE = 0;
    private static final int MEDIUM_PRIORITY_UPDATE = 3;
    private static final int HIGH_PRIORITY_UPDATE = 4;

    /**
     * @return true if the upgrade dialog should be shown
     */
    private boolean canShowUpgradeDialog(String severity) {
        // Hard severity always allows the dialog. Soft severity allows it only while the home
        // category fragment is visible, so a soft prompt stays off deeper screens. Any other value
        // yields false.
        if (severity.equals(AppUpgradeHelper.HARD_KILL_SWITCH_SEVERITY)) {
            return true;
        } else {
            return severity.equals(AppUpgradeHelper.SOFT_KILL_SWITCH_SEVERITY) && inHomeScreen();
        }
    }

    /**
     * Last step of the upgrade chain. It asks the helper whether the installed version is behind
     * remote config, then reads the severity and required version from remote config keys. The
     * dialog appears only if canShowUpgradeDialog accepts that severity.
     */
    private void checkUpgradeWithRemoteConfig() {
        AppUpgradeHelper appUpgradeHelper = AppUpgradeHelper.getInstance();
        if (appUpgradeHelper.isRemoteConfigVersionBehind(BranetecFirebaseRemoteConfig.getInstance(), this)) {
                String severity = BranetecFirebaseRemoteConfig.getInstance().getString("android_killswitch_severity");
                if (canShowUpgradeDialog(severity)) {
                    appUpgradeHelper.showUpgradeDialog(BranetecFirebaseRemoteConfig.getInstance().getString("android_required_app_version"), severity, this);
                }
            }
    }

    /**
     * Dismisses the fragment restored under the tag only if it is a BranetecDialogFragment. Any
     * other fragment, or none at all, leaves the screen unchanged.
     */
    private void dismissDialogOnCreate(String tag) {

        Fragment sfDialog = getSupportFragmentManager().findFragmentByTag(tag);
        if (sfDialog instanceof BranetecDialogFragment) {
                BranetecDialogFragment dialog = (BranetecDialogFragment) sfDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        }

    }

    /**
     * Runs from onCreate after super.onCreate, when the fragment manager has already restored
     * fragments from saved state, so each tag can match a dialog carried over from the previous
     * instance. RestartAppDialog is the same tag that showRestartAppDialog uses.
     */
    private void handleDialogsOnCreate(){
        dismissDialogOnCreate("RestartAppDialog");
        dismissDialogOnCreate("MailForMeShop");
        dismissDialogOnCreate("MailForMeCheckoutShop");
        dismissDialogOnCreate("MailForMePop");
        dismissDialogOnCreate("BooksPhotoPlacementDialog");
        dismissDialogOnCreate("DealPromoDialog");
        dismissDialogOnCreate("Explain Push Notification");
    }

    /**
     * Returns true only if a fragment exists under this class-name tag and is visible. A missing
     * fragment, or any exception during the lookup, gives false, which keeps soft upgrade prompts
     * hidden.
     */
    private boolean inHomeScreen(){

        try {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("com.branetec.mobile.ui.shop.HomeCategoryFragment");
            if (fragment != null) {
                return  fragment.isVisible();
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Sets the picker flag synchronously, then loads external photo source options on the io
     * scheduler and shows the picker on the main thread. The subscription joins mDisposables, so
     * it is cancelled if the activity is destroyed first.
     */
    private void launchPhotoPiker(boolean showBackArrow, Product product,boolean uploadOptionOnly, boolean canAutoLaunchDialog, boolean startUpload) {
        PhotoPicker.getInstance().setIsPhotoPicker(uploadOptionOnly);
        mDisposables.add(ExternalPhotoSourceSettings.getExternalSourceOptions(this.getApplicationContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<HashMap<String, ExternalPhotoSourceSettings.PhotoSourceStatus>>(){

                    @Override
                    public void onError(Throwable e) {
                        // Fall back to the default photo source options so the picker can still be shown
                        HashMap<String,ExternalPhotoSourceSettings.PhotoSourceStatus>possibleOptions =
                                ExternalPhotoSourceSettings.getExternalPhotoSourceOptionsMap(null, getApplicationContext());

                        showPhotoPickerFragment(showBackArrow, product, possibleOptions, canAutoLaunchDialog, startUpload);
                    }

                    @Override
                    public void onSuccess(HashMap<String, ExternalPhotoSourceSettings.PhotoSourceStatus> possibleOptions) {
                        showPhotoPickerFragment(showBackArrow, product, possibleOptions, canAutoLaunchDialog, startUpload);
                    }
                })

        );
    }

    /**
     * Passes the zipped pair through unchanged as a Single. loadApplicationMetadata calls this
     * inside flatMap, so any change here reaches every metadata observer, including the upgrade
     * chain.
     */
    private Single<Pair<ApplicationMetadata, Catalog>> maybeOverrideMinAppVersion(Pair<ApplicationMetadata, Catalog> applicationMetaDataAndCatalog) {
        return Single.just(applicationMetaDataAndCatalog);
    }

    /**
     * The alternative to dismissing: it reattaches a listener to a restored dialog with this tag,
     * and does nothing if no BranetecDialogFragment is found under it.
     */
    private void recreateDialogOnCreate(String tag, BranetecDialogFragment.DialogFragmentListener dialogFragmentListener) {

        Fragment sfDialog = getSupportFragmentManager().findFragmentByTag(tag);
        if (sfDialog instanceof BranetecDialogFragment) {
            BranetecDialogFragment dialog = (BranetecDialogFragment) sfDialog;
            if (dialog != null) {
                dialog.setDialogFragmentListener(dialogFragmentListener);
            }
        }

    }

    /**
     * Reports the screen load with the category and value that each subclass supplies through the
     * two abstract getters. It is called on every onResume.
     */
    private void reportScreenValue() {
        TrackingManager.getInstance().trackScreenLoadEventGlobal(this, getAnalyticsReportScreenCategory(), getAnalyticsReportScreenCategoryValue());
    }

    /**
     * Runs the overlay checks in order: the context mismatch dialog, then the legal policy
     * overlay, then the upgrade chain. The last two are asynchronous, so their dialogs can appear
     * in either order.
     */
    private void showOverlayDialogs(ApplicationMetadata applicationMetadata) {
        checkForBranetecContextChange();
        showGDPRDialog();
        checkIfUpgradeNeeded();
    }

    /**
     * Checks the preview fragment first, then the builder. Returns true as soon as either one is
     * found under its TAG and is visible.
     */
    private boolean showingBuilderFragment() {
        BooksPreviewFragment fragment = (BooksPreviewFragment) getSupportFragmentManager().findFragmentByTag(BooksPreviewFragment.TAG);
        if (fragment != null && fragment.isVisible()) {
            Logger.d("KILLSWITCH: showing books preview fragment");
            return true;
        }
        BooksBuilderFragment builder = (BooksBuilderFragment) getSupportFragmentManager().findFragmentByTag(BooksBuilderFragment.TAG);
        if (builder != null && builder.isVisible()) {
            Logger.d("KILLSWITCH: showing books builder fragment");
            return true;
        }
        return false;
    }

    /**
     * Static, so one instance serves every activity built on this class.
     */
    private static final MemoryManagerUtil memoryManagerUtil = new MemoryManagerUtil();
    public static ActivityManager mActivityManager;

    /**
     * Holds the emitter of the most recent requestAppPermissions subscription, which
     * onRequestPermissionsResult completes. A later request replaces it, so only the latest
     * subscriber receives the next result.
     */
    private SingleEmitter<Boolean> mPermissionsSingleEmitter;
    /**
     * Created in onCreate and disposed in onDestroy. Every asynchronous flow in this class adds
     * its subscription here, so those methods must not run before onCreate.
     */
    protected CompositeDisposable mDisposables;

    /**
     * Notified when the system determines the app is running low on memory.  Reports the memory event.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Passes the concrete subclass name as the screen identifier for the memory report.
        memoryManagerUtil.reportMemoryEvent(mActivityManager, "lowMemory", this.getClass().getName(), this);
    }

    /**
     * Callback that notifies when the client has attempted to clean up memory
     *
     * @param level memory level from the SDK
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Forwards the raw trim level unchanged to the memory utility.
        memoryManagerUtil.reportMemoryInfo(mActivityManager, level, this);
    }

    /**
     * Optional debug label that subclasses assign. showDevEnvInfo does nothing while it is null.
     */
    protected TextView mDevInfoTextView;

    public boolean canRotateDevice() {
        // Reads the system auto-rotate setting. A missing value defaults to 0, so the result is
        // false and setRequestedOrientation locks to portrait.
        return (android.provider.Settings.System.getInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
    }

    public BuilderNavigationManager getBuilderNavigationManager() {
        // Created lazily on the first call and registered as a lifecycle observer at that moment,
        // so the observer is added once per activity instance.
        if(mBuilderNavigationManager == null) {
            mBuilderNavigationManager = new BuilderNavigationManager(this);
            getLifecycle().addObserver(mBuilderNavigationManager);
        }
        return mBuilderNavigationManager;
    }
    /**
     * Backing field for getBuilderNavigationManager. Read it through the getter so the lifecycle
     * observer is registered.
     */
    protected BuilderNavigationManager mBuilderNavigationManager;

    public CompositeDisposable getDisposables() { return mDisposables;}

    /**
     * Compares the stored Branetec context with the one of the active session and warns the user on a mismatch.
     */
    public void checkForBranetecContextChange() {
        // The stored context is compared with the full context of the active session. With no
        // active session the check is skipped without logging.
        String localAppContext = CommonSettingsPreferences.getBranetecContext(getApplicationContext());
        if (getSession() != null) {
            CSFSession sesh = (CSFSession) getSession();
            String sessionContext = sesh.getAppCredentials().getBranetecContext().getFullContext();

            // The comparison ignores letter case, so values that differ only in case count as the
            // same context.
            if (!(localAppContext.equalsIgnoreCase(sessionContext))) {

                Logger.d("Locale - Branetec context change detected, appContext: " + localAppContext
                        + ", session Context: " + sessionContext);

                JSONObject json = new JSONObject();
                // A failure while building the JSON or reporting it is only logged. The warning
                // dialog below still appears because its call sits outside this try.
                try {
                    json.put("AppContext", localAppContext);
                    json.put("SessionContext", sessionContext);
                    json.put("reason", "context_change_detected");
                    SplunkReporter.getInstance().reportEvent("APP_ERROR", sesh, json, AReporter.LogLevel.ERROR);
                } catch (Exception e) {
                    Logger.e("Error generating JSON information for issue: " + e.getMessage());
                }
                showContextChangedDialog();

            } else {

                Logger.d("Locale - No Branetec context change, appContext: " + localAppContext
                        + ", session Context: " + sessionContext);
            }
        }
    }

    /**
     * Used to detect the need to upgrade during the operational life of the app.
     */
    public void checkIfUpgradeNeeded() {

        // If either the metadata or the catalog cannot be loaded, the zipped Single fails as a
        // whole and only the remote config check runs. Otherwise the private overload checks the
        // catalog, then the metadata, then remote config.
        loadApplicationMetadata(new DisposableSingleObserver<Pair<ApplicationMetadata, Catalog>>(){
                    @Override
                    public void onError(Throwable e) {
                        checkUpgradeWithRemoteConfig();
                    }

                    @Override
                    public void onSuccess(Pair<ApplicationMetadata, Catalog> applicationMetaDataAndCatalog) {
                        checkIfUpgradeNeeded(applicationMetaDataAndCatalog.first, applicationMetaDataAndCatalog.second);
                    }
                });
    }

    /**
     * The catalog minimum version wins and always uses hard severity, so its dialog ignores which
     * screen is showing. Otherwise the metadata version and its own severity are checked. When
     * that severity blocks the dialog, or the metadata is current, remote config decides. For
     * example, metadata behind with soft severity while off the home screen falls through to the
     * remote config check. Any exception, such as from a null severity, is logged and ends the
     * chain.
     */
    private void checkIfUpgradeNeeded(ApplicationMetadata applicationMetaData,
                                     Catalog catalog) {

        try {
            AppUpgradeHelper appUpgradeHelper = AppUpgradeHelper.getInstance();
            if (appUpgradeHelper.isCatalogVersionBehind(catalog, this)) {

                appUpgradeHelper.showUpgradeDialog(catalog.getMinAppVersion(), AppUpgradeHelper.HARD_KILL_SWITCH_SEVERITY, this);

            } else if (appUpgradeHelper.isApplicationMetadataVersionBehind(applicationMetaData, this)) {

                String severity = applicationMetaData.getAndroidSeverityLevel();

                if (canShowUpgradeDialog(severity)) {
                    Logger.d("KILLSWITCH: show the upgrade dialog for version " + applicationMetaData.getAndroidRequiredVersion() + ", severity = " + severity);

                    appUpgradeHelper.showUpgradeDialog(applicationMetaData.getAndroidRequiredVersion(), severity, this);
                } else {
                    checkUpgradeWithRemoteConfig();
                }

            } else {
                checkUpgradeWithRemoteConfig();
            }
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }

    protected void disableScreenCapture() {

        // Release builds always get FLAG_SECURE; debug builds get it only when the preference is
        // on. The flag is passed as both value and mask, so other window flags stay untouched, and
        // a null window means nothing is done.
        Window window = getWindow();
        if (window != null) {
            //Only disable screen capture outside debug builds, or in debug builds when the preference asks for it
            if (!SettingsPreferences.isDebug() || (SettingsPreferences.isDebug() && new CommonSettingsPreferences().getPrefsDisableScreenSharing(this)))

                window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

    }

    protected void getConsent() {

        // Loads the active session off the main thread and shows the consent banner with it. A
        // failed lookup is ignored, so no banner appears.
        mDisposables.add(SFSessionManager.getActiveSessionObservable(this.getApplicationContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ISFSession>() {
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSuccess(ISFSession sfSession) {
                        showConsentBanner(sfSession);
                    }
                })
        );
    }

    /**
     * Builds a one-line debug label of the form "DEBUG | versionName(versionCode) | ENV |
     * country". ENV is PRODUCTION or STAGING when that setting is active, and QA when neither is.
     * The country comes from the app locale.
     */
    protected StringBuilder getDevEntInfo() {
        StringBuilder stringBuilder = new StringBuilder();

        String version = AppUpgradeHelper.getAppVersionName(this);
        int versionCode = CDeviceContext.getAppVersionCodeSimple(this);

        stringBuilder.append("DEBUG | ");
        stringBuilder.append(version).append("(").append(versionCode).append(")");
        stringBuilder.append(" | ");

        if (SettingsPreferences.isUsingBranetecAPI_Production(getApplicationContext()))
            stringBuilder.append("PRODUCTION | ");
        else if (SettingsPreferences.isUsingBranetecAPI_Staging(getApplicationContext()))
            stringBuilder.append("STAGING | ");
        else stringBuilder.append("QA | ");

        stringBuilder.append(CommonSettingsPreferences.getAppLocale(this.getApplicationContext()).getCountry());
        return stringBuilder;
    }

    /**
     * Reads the session synchronously and may return null. checkForBranetecContextChange, for one,
     * checks for that before casting.
     */
    public ISFSession getSession() {
        return SFSessionManager.getActiveSession();
    }

    /**
     * Global helper for determining what fragments are currently visible to the user
     */
    public String getVisibleFragments() {
        // The result starts with the activity's simple class name, followed by each visible
        // fragment's simple name in fragment manager order, for example "SomeActivity, FragmentA,
        // FragmentB". Null entries and fragments that are not visible are skipped.
        StringBuilder result = new StringBuilder();
        String tag = this.getClass().getSimpleName();
        result.append(tag);

        FragmentManager fragmentManager = getSupportFragmentManager();
        if(fragmentManager!=null){

            List <Fragment> fragments = fragmentManager.getFragments();

            if(fragments!=null) {
                for (Fragment fragment : fragments) {
                    if (fragment != null && fragment.isVisible()) {
                        result.append(", ");
                        result.append(fragment.getClass().getSimpleName());
                    }
                }
            }
        }
        return result.toString();
    }

    protected abstract String getAnalyticsReportScreenCategoryValue();
    protected abstract String getAnalyticsReportScreenCategory();

    public void hideLoadingIndicator() {
    }
    /**
     * Checks if the activity is at least in the resumed state
     */
    public boolean isForeground() {
        // True only in RESUMED. STARTED or any earlier state gives false.
        return getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    /**
     * Retrieves the application metadata together with the catalog to be reused for multiple flows.
     */
    public void loadApplicationMetadata(DisposableSingleObserver<Pair<ApplicationMetadata, Catalog>> observer) {
        // Metadata and catalog are fetched and zipped into one pair, so a failure in either sends
        // the observer to onError. The fetches run on io, while flatMap and the observer run on
        // the main thread because observeOn comes before them. The subscription joins mDisposables
        // and ends with the activity.
        mDisposables.add(SFSessionManager.getApplicationMetadataSingle(this)
                .zipWith(CatalogDataManager.getInstance().getCatalogSingle(this), Pair::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((applicationMetaDataAndCatalog -> this.maybeOverrideMinAppVersion(applicationMetaDataAndCatalog)))
                .subscribeWith(observer));
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // The locale step runs on the incoming context before super.attachBaseContext, so the
        // activity is attached to a context that has already been through it. The logged locale is
        // read after that step.
        new LocaleManager().applyLocale(newBase);

        Locale current = newBase.getResources().getConfiguration().locale;
        Logger.d("Locale attachBaseContext: " + current + " activity=" + this.getClass().getSimpleName());

        super.attachBaseContext(newBase);
    }

    public void navigateToMyPhotoPickerAndStartUpload() {
        launchPhotoPiker(false, null, false, true, true);
    }

    public void navigateToMyPhotosPicker(boolean showBackArrow, Product product, boolean uploadOptionOnly, boolean canAutoLaunchOptionList) {
        launchPhotoPiker(showBackArrow,  product,uploadOptionOnly,  canAutoLaunchOptionList, false);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Logger.d("Locale onConfigurationChanged: " + newConfig.locale + " activity=" + this.getClass().getSimpleName());

        // Reapply the locale in case it has changed since the app started
        new LocaleManager().applyLocale(getBaseContext());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created right after super.onCreate and before any subscription, because onResume and the
        // helpers add to it. handleDialogsOnCreate needs the fragments that super.onCreate
        // restored.
        mDisposables = new CompositeDisposable();
        Locale current = CommonSettingsPreferences.getAppLocale(this);
        Logger.d("Locale onCreate after: " + current + " activity=" + this.getClass().getSimpleName());

        handleDialogsOnCreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes every pending subscription, so no callback runs against the destroyed activity.
        // Under RxJava, anything added to a disposed CompositeDisposable afterwards is disposed at
        // once.
        mDisposables.dispose();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPolicyAccepted() {
        Logger.d("Legal Policy dialog dismissed");
    }
    /**
     * The result of requesting permisisons from the system
     *
     * @param requestCode  request code set when requesting permission.
     * @param permissions  may be empty if the permission is being cancelled by the OS
     * @param grantResults may be empty if the permission is being cancelled by the OS
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a pending emitter receives the result, and any request code that reaches here
        // completes it. Only the first entry of grantResults decides. An empty array, as when the
        // system cancels the request, yields false, and so does a two-permission group where the
        // first is denied and the second granted.
        if (mPermissionsSingleEmitter != null) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mPermissionsSingleEmitter.onSuccess(true);
            } else {
                mPermissionsSingleEmitter.onSuccess(false);
            }
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Screen reporting happens on every resume, including returns from other activities.
        reportScreenValue();

        // In a deprecated country a fresh blocking fragment is shown under the tag "App Not
        // Available", and the overlay checks are skipped entirely.
        if ((CountryPreferences.isCountryDeprecated(this))) {

            MobileDeprecatedFragment fragment = MobileDeprecatedFragment.newInstance();
            if (!fragment.isAdded())
                fragment.show(this.getSupportFragmentManager().beginTransaction(), "App Not Available");
        } else {

            // Metadata is loaded here only to start the overlay checks. If it fails they still
            // run, with null.
            mDisposables.add(SFSessionManager.getApplicationMetadataSingle(this.getApplicationContext())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<ApplicationMetadata>(){

                        @Override
                        public void onError(Throwable e) {
                            showOverlayDialogs(null);
                        }

                        @Override
                        public void onSuccess(ApplicationMetadata applicationMetadata) {
                            showOverlayDialogs(applicationMetadata);
                        }
                    })
            );
        }
    }

    /**
     * Nothing is requested until subscription. Each subscription stores its emitter in the shared
     * field and starts a new system request with request code 101. The Single completes only when
     * onRequestPermissionsResult arrives, and a denial emits false rather than an error.
     */
    public Single<Boolean> requestAppPermissions(final int appPermissionId) {
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                mPermissionsSingleEmitter = emitter;
                PermissionUtil permissionUtil = new PermissionUtil(SFActivity.this);
                ActivityCompat.requestPermissions(SFActivity.this, permissionUtil.getPermissionGroup(appPermissionId), 101);
            }
        });
    }

    /**
     * If push permission is already granted, the justification dialog is skipped and the listener
     * gets clickedSecondaryButton(false), the same call as a decline. Otherwise the justification
     * dialog decides: its primary button starts the system request, and its secondary button is
     * forwarded with the checkbox state.
     */
    public void requestPushPermission(final String source, final BranetecDialogFragment.DialogFragmentListener dialogListener) {
        PermissionUtil permissionUtil = new PermissionUtil(this);
        final boolean isPermissionGranted = permissionUtil.isPermissionGranted(PermissionUtil.PERMISSIONS_REQUEST_PUSH_NOTIFICATIONS);

        if (!isPermissionGranted) {
            new PushPermissionJustificationRules().showJustificationDialog(this, source, new BranetecDialogFragment.DialogFragmentListener() {
                @Override
                public void clickedPrimaryButton(boolean checkBoxChecked) {
                    requestSystemPushPermission(dialogListener, source);
                }

                @Override
                public void clickedSecondaryButton(boolean checkBoxChecked) {
                    if(dialogListener != null){
                        dialogListener.clickedSecondaryButton(checkBoxChecked);
                    }
                }
            });
        } else if(dialogListener != null){
            dialogListener.clickedSecondaryButton(false);
        }
    }

    public void requestSystemPushPermission(final BranetecDialogFragment.DialogFragmentListener dialogListener, String source){
        // Success and error both end with dialogListener.clickedPrimaryButton(false), so that call
        // only tells the caller the flow finished. On success the decision is tracked and stored
        // in preferences, and only a grant triggers push registration.
        mDisposables.add(requestAppPermissions(PermissionUtil.PERMISSIONS_REQUEST_PUSH_NOTIFICATIONS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        SplunkReporter.getInstance().reportAppErrorEvent("PushNotificationError", getClass().getName(), "Exception asking for push permission", e );
                        if(dialogListener != null) {
                            dialogListener.clickedPrimaryButton(false);
                        }
                    }

                    @Override
                    public void onSuccess(Boolean hasPushPermission) {

                        if (hasPushPermission) {
                            TrackingManager.getInstance().trackPermissionRequestResult(getApplicationContext(), "PushNotification", source, "Allow");
                            subscribePushNotifications();
                        } else {
                            TrackingManager.getInstance().trackPermissionRequestResult(getApplicationContext(), "PushNotification", source, "DontAllow");
                        }
                        CommonSettingsPreferences commonSettingsPreferences = new CommonSettingsPreferences();
                        commonSettingsPreferences.setPrefsPushPermissionRequestResult(getApplicationContext(), hasPushPermission);
                        if(dialogListener != null) {
                            dialogListener.clickedPrimaryButton(false);
                        }
                    }
                }));
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // With system auto-rotate off, every requested orientation is replaced by portrait. Any
        // exception from the framework call is logged instead of propagating.
        try {

            if (canRotateDevice()) {
                super.setRequestedOrientation(requestedOrientation);
            } else {
                super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        } catch (Exception ex) {
            Logger.e(ex);
        }
    }
    /**
     * Sets the back arrow icon in the action bar when requested.
     */
    public void showBackArrow(final boolean isVisible) {

        // Only a true flag changes anything: the title is cleared and the up indicator becomes the
        // back arrow. False leaves the action bar as it is, and with no action bar the method
        // simply returns.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        } else {
            if (isVisible) {
                actionBar.setTitle(null);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
            }
        }
    }

    public void showCategoryFragment(boolean categoryHasSubcategories) {
    }

    /**
     * Sets up the action bar home button and optionally shows the X icon
     */
    public void showCloseButton(final boolean shouldShowIconX) {
        // Home-as-up is always enabled when an action bar exists. The close icon replaces the
        // indicator only when requested; otherwise the current indicator stays.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {

            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);

            if (shouldShowIconX) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_navbar_close);
            }
        }
    }

    protected void showConsentBanner(ISFSession sfSession){

        Logger.d("GDPR: OT Native - showConsentBanner");

        // Delegates to the consent tracker singleton, with this activity as host.
        ConsentTracker.INSTANCE.displayConsentBanner(this,sfSession);

    };

    public void showContextChangedDialog() {
        // Contexts differ, inform the user with a dialog

        AlertDialog alert;

        // Built by the builder, then configured on the dialog itself. Back presses and outside
        // taps cannot cancel it, so the neutral button, which only dismisses, is the only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        alert = builder.create();
        alert.setTitle(getString(R.string.sf_warning_dialog_title));
        alert.setMessage(getString(R.string.sfb_error_dialog_country_change));
        alert.setCancelable(false);
        alert.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.sfb_error_dialog_button),
                (dialog, which) -> dialog.dismiss());
        alert.show();
    }

    protected void showDevEnvInfo() {
        if (mDevInfoTextView != null) {
            mDevInfoTextView.setVisibility(View.VISIBLE);
            // Rebuilds the label on every call, so it reflects the current environment and locale
            // settings.
            mDevInfoTextView.setText(getDevEntInfo());
        }
    }

    /**
     * Displays error information using the branetec dialog fragment.
     */
    public void showErrorDialog(MessageInfo messageInfo) {
        // Passes the message and title ids from the MessageInfo straight to the shared error
        // dialog helper.
        BranetecDialogFragment.showErrorDialog(this, messageInfo.getMessageId(), messageInfo.getTitleId());
    }

    public void showFragment(Fragment fragment, boolean addBackStack) {
        Logger.d("showFragment with shouldReplace=true, fragment = " + fragment.getTag());
        // Convenience form that always replaces the current content.
        showFragment(fragment, addBackStack, true);
    }

    public void showFragment(Fragment fragment, boolean addBackStack, boolean shouldReplace_Maybe) {
        Logger.d("showFragment " + fragment.getTag());
        // Fragments go into R.id.main_container, tagged with their fully qualified class name, so
        // a lookup by class name, as in inHomeScreen, matches fragments shown here. The navigator
        // is also told to allow state loss.
        FragmentNavigator.navigateTo(getSupportFragmentManager(), fragment, R.id.main_container,
                new FragmentNavigatorOptions()
                .setAddingToStack(addBackStack)
                .setShouldReplace(shouldReplace_Maybe)
                .setTag(fragment.getClass().getName())
                .setAllowingStateLoss(true));
    }

    public void showGDPRDialog(){
        // Fetches the active session off the main thread and shows the legal policy overlay only
        // when that session needs a policy update. Failures are logged, and no overlay appears.
        mDisposables.add(SFSessionManager.getActiveSessionObservable(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ISFSession>(){

                    @Override
                    public void onError(Throwable e) {
                       Logger.e(e);
                    }

                    @Override
                    public void onSuccess(ISFSession session) {
                        if ( LegalPolicyOverlay.isLegalPoliciesUpdateRequried(session) ) {
                           LegalPolicyOverlay.newInstance(session).showGdprDialog(getSupportFragmentManager(), LegalPolicyOverlay.class.getName());
                        }
                    }
                }));
    }

    public void showLoadingIndicator() {
    }
    /**
     * Without a product, the picker opens in upload mode and receives startUpload. With a product,
     * the product variant is used and startUpload is ignored. The picker always takes the place of
     * the screen shown; it has no option that canAutoLaunchDialog could set.
     */
    public void showPhotoPickerFragment(boolean showBackArrow, Product product, HashMap<String, ExternalPhotoSourceSettings.PhotoSourceStatus> possibleOptions, boolean canAutoLaunchDialog, boolean startUpload) {
        showFragment(  product == null ?
                MyPhotosFragment.newInstance(possibleOptions, startUpload):
                MyPhotosFragment.newInstance(possibleOptions, product)
                , showBackArrow);
    }

    public void showProductFragment(String merchandisingSheetXMLString, boolean addBackStack) {
    }

    /**
     * Show the interrupt to the user that informs them the app needs to restart.
     */
    protected void showRestartAppDialog(int msgResourceId) {
        // The dialog cannot be cancelled. Its primary button publishes RestartAppEvent on the
        // RxBus, and its secondary button does nothing. Its tag matches the one
        // handleDialogsOnCreate dismisses, so a copy restored after recreation is closed.
        BranetecDialogFragment branetecDialogFragment = new BranetecDialogFragment();
        branetecDialogFragment.setMessageTextResourceId(msgResourceId);
        branetecDialogFragment.setTitleTextResourceId(R.string.sfb_restart_app_dialog_title);
        branetecDialogFragment.setPrimaryButtonTextResourceId(R.string.sfb_restart_app_dialog_button);
        branetecDialogFragment.setCancelable(false);
        branetecDialogFragment.setDialogFragmentListener(new BranetecDialogFragment.DialogFragmentListener() {
            @Override
            public void clickedPrimaryButton(boolean isChecked) {
                RxBus.getInstance().publish("RestartAppEvent", new Object());

            }

            @Override
            public void clickedSecondaryButton(boolean isChecked) {}
        });
        branetecDialogFragment.show(this.getSupportFragmentManager(), "RestartAppDialog");
    }

    public  void startPermissionDeniedActivity() {

        Intent intent = new Intent(this, PermissionDeniedActivity.class);
        startActivity(intent);
    }

    protected void subscribePushNotifications(){

        // Registers with the push manager using the current notification setting, then fetches the
        // push token on the io scheduler. No observeOn is applied, so both callbacks run on a
        // background thread. A failed fetch, or an empty or null token, falls back to
        // setupEvdeNorManager(false, false). A valid token is saved and then registered with the
        // manager.
        PushNotificationUtil pushNotificationUtil = new PushNotificationUtil();
        PushNotificationSDKManager pushNotificationSDKManager = PushNotificationSDKManager.getInstance(getApplicationContext());

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(getApplicationContext());
        boolean isPushNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled();
        Logger.d("evdenor:  subscribePushNotifications - push preference: " + isPushNotificationsEnabled);

        //Register device with evdenor
        pushNotificationSDKManager.registerApp(isPushNotificationsEnabled, false);
        pushNotificationSDKManager.setPushNotificationIcons();
        mDisposables.add(pushNotificationUtil.registerFcmToken(getApplicationContext())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new DisposableSingleObserver<String>(){

                    @Override
                    public void onError(Throwable e) {
                        pushNotificationSDKManager.setupEvdeNorManager(false,false);
                        SplunkReporter.getInstance().reportTokenRegistrationError("registerFcmToken_mainactivity_onError", 0L, e);
                    }

                    @Override
                    public void onSuccess( String token){
                        if (TextUtils.isEmpty(token)) {
                            pushNotificationSDKManager.setupEvdeNorManager(false, false);
                        } else {

                            //Store the FCM token and mark it as sent to the server
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                            // Two separate edits, each applied asynchronously. The token is
                            // written before the sent flag.
                            sharedPreferences.edit().putString("generatedFCMToken", token).apply();
                            sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();

                            pushNotificationSDKManager.registerAppWithTokenPushGranted(token, false);
                        }
                    }
                }));
    };

    public void updateTitle(String title) {
        // Wraps the whole title, from index 0 to its length, in a typeface span built from
        // FontUtils; an empty title gives an empty span. With no action bar, nothing changes.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        } else {
            SpannableString s = new SpannableString(title);
            s.setSpan(new TypefaceSpan(String.valueOf(FontUtils.getCustomFontRegular(this))), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar.setTitle(s);
        }
    }
}
