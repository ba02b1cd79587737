/*
 * Runs the monthly free-print promotion flow and shows the matching promo dialog.
 * beginPromoProcessIfNotAlreadyStarted schedules a check. For a signed-in user it loads this
 * month's promo, reads the promotion wallet to fill availablePrints, and queries the lookup
 * service. The query result decides between granting to a new member, granting to a recent member,
 * or only updating the lookup entry. Each update then leads to one of the dialogs. Volley errors,
 * country changes and login/logout events go through endPromoProcess, which cancels requests
 * tagged with this instance and resets mPromoState, the promo and the stored lookup response.
 */
package com.branetec.mobile.component.promomanager;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branetec.android.generated.v2.bean.PromotionWallet;
import com.branetec.android.generated.v2.bean.WalletEntry;
import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.component.promomanager.PromoLoader;
import com.branetec.mobile.checkout.component.promomanager.local.Promo;
import com.branetec.mobile.checkout.internal.PromotionDataManager;
import com.branetec.mobile.checkout.internal.datamodel.CAccountManager;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.ui.GoogleAccountLinkSuccessDialog;
import com.branetec.mobile.checkout.ui.GoogleWelcomeRegistrationDialog;
import com.branetec.mobile.checkout.util.ACompositeDisposable;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.commons.Util.RxBus;
import com.branetec.mobile.component.apis.branetec.responses.lookupservice.LookupServiceField;
import com.branetec.mobile.component.apis.branetec.responses.lookupservice.LookupServiceResponse;
import com.branetec.mobile.component.apis.branetec.rest.lookupservice.LookupServiceRequestBuilder;
import com.branetec.mobile.component.networkmanager.NetworkManager;
import com.branetec.mobile.component.util.BusProvider;
import com.branetec.mobile.component.util.Logger;
import com.branetec.mobile.component.util.busevents.CountryChangedEvent;
import com.branetec.mobile.ui.promodialog.PromoDialogFragment;
import com.branetec.mobile.ui.promodialog.PromoDialogFragmentFactory;
import com.branetec.mobile.ui.settings.CountryPreferences;

import d.h.a.h_2;

