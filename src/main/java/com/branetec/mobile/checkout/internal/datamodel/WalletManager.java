package com.branetec.mobile.checkout.internal.datamodel;

import android.content.Context;

import com.branetec.android.generated.v2.bean.PromotionProperty;
import com.branetec.android.generated.v2.bean.PromotionSku;
import com.branetec.android.generated.v2.bean.PromotionType;
import com.branetec.android.generated.v2.bean.PromotionWallet;
import com.branetec.android.generated.v2.bean.Resource;
import com.branetec.android.generated.v2.bean.WalletEntry;
import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.checkout.api.v2.EcommercePromotionResource;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.component.promomanager.PromoLoader;
import com.branetec.mobile.checkout.component.promomanager.local.Promo;
import com.branetec.mobile.checkout.internal.event.CAccountPromoInfoEvent;
import com.branetec.mobile.checkout.internal.event.CEventManager;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.commons.Util.RxBus;

import f.a.c_2;
import f.a.d1.b_2;
import f.a.s;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Singleton caching the account promotion wallet, its Credit and Other entries, and the last
 * promotion-by-name query.
 */
public class WalletManager {

    private static CLogger sLogger = CLogger.getInstance(WalletManager.class.getSimpleName());

    private static WalletManager instance = new WalletManager();

    private PromotionWallet sWalletEntries;

    private PromotionType sPromoQueryResponse;

    private String PROMO_TYPE_COUPON = "Coupon";
    private String PROMO_TYPE_CREDIT = "Credit";
    private String PROMO_TYPE_OTHER = "Other";
    private String PROMO_TYPE_CASHBALANCE = "CashBalance";

    private List<Resource> sQueriedPromotionResources = new ArrayList<>();
    private List<WalletEntry> sFilteredPromoList = new ArrayList<>();
    private int sWalletPromoCount = 0;

    public static WalletManager getInstance() {
        return instance;
    }

    /**
     * Instantiates a new Wallet manager.
     */
    private WalletManager() {
        // refresh the free prints count whenever a user logs in
        RxBus.getInstance().subscribeOnIOThread(RxBus.BranetecLoginEvent, this,
                o -> updateAccountFreePrintsCount(HpBranetecApp.getGlobalContext()));
    }

    /**
     * Not awaited: until the query finishes, getApplicablePromoSkuList sees the previous response
     * or none.
     */
    private void asyncQueryPromotionsByName(Context context, ArrayList<String> promoList) {
        c_2.z((emitter) -> {
            String promoName = compilePromoQueryEntries(promoList);
            // An empty name list sends no query and keeps the previous response.
            if (promoName.length() > 0) {
                try {
                    sPromoQueryResponse = EcommercePromotionResource.queryPromotionByName(context, promoName);
                } catch (Throwable e) {
                    sLogger.debug("promotion query failed: " + e);
                }
            }
            emitter.onComplete();
        }).J0(b_2.d()).F0();
    }

    /**
     * Cache promotion detail.
     */
    private void cachePromotionDetail(Context context) {
        if (sWalletEntries != null) {
            List<WalletEntry> myPromoList = getFilteredPromotionList();
            ArrayList<String> promoList = new ArrayList<>();
            for (WalletEntry walletEntry : myPromoList) {
                promoList.add(walletEntry.getName());
            }
            asyncQueryPromotionsByName(context, promoList);
        }
    }

