/*
 * Singleton that decides whether a user may see or receive the monthly prints promotion and runs
 * the RxJava chains that grant it. startPromoProcess resolves the active session. For a supported
 * user it loads this month's promo, trying the server by name and falling back to a local copy,
 * and stores it in mThisMonthsPromo. It then checks the wallet: a promo already in the wallet, or
 * already expired or redeemed, only triggers a wallet update event. Otherwise the promo codes are
 * granted, tracked, and the wallet is refreshed. Later steps read mThisMonthsPromo, so
 * getPromoSingle must succeed before them. Subscriptions go into the inherited mDisposables.
 */
package com.branetec.mobile.library.component.promomanager;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.branetec.android.generated.v2.bean.PromotionWallet;
import com.branetec.mobile.library.checkout.api.v2.EcommercePromotionResource;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.component.promomanager.PromoLoader;
import com.branetec.mobile.library.checkout.component.promomanager.local.Promo;
import com.branetec.mobile.library.checkout.internal.datamodel.CAccountManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.datamodel.WalletManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.GoogleAccountLinkSuccessDialog;
import com.branetec.mobile.library.checkout.ui.GoogleWelcomeRegistrationDialog;
import com.branetec.mobile.library.checkout.util.ACompositeDisposable;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.ProductAvailabilityHelper;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.util.PromoUtil;
import com.branetec.mobile.library.ui.promodialog.PromoDialogFragment;
import com.branetec.mobile.library.ui.promodialog.PromoDialogFragmentFactory;
import com.branetec.mobile.library.ui.settings.CountryPreferences;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoManager extends ACompositeDisposable {
    /**
     * Stored promo setting values; isPromoEnabled treats any value other than "disabled" or
     * "default" as enabled.
     */
    public static final String ENABLED_SETTING = "enabled";
    public static final String DISABLED_SETTING = "disabled";
    public static final String DEFAULT_SETTING = "default";
    private long availablePrints = -1L;
    private PromoUtil mPromoUtil = new PromoUtil();
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile PromoManager instance = null;
    /**
     * Written by getPromoSingle, including null when neither source has a promo, and read by the
     * wallet checks and the grant step.
     */
    private Promo mThisMonthsPromo;

    /**
     * Steps run in order: load the promo, then fetch the account wallet as a Maybe. If the Maybe
     * completes empty, doOnSuccess is skipped and no further check runs. Errors are reported at
     * each step and still propagate to the subscriber.
     */
    private Maybe<PromotionWallet> getPromoAndCheckPromotionWallet(final Context context) {
        return this.getPromoSingle(context).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError(throwable -> {
            PromoManager.this.reportPromoErrorToSplunk("appError", throwable);
            Logger.e("Error getting promo in Prints Promo process", throwable);
        }).flatMapMaybe(response -> WalletManager.getInstance().getAccountPromotionWallet(context).subscribeOn(Schedulers.io()).doOnError(throwable -> {
            PromoManager.this.reportPromoErrorToSplunk("appError", throwable);
            Logger.e("Error getting promotion wallet in Print promo process");
        })).doOnSuccess(promotionWallet -> {
            if (PromoManager.this.mPromoUtil.isPromoInWallet(PromoManager.this.mThisMonthsPromo, promotionWallet)) {
                WalletManager.getInstance().publishWalletUpdateEvent(PromoManager.this.mThisMonthsPromo);
            } else {
                // Started as a separate subscription rather than chained, so the outer Maybe
                // finishes without waiting for the expiry check.
                ACompositeDisposable.mDisposables.add(PromoManager.this.checkIfPromoExpiredOrRedeemed(context).subscribe(wallet -> { }, error -> { }));
            }
        });
    }

    /**
     * Fetches the expired or redeemed promotions. If this month's promo is among them, it
     * publishes a wallet update; otherwise it starts a grant with isFirstAuthentication false.
     */
    private Single<PromotionWallet> checkIfPromoExpiredOrRedeemed(final Context context) {
        return WalletManager.getInstance().getExpiredOrRedeemedPromoSingle(context).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError(throwable -> {
            PromoManager.this.reportPromoErrorToSplunk("appError", throwable);
            Logger.e("Error retrieve expired or used promotion wallet");
        }).doOnSuccess(promotionWallet -> {
            if (PromoManager.this.mPromoUtil.isPromoRedeemedOrExpired(PromoManager.this.mThisMonthsPromo, promotionWallet)) {
                WalletManager.getInstance().publishWalletUpdateEvent(PromoManager.this.mThisMonthsPromo);
            } else {
                ACompositeDisposable.mDisposables.add(PromoManager.this.grantPromoToUser(context, false).subscribe(status -> { }, error -> { }));
            }
        });
    }

    /**
     * "disabled" gives false, any non-default value such as "enabled" gives true, and "default"
     * defers to whether the app version meets the minimum version in the session's application
     * metadata.
     */
    private boolean isPromoEnabled(ISFSession session, Context context) {
        String promoStatus = CommonSettingsPreferences.getPrintsPromoEnableOption(context, "default");
        if(!promoStatus.equals("disabled")) {
            if(!promoStatus.equals("default")) {
                return true;
            }
            return ProductAvailabilityHelper.isAvailableForVersion(context, session.getApplicationMetaData().getPrintsPromoMinAppVersion());
        }
        return false;
    }

    /**
     * Builds the analytics payload with grant_status, promotion_name and is_new_user; if a put
     * throws, the partly filled object is returned.
     */
    public JSONObject getPromoGrantedData(String promotionName, CAccountManager.GRANT_PROMO_STATUS grantPromoStatus, boolean isFirstAuthentication) {
        JSONObject promoGrantedResponse = null;

        try {
            promoGrantedResponse = new JSONObject();
            promoGrantedResponse.put("grant_status", grantPromoStatus.toString());
            promoGrantedResponse.put("promotion_name", promotionName);
            promoGrantedResponse.put("is_new_user", isFirstAuthentication);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return promoGrantedResponse;
    }

    /**
     * Shows the dialog only on a live FragmentActivity that is not showing a Google sign dialog.
     * commitAllowingStateLoss lets the add go through even after the activity saved its state.
     */
    private void launchFragment(PromoDialogFragment fragment, Activity activity) {
        if(activity != null && !activity.isFinishing() && activity instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity)activity).getSupportFragmentManager();
            if(!this.isGoogleSignDialogShowing(fm)) {
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.add(fragment, null);
                fragmentTransaction.commitAllowingStateLoss();
            }

        }
    }

    /**
     * Walks the fragment list and returns true at the first Google registration or account-link
     * dialog; an empty list gives false.
     */
    private boolean isGoogleSignDialogShowing(FragmentManager manager) {
        Iterator iterator = manager.getFragments().iterator();

        Fragment fragment;
        do {
            if(!iterator.hasNext()) {
                return false;
            }

            fragment = (Fragment)iterator.next();
        } while(!(fragment instanceof GoogleWelcomeRegistrationDialog) && !(fragment instanceof GoogleAccountLinkSuccessDialog));

        return true;
    }

    /**
     * Every promo error is sent with the same reason, "promo_error"; the caller's code, "appError"
     * throughout this class, distinguishes nothing further.
     */
    private void reportPromoErrorToSplunk(String errorCode, Throwable throwable) {
        try {
            JSONObject issueData = new JSONObject();
            issueData.put("reason", "promo_error");
            SplunkReporter.getInstance().reportIssueToSplunk(errorCode, issueData, throwable);
        } catch (JSONException e) {
            Logger.e(e);
        }

    }

    /**
     * Reads mThisMonthsPromo's codes when the Single is built, so the promo must already be
     * loaded. Every result is tracked, including failures. The wallet is refreshed and an update
     * published only for SUCCESS or ALREADY_GRANTED with a non-empty code list.
     */
    private Single<CAccountManager.GRANT_PROMO_STATUS> grantPromoToUser(final Context context, final boolean isFirstAuthentication) {
        return this.grantPromotionsToAccount(this.mThisMonthsPromo.getCodes()).subscribeOn(Schedulers.io()).doOnError(throwable -> {
            PromoManager.this.reportPromoErrorToSplunk("appError", throwable);
            Logger.e("Failed granting promo to account.");
        }).doOnSuccess(promoStatus -> {
            TrackingManager.getInstance().trackPromotionGranted(context, PromoManager.this.getPromoGrantedData(PromoManager.this.getCurrentPromoName(context), promoStatus, isFirstAuthentication));
            if(promoStatus.equals(CAccountManager.GRANT_PROMO_STATUS.SUCCESS) || promoStatus.equals(CAccountManager.GRANT_PROMO_STATUS.ALREADY_GRANTED)) {
                Promo thisMonthsPromo = PromoManager.this.getThisMonthsPromo();
                if(thisMonthsPromo != null && !thisMonthsPromo.getCodes().isEmpty()) {
                    ACompositeDisposable.mDisposables.add(WalletManager.getInstance().getAccountPromotionWallet(context).doOnError(throwable -> {
                        PromoManager.this.reportPromoErrorToSplunk("appError", throwable);
                        Logger.e("Failed getting promo wallet.");
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSuccess(wallet -> {
                        WalletManager.getInstance().publishWalletUpdateEvent(PromoManager.this.mThisMonthsPromo);
                    }).subscribe(wallet -> { }, error -> { }));
                }
            }
        });
    }

    /**
     * The name comes from the app locale string and today's date via PromoUtil; any failure yields
     * "", which getPromoSingle then passes as the name.
     */
    private String getCurrentPromoName(Context context) {
        try {
            try {
                String locale = CommonSettingsPreferences.getAppLocale(context).toString();
                PromoUtil promoUtil = new PromoUtil();
                return promoUtil.getPromoName(locale, Calendar.getInstance().getTime());
            } catch (Exception e) {
                Logger.e(e);
            }
        } catch (Throwable ignored) {
            // any other failure also yields an empty name
        }

        return "";
    }

    /**
     * Tries the server promotion for the current name first and uses the locally bundled promo
     * when that parses to null. The field is updated before emitting, so a miss on both sources
     * also clears it. An exception while fetching leaves the field as it was.
     */
    public Single<Promo> getPromoSingle(final Context context) {
        return Single.create(emitter -> {
            try {
                PromoUtil promoUtil = new PromoUtil();
                Promo promoObject = promoUtil.parseResourceToPromo(EcommercePromotionResource.getPromotionByName(context, PromoManager.this.getCurrentPromoName(context)));
                if(promoObject == null) {
                    promoObject = PromoManager.this.getPromoLocally(context);
                }

                PromoManager.this.mThisMonthsPromo = promoObject;
                if(promoObject == null) {
                    emitter.onError(new Throwable("Promo not found or unsupported"));
                } else {
                    emitter.onSuccess(promoObject);
                }
            } catch (Exception e) {
                emitter.onError(e);
            }

        });
    }

    /**
     * The banner is for guests only and, unlike shouldShowFreePrintsMessage, also requires that
     * the free prints dialog has not been shown yet.
     */
    public boolean shouldShowPromoBanner(ISFSession session, Context context, CommonSettingsPreferences settings) {
        return session.isGuest() && CountryPreferences.countryHasCommerce(context) && !CountryPreferences.isCountryDeprecated(context) && this.isPromoEnabled(session, context) && !settings.hasShownFreePrintsPromoDialog(context, false);
    }

    public boolean shouldShowFreePrintsMessage(ISFSession session, Context context) {
        return session.isGuest() && CountryPreferences.countryHasCommerce(context) && !CountryPreferences.isCountryDeprecated(context) && this.isPromoEnabled(session, context);
    }

    /**
     * Same country and setting checks as the guest methods, but requires a registered user instead
     * of a guest.
     */
    public boolean isPromoSupported(ISFSession session, Context context) {
        return session.isUser() && CountryPreferences.countryHasCommerce(context) && !CountryPreferences.isCountryDeprecated(context) && this.isPromoEnabled(session, context);
    }

    public void showPromoBanner(ISFSession session, Activity activity) {
        CommonSettingsPreferences commonSettingsPreferences = new CommonSettingsPreferences();
        if(this.shouldShowPromoBanner(session, activity.getApplicationContext(), commonSettingsPreferences)) {
            // Marked as shown before launching, so it counts as shown even when launchFragment
            // skips the dialog because the activity is finishing or a Google dialog is up.
            commonSettingsPreferences.setFreePrintsPromoDialogHasBeenShown(activity.getApplicationContext());
            PromoDialogFragment freePrintsPromoBannerDialog = PromoDialogFragmentFactory.buildPromoDialog_Offline(activity.getApplicationContext());
            this.launchFragment(freePrintsPromoBannerDialog, activity);
        }

    }

    /**
     * The first check avoids locking once the instance exists; the second stops two threads that
     * both saw null from creating two instances.
     */
    public static PromoManager getInstance() {
        if(instance == null) {
            synchronized(PromoManager.class) {
                if(instance == null) {
                    instance = new PromoManager();
                }
            }
        }

        return instance;
    }

    /**
     * -1 is the initial value.
     */
    public long getAvailablePrints() {
        return this.availablePrints;
    }

    /**
     * Entry point of the full flow; the session lookup runs on the io scheduler and an unsupported
     * session ends the flow quietly.
     */
    public void startPromoProcess(final Context context) {
        mDisposables.add(CSessionManager.getInstance().getActiveSessionObservable(context).subscribeOn(Schedulers.io()).doOnError(throwable -> {
            PromoManager.this.reportPromoErrorToSplunk("appError", throwable);
            Logger.e("Error getting session in Prints Promo process", throwable);
        }).doOnSuccess(session -> {
            if(PromoManager.this.isPromoSupported(session, context)) {
                mDisposables.add(PromoManager.this.getPromoAndCheckPromotionWallet(context).subscribe(wallet -> { }, error -> { }));
            }

        }).subscribe());
    }

    /**
     * Skips the wallet checks and grants this month's promo directly, flagging the user as
     * first-authenticated in tracking. The session result is observed on the main thread.
     */
    public void startPromoProcessForRegisteredUser(final Context context) {
        mDisposables.add(CSessionManager.getInstance().getActiveSessionObservable(context).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnError(throwable -> {
            PromoManager.this.reportPromoErrorToSplunk("appError", throwable);
            Logger.e("Failed getting session to grant promo to registered account.");
        }).doOnSuccess(session -> {
            if(PromoManager.this.isPromoSupported(session, context)) {
                mDisposables.add(PromoManager.this.getPromoSingle(context).subscribeOn(Schedulers.io()).doOnError(throwable -> {
                    PromoManager.this.reportPromoErrorToSplunk("appError", throwable);
                    Logger.e("Failed to find promo.");
                }).flatMap(response -> PromoManager.this.grantPromoToUser(context, true)).subscribe(status -> { }, error -> { }));
            }

        }).subscribe());
    }

    /**
     * Wraps the server grant call in a Single that uses CSessionManager's active session, not a
     * session passed in. The thread it runs on is chosen by the subscriber; grantPromoToUser uses
     * the io scheduler.
     */
    public Single<CAccountManager.GRANT_PROMO_STATUS> grantPromotionsToAccount(final List<Long> promotionIds) {
        return Single.create(emitter -> {
            try {
                CAccountManager.GRANT_PROMO_STATUS status = EcommercePromotionResource.getInstance().grantPromotionToAccount(CSessionManager.getActiveSession(), promotionIds);
                emitter.onSuccess(status);
            } catch (Exception e) {
                emitter.onError(e);
            }

        });
    }

    /**
     * Looks up the bundled promo by the country part of the app locale.
     */
    private Promo getPromoLocally(Context context) {
        return PromoLoader.LoadThisMonthsPromo(CommonSettingsPreferences.getAppLocale(context).getCountry());
    }

    /**
     * Null until getPromoSingle has run, or when no promo was found.
     */
    public Promo getThisMonthsPromo() {
        return this.mThisMonthsPromo;
    }


}