import f.a.c_2;
import f.a.s0.d.a_2;
import f.a.w0.g_2;
import f.a.z0.f_2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoManager extends ACompositeDisposable {

    private static final String TAG = "com.branetec.mobile.component.promomanager.PromoManager";
    /**
     * Only STARTED blocks a new run; FAILED is always followed at once by endPromoProcess, which
     * sets NOT_STARTED again.
     */
    private PromoState mPromoState;

    private PromotionDataManager mPromotionDataManager;
    private Context mContext;
    /**
     * Captured once in the constructor; used to load the promo and compared against the current
     * locale in isValid.
     */
    private String mCountryCode;

    /**
     * Set by the check for signed-in users and cleared by endPromoProcess; both grant methods
     * return early while it is null.
     */
    private Promo mThisMonthsPromo;

    /**
     * These flags are never reset by endPromoProcess, so each dialog shows at most once for the
     * lifetime of this instance.
     */
    private boolean shownDialogA = false;
    private boolean shownDialogB = false;
    private boolean shownDialogC = false;
    private boolean shownDialogD = false;
    /**
     * Stays -1 until a wallet entry matches one of this month's promo codes.
     */
    private long availablePrints = -1;

    //kept because the LookupService update request for old users depends on info from the LookupServiceResponse
    private LookupServiceResponse mLookupServiceResponse;

    /**
     * Shared by every lookup query and update request. It logs the response body and reports it
     * when one exists, then ends the process; the FAILED state it sets is replaced by NOT_STARTED
     * in endPromoProcess.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

            mPromoState = PromoState.FAILED;

            Logger.e(TAG, String.format("Volley Error: %s", error.getMessage()));

            if (error.networkResponse != null && error.networkResponse.data != null) {

                SplunkReporter.getInstance().reportAppErrorEvent("PromoGrantError", TAG, error.networkResponse.a, "Promo Grant/Lookup Error:" + new String(error.networkResponse.data), error.networkResponse.f);

                Logger.e(TAG, String.format("Volley data: %s", new String(error.networkResponse.data)));
            }

            error.printStackTrace();

            endPromoProcess();
        }
    };

    /**
     * Decides the grant path once the membership query answers, and stores the response first
     * because the old-user update request is built from it.
     */
    private Response.Listener<LookupServiceResponse> successListener_LookupServiceQuery_IsNewMember = new Response.Listener<LookupServiceResponse>() {
        @Override
        public void onResponse(LookupServiceResponse response) {

            mLookupServiceResponse = response;

            // The session may have ended while the request was in flight, so login is checked
            // again here rather than trusted from the check that sent the query.
            if (!isUserLoggedIn()) {
                reportPromoErrorToSplunk("PromoGrantError", "user is not logged in");
                Logger.d(TAG, "PromoGrant: User is not logged in.");
                return;
            }

            if (response == null) {// no lookup service entry, assume new user
                requestPromoGrantToNewUsersAccount();
            } else {
                if (isOldUserEligibleForThisMonthsPromo(response)) {// existing member who joined less than a year ago
                    requestPromoGrantToOldUsersAccount();
                } else {// not eligible - only update the lookup service entry
                    requestUpdateToLookupServiceForOldUser();
                }
            }
        }
    };

    /**
     * Finds the "login_dateJoined" field, adds one year to it and checks whether now is still
     * before that point. A member who joined eleven months ago gets a cutoff one month ahead, so
     * the result is true; thirteen months ago gives false. If several such fields exist, any
     * eligible one sets true. A missing field or an unparsable date leaves false, and a false
     * result is reported.
     */
    private boolean isOldUserEligibleForThisMonthsPromo(final LookupServiceResponse response) {

        boolean isOldUserEligible = false;

        for (LookupServiceField lookupServiceField : response.getLookupServiceEntity().getFieldList().getFields()) {
            if (lookupServiceField.getName().equals("login_dateJoined")) {
                try {
                    // The pattern must match the service's value exactly; any other shape throws
                    // ParseException and the field is skipped.
                    Date dateJoined = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(lookupServiceField.getValue());
                    Calendar currentCalendar = Calendar.getInstance();
                    Calendar joinedCalendarPlusOneYear = Calendar.getInstance();
                    joinedCalendarPlusOneYear.setTime(dateJoined);
                    joinedCalendarPlusOneYear.add(Calendar.YEAR, 1);
                    if (currentCalendar.compareTo(joinedCalendarPlusOneYear) == -1) {
                        isOldUserEligible = true;
                    }
                } catch (ParseException e) {
                    reportPromoErrorToSplunk("PromoGrantError", "error parsing lookup service date.");
                    e.printStackTrace();
                }
            }
        }

        if (!isOldUserEligible) {
            reportPromoErrorToSplunk("PromoGrantError", "old user is not eligible for this months promo.");
        }

        return isOldUserEligible;
    }

    /**
     * Runs after a new member's lookup entry is updated. With an Australian app locale and a
     * MainActivity context, the welcome registration dialog replaces popup B.
     */
    private Response.Listener<LookupServiceResponse> successListener_LookupServiceUpdate_NewCustomer = new Response.Listener<LookupServiceResponse>() {
        @Override
        public void onResponse(LookupServiceResponse response) {
            if (!shownDialogB) {
                if (mContext instanceof MainActivity && CommonSettingsPreferences.getAppLocale(mContext).getCountry().equalsIgnoreCase("AU")) {
                    GoogleWelcomeRegistrationDialog welcomeRegistrationDialog = new GoogleWelcomeRegistrationDialog();
                    welcomeRegistrationDialog.show(((MainActivity) mContext).getSupportFragmentManager(), GoogleWelcomeRegistrationDialog.class.getSimpleName());
                } else {
                    showPopup_B_CongratsOnFreePrintsForAYear();
                }
                shownDialogB = true;
            }
        }
    };

    /**
     * Runs after a recent or ineligible member's lookup entry is updated. If the new-promo popup
     * was already shown this calendar month, C is offered; otherwise D is shown. Once D has been
     * shown, C is never shown by this instance.
     */
    private Response.Listener<LookupServiceResponse> successListener_LookupServiceUpdate_OldCustomer = new Response.Listener<LookupServiceResponse>() {
        @Override
        public void onResponse(LookupServiceResponse response) {
            if (hasShownNewPromoThisMonth()) {
                if (!shownDialogC) {
                    if (!shownDialogD) {
                        showPopup_C_YouNowHave100NewFreePrints();
                        shownDialogC = true;
                    }
                }
            } else {
                if (!shownDialogD) {
                    showPopup_D_YourMonthlyRewardIsHere();
                    shownDialogD = true;
                }
            }
        }
    };

    /**
     * The country code is read before the commerce check, so isValid works even when the process
     * is ended straight away.
     */
    public PromoManager(Context context) {

        mContext = context;

        mPromoState = PromoState.NOT_STARTED;

        // Registers for the bus event handled by onCountryChangedEvent; subscribeEvents adds the
        // login and logout handlers.
        BusProvider.getInstance().register(this);

        subscribeEvents();

        mCountryCode = CommonSettingsPreferences.getAppLocale(mContext).getCountry();

        mPromotionDataManager = new PromotionDataManager();

        if (!CountryPreferences.countryHasCommerce()) {
            endPromoProcess();
        }
    }

    /**
     * Runs from the scheduled task in beginPromoProcessIfNotAlreadyStarted. For a signed-in user
     * it starts the wallet and lookup requests in parallel and does not wait for either. For
     * anyone else it shows the login popup A at most once per month.
     */
    private void checkIfPromoShouldBeDisplayedOrApplied() {

        Logger.d(TAG, String.format("Check promo should be displayed"));

        if (isUserLoggedIn()) {
            mThisMonthsPromo = PromoLoader.LoadThisMonthsPromo(mCountryCode);

            if (mThisMonthsPromo == null) {
                reportPromoErrorToSplunk("PromoGrantError", "Monthly promo is null!!");
                return;
            }

            // Only fills availablePrints; the grant path does not depend on its result.
            requestPromoWalletForRemainingFreePrintCount();
            requestLookupServiceQueryToSeeIfUserIsNewMember();
        } else {
            if (!hasShownPopupThisMonth() && !shownDialogA) {
                showPopup_A_LoginToGetFreePrints();
                shownDialogA = true;
            }
        }
    }

    /**
     * Cancels every network request queued with this as tag and dismisses a promo dialog found
     * under the "PromoDialogFragment" tag. Exceptions are logged rather than thrown, for example
     * when there is no current FragmentActivity. The finally block resets state even in that case,
     * so a later begin call can start over.
     */
    private void endPromoProcess() {

        try {
            NetworkManager.cancelAllRequests(this);

            PromoDialogFragment promoDialog = (PromoDialogFragment) ((FragmentActivity) HpBranetecApp.getCurrentActivity()).getSupportFragmentManager().findFragmentByTag("PromoDialogFragment");
            if (promoDialog != null) {
                promoDialog.dismiss();
            }

        } catch (Exception e) {
            Logger.e(TAG, e.toString(), e);
        } finally {
            mPromoState = PromoState.NOT_STARTED;
            mLookupServiceResponse = null;
            mThisMonthsPromo = null;
        }
    }

    /**
     * Compares month and year in the default calendar of the stored display time of the
     * existing-user new-promo popup with now. A timestamp from the same month one year earlier
     * matches on month but not year, so the result is false. A stored 0 means it was never shown.
     */
    private boolean hasShownNewPromoThisMonth() {

        long lastDisplayTimestamp = HpBranetecApp.getAppParameters().getExistingUserNewPromoLastDisplayDate();

        if (lastDisplayTimestamp == 0) {
            return false;                    //Promo has never been displayed before by the user.
        }

        Calendar lastDisplayCal = Calendar.getInstance();
        Date lastDisplayDate = new Date(lastDisplayTimestamp);

        lastDisplayCal.setTime(lastDisplayDate);

        Calendar currentCal = Calendar.getInstance();

        boolean hasDisplayedThisMonth = lastDisplayCal.get(Calendar.MONTH) == currentCal.get(Calendar.MONTH)
                && lastDisplayCal.get(Calendar.YEAR) == currentCal.get(Calendar.YEAR);

        return hasDisplayedThisMonth;
    }

    /**
     * Same month-and-year test as above, but on the stored date of the general promo popup; it
     * gates login popup A.
     */
    private boolean hasShownPopupThisMonth() {

        long lastDisplayTimestamp = HpBranetecApp.getAppParameters().getPromoLastDisplayedDate();

        if (lastDisplayTimestamp == 0) {
            return false;                    //Promo has never been displayed before by the user.
        }

        Calendar lastDisplayCal = Calendar.getInstance();
        Date lastDisplayDate = new Date(lastDisplayTimestamp);

        lastDisplayCal.setTime(lastDisplayDate);

        Calendar currentCal = Calendar.getInstance();

        boolean hasDisplayedThisMonth = lastDisplayCal.get(Calendar.MONTH) == currentCal.get(Calendar.MONTH)
                && lastDisplayCal.get(Calendar.YEAR) == currentCal.get(Calendar.YEAR);

        return hasDisplayedThisMonth;
    }

    /**
     * Used so a promo dialog is not added over the welcome registration or account-link-success
     * dialog.
     */
    private boolean isGoogleSignDialogShowing(FragmentManager fragmentManager) {

        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof GoogleWelcomeRegistrationDialog || fragment instanceof GoogleAccountLinkSuccessDialog) {
                return true;
            }
        }
        return false;
    }

    /**
     * A guest session counts as not logged in.
     */
    private boolean isUserLoggedIn() {
        return SFSessionManager.getActiveSession() != null && !SFSessionManager.getActiveSession().isGuest();
    }

    /**
     * Adds the dialog only when a current activity exists, is a FragmentActivity and is not
     * finishing. If a sign-in related dialog is present, the promo dialog is dropped rather than
     * queued.
     */
    private void launchFragment(PromoDialogFragment promoDialog) {

        Logger.d(TAG, "AH: maybe Launching Promo Fragment | Activity Finishing?: " + (HpBranetecApp.getCurrentActivity() != null && HpBranetecApp.getCurrentActivity().isFinishing()));
        final boolean current_activity_finishing = HpBranetecApp.getCurrentActivity() != null && HpBranetecApp.getCurrentActivity().isFinishing();
        if (!current_activity_finishing && HpBranetecApp.getCurrentActivity() != null && HpBranetecApp.getCurrentActivity() instanceof FragmentActivity) {            //Display the popup

            FragmentManager fragmentManager = ((FragmentActivity) HpBranetecApp.getCurrentActivity()).getSupportFragmentManager();
            if (!isGoogleSignDialogShowing(fragmentManager)) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(promoDialog, null);
                ft.r();
            }
        }
    }

    /**
     * Wraps the data as {"error": eventData}; a JSON failure is only printed.
     */
    private void reportPromoErrorToSplunk(String eventName, Object eventData) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("error", eventData);

            SplunkReporter.getInstance().reportIssueToSplunk(eventName, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Without cached endpoints no query is sent, so no grant or dialog follows in this run.
     */
    private void requestLookupServiceQueryToSeeIfUserIsNewMember() {
        if (!HpBranetecApp.hasCachedEndpoints()) {
            reportPromoErrorToSplunk("PromoGrantError", "No endpoints for lookup service");
            return;
        }

        Logger.d(TAG, "requestLookupServiceQueryToSeeIfUserIsNewMember");

        // The request is queued with this as tag so endPromoProcess can cancel it.
        NetworkManager.addRequestToQueue(LookupServiceRequestBuilder.createLookupServiceQueryRequest(HpBranetecApp.getNumericAccountId(), successListener_LookupServiceQuery_IsNewMember, errorListener), this);
    }

    /**
     * Grants this month's codes to the active session. SUCCESS and ALREADY_GRANTED both lead to
     * the new-user lookup update, and with it popup B. Any other status or an error is reported
     * and ends the process.
     */
    private void requestPromoGrantToNewUsersAccount() {

        Logger.d(TAG, "requestPromoGrantToNewUsersAccount");

        if (mThisMonthsPromo == null)
            return;
        mDisposables.b(mPromotionDataManager.grantPromotionsToAccount(mThisMonthsPromo.getCodes(), SFSessionManager.getActiveSession()).b1(f.a.d1.b_2.d()).c1(new f_2<CAccountManager.GRANT_PROMO_STATUS>() {

            @Override
            public void onError(@f.a.t0.f_2 Throwable e) {
                reportPromoErrorToSplunk("PromoGrantError", e.toString());
                mPromoState = PromoState.FAILED;
                endPromoProcess();
            }

            @Override
            public void onSuccess(@f.a.t0.f_2 CAccountManager.GRANT_PROMO_STATUS status) {

                if (status.equals(CAccountManager.GRANT_PROMO_STATUS.SUCCESS)) {////Update the lookup service entry if the promo was granted.
                    requestUpdateToLookupServiceForNewUser();

                } else {
                    if (status.equals(CAccountManager.GRANT_PROMO_STATUS.ALREADY_GRANTED)) {
                        requestUpdateToLookupServiceForNewUser(); //promo already granted so update lookup service for new user
                    } else {
                        reportPromoErrorToSplunk("PromoGrantError", status);
                        mPromoState = PromoState.FAILED;
                        endPromoProcess();
                    }
                }
            }
        }));
    }

    /**
     * Grants this month's codes to a recent member. Every status leads to the old-user lookup
     * update. A thrown error is only reported, so no update or dialog follows and the state stays
     * STARTED.
     */
    private void requestPromoGrantToOldUsersAccount() {

        Logger.d(TAG, "requestPromoGrantToOldUsersAccount");

        if (mThisMonthsPromo == null)
            return;
        mDisposables.b(mPromotionDataManager.grantPromotionsToAccount(mThisMonthsPromo.getCodes(), SFSessionManager.getActiveSession()).b1(f.a.d1.b_2.d()).c1(new f_2<CAccountManager.GRANT_PROMO_STATUS>() {

            @Override
            public void onError(@f.a.t0.f_2 Throwable e) {
                reportPromoErrorToSplunk("PromoGrantError", e.toString());
            }

            @Override
            public void onSuccess(@f.a.t0.f_2 CAccountManager.GRANT_PROMO_STATUS status) {
                if (status.equals(CAccountManager.GRANT_PROMO_STATUS.SUCCESS) || status.equals(CAccountManager.GRANT_PROMO_STATUS.ALREADY_GRANTED)) {
                    requestUpdateToLookupServiceForOldUser();
                } else {
                    reportPromoErrorToSplunk("PromoGrantError", status);
                    //the lookup service is updated even when the grant failed
                    requestUpdateToLookupServiceForOldUser();
                }
            }
        }));
    }

    /**
     * The wallet result only feeds availablePrints through updateMenuDrawerPhotoPromoCount; an
     * error is reported and leaves it unchanged.
     */
    private void requestPromoWalletForRemainingFreePrintCount() {

        Logger.d(TAG, "requestPromoWalletForRemainingFreePrintCount");

        mDisposables.b(mPromotionDataManager.getPromotionWalletSingle(HpBranetecApp.getGlobalContext()).b1(f.a.d1.b_2.d()).c1(new f_2<PromotionWallet>() {
            @Override
            public void onError(@f.a.t0.f_2 Throwable e) {
                SplunkReporter.getInstance();
                reportPromoErrorToSplunk("PromoWalletError", e.toString());
            }

            @Override
            public void onSuccess(@f.a.t0.f_2 PromotionWallet promotionWallet) {
                updateMenuDrawerPhotoPromoCount(promotionWallet);
            }
        }));
    }

    /**
     * Missing endpoints end this path silently, with no report and no dialog.
     */
    private void requestUpdateToLookupServiceForNewUser() {
        if (!HpBranetecApp.hasCachedEndpoints()) {
            return;
        }
        Logger.d(TAG, "requestUpdateToLookupServiceForNewUser");

        NetworkManager.addRequestToQueue(LookupServiceRequestBuilder.createLookupServiceUpdateRequestForNewUser(HpBranetecApp.getNumericAccountId(), successListener_LookupServiceUpdate_NewCustomer, errorListener), this);
    }

    private void requestUpdateToLookupServiceForOldUser() {
        if (!HpBranetecApp.hasCachedEndpoints()) {
            return;
        }

        Logger.d(TAG, "requestUpdateToLookupServiceForOldUser");

        // Uses mLookupServiceResponse from the membership query, so it must run after that query
        // has answered.
        NetworkManager.addRequestToQueue(LookupServiceRequestBuilder.createLookupServiceUpdateRequestForOldUser(mLookupServiceResponse, successListener_LookupServiceUpdate_OldCustomer, errorListener), this);
    }

    /**
     * Each popup method marks the process FINISHED before the commerce check, so a later begin
     * call can run again even when no dialog was shown.
     */
    private void showPopup_A_LoginToGetFreePrints() {

        Logger.d(TAG, String.format("Offline popup showed"));

        mPromoState = PromoState.FINISHED;

        if (CountryPreferences.countryHasCommerce()) {
            launchFragment(PromoDialogFragmentFactory.buildPromoDialog_Offline(mContext));
        }
    }

    private void showPopup_B_CongratsOnFreePrintsForAYear() {

        Logger.d(TAG, String.format("NewMember popup showed"));

        mPromoState = PromoState.FINISHED;

        if (CountryPreferences.countryHasCommerce()) {
            launchFragment(PromoDialogFragmentFactory.buildPromoDialog_NewMember(mContext));
        }
    }

    private void showPopup_C_YouNowHave100NewFreePrints() {

        Logger.d(TAG, String.format("OldMember popup showed"));

        mPromoState = PromoState.FINISHED;

        if (CountryPreferences.countryHasCommerce()) {
            launchFragment(PromoDialogFragmentFactory.buildPromoDialog_ExistingMember(mContext));
        }
    }

    private void showPopup_D_YourMonthlyRewardIsHere() {

        Logger.d(TAG, String.format("OldMember_NewPromo popup showed"));

        mPromoState = PromoState.FINISHED;

        if (CountryPreferences.countryHasCommerce()) {
            launchFragment(PromoDialogFragmentFactory.buildPromoDialog_ExistingMember_NewPromo(mContext));
        }
    }

    /**
     * Scans every wallet entry against every code of this month's promo and copies the use count
     * of a matching entry into availablePrints.
     */
    private void updateMenuDrawerPhotoPromoCount(PromotionWallet promotionWallet) {

        boolean isPromoFound = mThisMonthsPromo != null;

        if (isPromoFound) {
            for (WalletEntry entry : promotionWallet.getWalletEntriesList()) {

                for (Long code : mThisMonthsPromo.getCodes()) {

                    if (entry.getPromotionId() == code) {
                        availablePrints = entry.getUseCount().intValue();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Public entry point. It does nothing for deprecated countries, for countries without
     * commerce, or when the app_feature_promos resource flag is false. It expects a current
     * activity to exist, since it reads resources from it. Setting STARTED before scheduling the
     * check stops repeated calls from queuing a second run.
     */
    public void beginPromoProcessIfNotAlreadyStarted() {
        if (CountryPreferences.isCountryDeprecated()) {
            return;
        }

        Logger.d(TAG, "beginPromoProcessIfNotAlreadyStarted");

        if (CountryPreferences.countryHasCommerce() && HpBranetecApp.getCurrentActivity().getResources().getBoolean(R.bool.app_feature_promos)) {
            if (mPromoState != PromoState.STARTED) {
                mPromoState = PromoState.STARTED;

                c_2.T0(3, TimeUnit.SECONDS);
                mDisposables.b(c_2.z(emitter -> {
                    try {
                        // State is checked again because endPromoProcess may have reset it between
                        // scheduling and execution; in that case the check is skipped.
                        if (mPromoState == PromoState.STARTED) {
                            checkIfPromoShouldBeDisplayedOrApplied();
                            emitter.onComplete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception from the check is forwarded as an error instead of being
                        // thrown on the worker thread.
                        emitter.onError(e);
                    }
                }).J0(f.a.d1.b_2.d()).n0(a_2.c()).F0());
            }
        }
    }

    public long getAvailablePrints() {
        return availablePrints;
    }

    /**
     * Returns false once the app locale country differs from the one captured at construction.
     */
    public boolean isValid() {
        return mCountryCode.equals(CommonSettingsPreferences.getAppLocale(mContext).getCountry());
    }

    /**
     * A country change ends the run; nothing here restarts it.
     */
    @h_2
    public void onCountryChangedEvent(CountryChangedEvent event) {
        endPromoProcess();
    }

    /**
     * Ends any run in progress first, so the state is no longer STARTED and the begin call starts
     * a fresh check for the new session.
     */
    public void onBranetecLogin() {
        endPromoProcess();
        Logger.d(TAG, "onBranetecLogin");
        beginPromoProcessIfNotAlreadyStarted();
    }

    /**
     * Called from the constructor; both handlers run on the main thread and catch only
     * IllegalStateException.
     */
    protected void subscribeEvents() {

        RxBus.getInstance()
                .subscribeOnMainThread(RxBus.BranetecLogoutEvent, this, new g_2<Object>() {
                    @Override
                    public void accept(@f.a.t0.f_2 Object o) throws Exception {
                        try {
                            Logger.d(TAG, "Branetec logout event");
                            endPromoProcess();
                        } catch (IllegalStateException exe) {
                            Logger.e(TAG, "BranetecLogoutEvent - IllegalStateException");
                        }
                    }
                });
        RxBus.getInstance().subscribeOnMainThread(RxBus.BranetecLoginEvent, this, new g_2<Object>() {
            @Override
            public void accept(@f.a.t0.f_2 Object o) throws Exception {
                try {
                Logger.d(TAG, "Branetec login event");
                onBranetecLogin();
                } catch (IllegalStateException exe) {
                    Logger.e(TAG, "BranetecLoginEvent - IllegalStateException");
                }
            }
        });

    }

    private enum PromoState {
        NOT_STARTED,
        STARTED,
        FAILED,
        FINISHED
    }
}