    /**
     * Names are URL-encoded, and each one, the last included, is followed by a comma. For example,
     * ["A B", "C"] gives "A+B,C,".
     */
    private String compilePromoQueryEntries(ArrayList<String> promoList) {
        StringBuffer returnString = new StringBuffer("");
        // Prepare the promo query string
        for (String str : promoList) {
            try {
                returnString.append(URLEncoder.encode(str, "UTF-8"));
                returnString.append(",");  // Comma separated promotion name list
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return returnString.toString();
    }

    private List<WalletEntry> getFilteredPromotionList() {
        // Only Credit and Other entries count. Coupon and CashBalance entries never appear in the
        // filtered list, the wallet count or the use-count lookups.
        String[] filterList = {PROMO_TYPE_CREDIT, PROMO_TYPE_OTHER};
        List<WalletEntry> myPromoList = new ArrayList<>();
        // Requires sWalletEntries to be loaded; callers check it first or assign it just before.
        for (WalletEntry entry : sWalletEntries.getWalletEntriesList()) {
            for (String str : filterList) {
                if (str.equals(entry.getPromotionType())) {
                    myPromoList.add(entry);
                    break;
                }
            }
        }
        return myPromoList;
    }

    /**
     * Gets promo by id.
     *
     * @param promoId the promo id
     * @return the promo by id
     */
    private WalletEntry getPromoById(long promoId) {
        if (sWalletEntries == null) {
            return null; // wallet not loaded
        }
        sLogger.debug("walletManager getPromoByID - sWalletEntries is null - "
            + (sWalletEntries == null));
        List<WalletEntry> promoList = getFilteredPromotionList();
        for (WalletEntry promo : promoList) {
            if (promo.getPromotionId().longValue() == promoId) {
                return promo;
            }
        }
        return null;
    }

    /**
     * Gets promo id from loader.
     *
     * @param country the country
     * @return the promo id from loader
     */
    private long getPromoIdFromLoader(String country) {
        Promo promo = PromoLoader.LoadThisMonthsPromo(country);
        long defaultPromoId = -1;
        // Returns -1 when there is no promo for the month or it has no codes. The grant at 632
        // needs a value above 0.
        if (promo != null && promo.getCodes().size() > 0) {
            // the first code is used as the promo id
            defaultPromoId = promo.getCodes().get(0);
        }

        sLogger.debug("default prints promo ID: " + defaultPromoId);

        return defaultPromoId;
    }

    private PromotionProperty getPromoResourceById(long promoId) {
        if (sPromoQueryResponse != null) {
            List<Resource> promoList = sPromoQueryResponse.getResourcesList();
            for (Resource promoResource : promoList) {
                if (promoResource.getResource().get_id() == promoId) {
                    return promoResource.getResource();
                }
            }
        }
        return null;
    }

    /**
     * Returns the number of times a promo has been used by the account holder.
     *
     * @param promoId the promo id
     * @return the use count, or 0 when the promo is not in the wallet
     */
    private int getPromoUseCount(long promoId) {
        WalletEntry promo = getPromoById(promoId);
        if (promo != null) {
            return promo.getUseCount();
        } else {
            return 0; // promo ID is not found in the account promo wallet
        }
    }

    /**
     * Errors while reporting are swallowed, so logging cannot fail the grant completable.
     */
    private void logErrorToSplunk(CSFSession newSession, Throwable throwable) {
        try {
            String country = CommonSettingsPreferences.getAppLocale(newSession.getContext()).getCountry();
            JSONObject correlationData = new JSONObject();
            correlationData.put("country", country);
            correlationData.put("reason", "PromoGrantError");
            SplunkReporter.getInstance().reportError("appError", newSession, throwable, correlationData);
        } catch (Throwable throwable1) {
            // do nothing
        }
    }

    private boolean publishPromotionDescription(Context context,String promoName) {
        for (Resource resource : sQueriedPromotionResources) {
            if (resource == null) return false;

            if (resource.getResource().getName().equals(promoName)) {
                String description = resource.getResource().getDescription();
                // Publish to all subscribers that we have some description
                CEventManager.publish(context, new CAccountPromoInfoEvent(description));
                return true;
            }
        }
        return false;
    }

    /**
     * Gets account credits list.
     *
     * @return the account credits list
     */
    public List<WalletEntry> getAccountCreditsList() {
        return sFilteredPromoList;
    }

    /**
     * Gets account promotion wallet.
     *
     * @param context the context
     * @return the account promotion wallet
     */
    public s<PromotionWallet> getAccountPromotionWallet(Context context) {
        // A guest session completes with no value and leaves every cached field untouched.
        return s.create( emitter -> {
            ISFSession session = SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
            if (session.isUser()) {
                sWalletEntries = EcommercePromotionResource.getAccountPromotionWallet(context);
                // The filtered list and count are refreshed before the detail query, which reads
                // the same wallet.
                sFilteredPromoList = getFilteredPromotionList();
                sWalletPromoCount = sFilteredPromoList.size();
                // Async cache promo resource detail
                cachePromotionDetail(context);
                emitter.onSuccess(sWalletEntries);
            } else {
                emitter.onComplete();
            }
        });
    }

    public ArrayList<String> getApplicablePromoSkuList(long promoId) {
        ArrayList<String> returnData = new ArrayList<>();
        PromotionProperty resource = getPromoResourceById(promoId);
        if (resource != null && resource.getSkus() != null) {
            List<PromotionSku> skus = resource.getSkus().getPromotionSkusList();

            for (PromotionSku sku : skus) {
                // Category entries are skipped, so only SKU ids are returned. The list is empty
                // when the promo is not in the cached query response.
                if (!sku.getIsCategory()) {
                    returnData.add(sku.getSkuOrCategoryId());
                }
            }
        }
        return returnData;
    }

    /**
     * Gets wallet promo count.
     *
     * @return the wallet promo count
     */
    public int getWalletPromoCount() {
        return sWalletPromoCount;
    }

    /**
     * Grant account promo and update wallet.
     *
     * @param context the context
     * @return completable: completes on finishing  the grant and update routine or if there are errors
     */
    public c_2 grantAccountPromoAndUpdateWallet(Context context) {
        // Always completes, even for guests and on errors; failures are only reported.
        return c_2.z((emitter) -> {
            CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
            if (session.isUser()) {
                try {
                    String country = CommonSettingsPreferences.getAppLocale(context).getCountry();
                    long defaultPromoId = getPromoIdFromLoader(country);
                    if (defaultPromoId > 0) {
                        EcommercePromotionResource.getInstance().grantPromotionToAccount(session, Collections.singletonList(defaultPromoId));
                        // On success reload the wallet to refresh the free prints count
                        updateAccountFreePrintsCount(context);
                    }
                } catch(Throwable e) {
                    logErrorToSplunk(session, e);
                }
            }
            emitter.onComplete();
        });
    }

    /**
     * Reloads the account promotion wallet and publishes the use count of this month's
     * promo as a wallet update event on the RxBus.
     */
    public void updateAccountFreePrintsCount(Context context) {
        // The country comes from the global context's locale, the same source the grant uses, so
        // both resolve the same monthly promo.
        String country = CommonSettingsPreferences.getAppLocale(HpBranetecApp.getGlobalContext()).getCountry();
        getAccountPromotionWallet(context).doOnSuccess((wallet) -> {
            // Published only when a wallet was loaded. The value is 0 when the promo is not among
            // the Credit or Other entries or the loader found none.
            RxBus.getInstance().publish(RxBus.WalletUpdatedEvent, getPromoUseCount(getPromoIdFromLoader(country)));
        }).subscribeOn(b_2.d()).subscribe(w -> { }, e -> sLogger.debug("wallet reload failed: " + e));
    }
}
