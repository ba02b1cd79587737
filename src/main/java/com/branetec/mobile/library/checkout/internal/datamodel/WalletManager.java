/*
 * Keeps one shared cache of the signed-in account's promotion wallet and of promotion details
 * fetched by name, and answers lookups from that cache. The Rx factories call
 * EcommercePromotionResource only when subscribed. getAccountPromotionWallet stores the wallet and
 * its Credit/Other subset, and queryPromoByNameList stores the promotion query result. The getters
 * read whatever those calls last stored, so wallet lookups return defaults until a wallet load
 * succeeds, and resource lookups return null or empty until a name query has run.
 * publishWalletUpdateEvent publishes a use count read from this cache on RxBus.
 */
package com.branetec.mobile.library.checkout.internal.datamodel;

import android.content.Context;

import com.branetec.android.generated.v2.bean.PromotionProperty;
import com.branetec.android.generated.v2.bean.PromotionSku;
import com.branetec.android.generated.v2.bean.PromotionType;
import com.branetec.android.generated.v2.bean.PromotionWallet;
import com.branetec.android.generated.v2.bean.Resource;
import com.branetec.android.generated.v2.bean.WalletEntry;
import com.branetec.mobile.library.checkout.api.v2.EcommercePromotionResource;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.component.promomanager.local.Promo;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WalletManager {

    /**
     * Created eagerly, so every caller of getInstance shares the same cached wallet and query
     * state.
     */
    private static WalletManager instance = new WalletManager();

    private String PROMO_TYPE_COUPON = "Coupon";

    private String PROMO_TYPE_CREDIT = "Credit";

    private String PROMO_TYPE_OTHER = "Other";

    private String PROMO_TYPE_CASHBALANCE = "CashBalance";

    /**
     * Last wallet loaded by getAccountPromotionWallet; it stays null until the first successful
     * load for a user session, which getFilteredPromoNameList and getPromoUseCount check for.
     */
    private PromotionWallet sWalletEntries;
    /**
     * Last result of queryPromoByNameList; it keeps its old value when the name query is empty.
     */
    private PromotionType sPromoQueryResponse;
    private List<Resource> sQueriedPromotionResources = new ArrayList<>();
    /**
     * Credit and Other entries of the wallet and their count, recomputed together on each wallet
     * load so the list and count match.
     */
    private List<WalletEntry> sFilteredPromoList = new ArrayList<>();
    private int sWalletPromoCount = 0;

    private WalletManager(){
    }

    public static WalletManager getInstance() {
        return instance;
    }

    /**
     * Joins URL-encoded entries, each followed by a comma, e.g. ["A B", "C"] gives "A+B,C,". An
     * empty list gives an empty string, which queryPromoByNameList uses to skip the request. An
     * entry whose encoding throws is logged and left out.
     */
    private String compilePromoQueryEntries(ArrayList<String> promoEntries){
        StringBuffer query = new StringBuffer("");
        for(String entry : promoEntries){
            try {
                query.append(URLEncoder.encode(entry,"UTF-8"));
                query.append(",");
            } catch(UnsupportedEncodingException e) {
                Logger.e(e);
            }
        }
        return query.toString();
    }

    /**
     * Keeps wallet entries whose promotion type exactly equals Credit or Other (case-sensitive),
     * in wallet order; the inner break stops an entry from being added twice. Reads sWalletEntries
     * directly, so callers reach it only after a wallet has been loaded.
     */
    private List<WalletEntry> getFilteredPromotionList(){
        String[] k = {PROMO_TYPE_CREDIT, PROMO_TYPE_OTHER};
        List<WalletEntry> filteredList = new ArrayList<>();
        List<WalletEntry> list = sWalletEntries.getWalletEntriesList();
        for (WalletEntry item : list){
            for (int i = 0; i < k.length; ++i){
                if (k[i].equals(item.getPromotionType())){
                    filteredList.add(item);
                    break;
                }
            }
        }
        return filteredList;
    }

    /**
     * Returns the list cached at the last wallet load rather than recomputing it.
     */
    public List<WalletEntry> getAccountCreditsList() {
        return sFilteredPromoList;
    }

    /**
     * Searches only the Credit/Other subset, so an id of another type yields null.
     */
    private WalletEntry getPromoById(long promoId){
        List<WalletEntry> list = getFilteredPromotionList();
        for(WalletEntry promotion : list){
            if(promotion.getPromotionId() == promoId){
                return promotion;
            }
        }
        return null;
    }

    public ArrayList<String> getFilteredPromoNameList(){
       if(sWalletEntries!=null){
           List<WalletEntry> walletEntries = getFilteredPromotionList();
           ArrayList<String> promoNames = new ArrayList<>();
           for(WalletEntry promo : walletEntries){
               promoNames.add(promo.getName());
           }
           return promoNames;
       } else {
           return new ArrayList<>();
       }
    }

    /**
     * Matches on the _id of each resource's property and returns the first match; null when no
     * query result is stored or no id matches.
     */
    public PromotionProperty getPromoResourceById(long promoId){
        PromotionProperty blank = null;
        if(sPromoQueryResponse!=null){
            List<com.branetec.android.generated.v2.bean.Resource> promoResourceList = sPromoQueryResponse.getResourcesList();
            for(com.branetec.android.generated.v2.bean.Resource item : promoResourceList){
                if(item.getResource().get_id()==promoId){
                    return item.getResource();
                }
            }
        }
        return blank;
    }

    /**
     * Lists only plain SKU ids and drops entries flagged as categories; the list is empty when the
     * promotion is unknown or has no SKUs.
     */
    public ArrayList<String> getApplicablePromoSkuList(long promoId){
        ArrayList<String> skuList = new ArrayList<>();
        PromotionProperty promotionProperty = getPromoResourceById(promoId);
        if(promotionProperty!=null && promotionProperty.getSkus()!=null) {
            List<PromotionSku> skuListFromPromo = promotionProperty.getSkus().getPromotionSkusList();
            for (PromotionSku sku : skuListFromPromo) {
                if (!sku.getIsCategory()) {
                    skuList.add(sku.getSkuOrCategoryId());
                }
            }
        }
        return skuList;
    }

    /**
     * Three outcomes: -1 when no wallet has been loaded, 0 when the id is not among the
     * Credit/Other entries, otherwise that entry's use count.
     */
    public int getPromoUseCount(long promoId){
        if(sWalletEntries==null){
            return -1;
        } else {
            WalletEntry entry = getPromoById(promoId);
            if(entry!=null){
                return entry.getUseCount();
            } else {
                return 0;
            }
        }
    }

    public int getWalletPromoCount(){
        return sWalletPromoCount;
    }

    /**
     * Runs on subscription. A guest session completes empty and leaves the cache as it was. A user
     * session fetches the wallet and refreshes the filtered list and count before emitting, so
     * subscribers see a consistent cache. Any exception, including one from the fetch, becomes
     * onError.
     */
    public Maybe<PromotionWallet> getAccountPromotionWallet(Context context) {
        return Maybe.create(e-> {
            try {
                if(SFSessionManager.getCurrentSessionOrCreateGuestSession(context).isUser()){
                    sWalletEntries = EcommercePromotionResource.getAccountPromotionWallet(context);
                    sFilteredPromoList = getFilteredPromotionList();
                    sWalletPromoCount = sFilteredPromoList.size();
                    e.onSuccess(sWalletEntries);
                } else {
                    e.onComplete();
                }
            } catch (Exception exception) {
                e.onError(exception);
            }
        });
    }


    /**
     * Stores nothing. Formats the current date as year-month-day in the default time zone for the
     * query. A null response becomes an error, so subscribers never receive null.
     */
    public Single<PromotionWallet>getExpiredOrRedeemedPromoSingle(Context context){
        return Single.create(e-> {
            try {
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
                String currDateString = dateFormatter.format(Calendar.getInstance().getTime());
                PromotionWallet queryResponse = EcommercePromotionResource.getExpiredOrRedeemedPromo(context,currDateString);
                if(queryResponse==null){
                    e.onError(new Throwable("Null Response from Expired Promotion Query"));
                } else {
                    e.onSuccess(queryResponse);
                }
            } catch (Exception exception) {
                e.onError(exception);
            }
        });
    }


    /**
     * Completes even when the name list is empty; then no request is made and the previous query
     * result remains. The stored response is what getPromoResourceById and
     * getApplicablePromoSkuList read.
     */
    public Completable queryPromoByNameList(Context context, ArrayList<String> promoNames) {
        return Completable.create(e-> {
            try {
                String promoNameQuery = compilePromoQueryEntries(promoNames);
                if(promoNameQuery.length()>0) {
                    sPromoQueryResponse = EcommercePromotionResource.queryPromotionByName(context, promoNameQuery);
                }
                e.onComplete();
            } catch (Exception exception) {
                e.onError(exception);
            }
        });
    }

    /**
     * Does nothing for a null promo or one without codes. Otherwise it publishes, under
     * WalletUpdatedEvent, the cached use count looked up with the promo's first code. Exceptions
     * are logged, not rethrown.
     */
    public void publishWalletUpdateEvent(Promo promo){
        try {
            if(promo!=null) {
                if (promo.getCodes().isEmpty() == false) {
                    RxBus.getInstance().publish(RxBus.WalletUpdatedEvent, WalletManager.getInstance().getPromoUseCount(promo.getCodes().get(0)));
                }
            }
        } catch (Exception e){
            Logger.e(e);
        }
    }

}
