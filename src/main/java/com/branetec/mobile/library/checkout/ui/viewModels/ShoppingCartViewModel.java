/*
 * Keeps the checkout state of the shopping cart screen and loads it through RxJava chains that
 * call ShoppingCartDataManager and AfterpayDataManager. loadUserAndCartData runs the user data
 * load and then the cart fetch. The fetched cart then flows into getDataFromCart, which loads
 * projects, SKUs and SKU options, followed by either the retail pickup steps or the mail-order
 * chain (shipping prices, checkout address, delivery dates, shipping validation, payment,
 * Afterpay). Each step writes its result into fields from doOnSuccess, and later steps read those
 * fields, mCart above all, so the order in which chains are concatenated decides what data each
 * step sees. Getters and setters expose this shared state to the screen, and the submit-button
 * methods act only after setSubmitOrderButton has stored a CSubmitOrderUtil.
 */
package com.branetec.mobile.library.checkout.ui.viewModels;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;

import com.braintreepayments.api.BraintreeClient;
import com.braintreepayments.api.ThreeDSecureClient;
import com.caverock.androidsvg.SVG;
import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.OrderShippingPrices;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.cards.BuilderHelper;
import com.branetec.mobile.library.builder.util.BooksBuilderUtils;
import com.branetec.mobile.library.builder.util.portability.ProjectValidator;
import com.branetec.mobile.library.checkout.afterpay.AfterpayDataManager;
import com.branetec.mobile.library.checkout.api.v2.AddressResource;
import com.branetec.mobile.library.checkout.api.v2.ecommerce.EcommerceResource;
import com.branetec.mobile.library.checkout.api.v2.ecommerce.PaymentAfterpayResource;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.checkout.IUserData;
import com.branetec.mobile.library.checkout.datamodel.address.Contact;
import com.branetec.mobile.library.checkout.datamodel.delivery.EstimatedDeliveryDateList;
import com.branetec.mobile.library.checkout.datamodel.messaging.MessagingPreferences;
import com.branetec.mobile.library.checkout.datamodel.payment.PaymentOptions;
import com.branetec.mobile.library.checkout.datamodel.payment.afterpay.AfterpayConfiguration;
import com.branetec.mobile.library.checkout.datamodel.payment.afterpay.AfterpayTokenResponse;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.library.checkout.datamodel.retail.PickupStoreData;
import com.branetec.mobile.library.checkout.internal.biz.BraintreeClientTokenProvider;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.library.checkout.internal.biz.utils.ShoppingCartUtils;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.exception.CEcommerceServerErrorException;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.utils.CSubmitOrderUtil;
import com.branetec.mobile.library.checkout.ui.view.AOrderDetailView;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.LineItemData;
import com.branetec.mobile.library.checkout.util.OrderUtils;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The state fields are assigned inside doOnSuccess callbacks, which run on the RxJava io scheduler
 * chosen by subscribeOn unless the source switches threads. The getters return whatever the most
 * recently completed step wrote, or null before the first load.
 */
public class ShoppingCartViewModel extends AndroidViewModel {
    /**
     * This is the key inside the "AppParameters" SharedPreferences file. isEmailPromoConsent reads
     * it with a default of false, and setEmailPromoConsent writes it.
     */
    private static final String GDPR_EMAIL_CONSENT_PREF = "gdpr_email_consent_pref";

    /**
     * This is the current cart. Almost every server call replaces it with the Order it returns, so
     * steps later in a chain read mCart rather than the cart they were handed, and they pick up
     * changes made by earlier steps.
     */
    private Order mCart;
    /**
     * Keyed by project id, since getMailForMeProject looks it up with lineItem.getProjectId(). It
     * starts as an empty map, so getProjectList works before any load.
     */
    private Map<String, Project> mProjectMap;
    /**
     * Keyed by SKU id, since lookups use lineItem.getSkuId(). getProjectsFromServer,
     * getSkusFromCatalog and the setter replace the map wholesale rather than merging into it.
     */
    private Map<String, SKUInfo> mCartSkus;
    /**
     * Keyed by project id, as getCommerceOptionForProject shows. Like the two maps above, it
     * starts empty so lookups made before the load return null instead of throwing.
     */
    private Map<String, CommerceOption> mCartSkuOptions;
    private AddressType mAddressType;
    private OrderShippingPrices mShippingOptions;
    private PaymentOptions mPaymentOptions;
    private CSubmitOrderUtil mSubmitBtn;
    private Payment mPayment;
    /**
     * Written only by getMostRecentPayment in the retail branch. canSwitchToRetailPickup reads it.
     * On a failed load the field keeps its previous value, because the fallback Payment is emitted
     * after the doOnSuccess that stores results.
     */
    private Payment mMostRecentPayment;
    /**
     * When this is non-null, it overrides mPayment in getPayment and makes
     * getCheckoutPaymentAndUpdateOrder skip the server call entirely.
     */
    private Payment mCachedPayment;
    private EstimatedDeliveryDateList mEstimatedDeliveryDateList;
    /**
     * switchOrderToMailOrder replaces an empty value or "NoShipping" (case-insensitive) with the
     * default_shipping_option string resource.
     */
    private String mSelectedShippingOption; // local copy of shipping option to include "NoShipping" option
    private List<Payment> mPayments;
    private boolean mEmailPromoConsent;
    private PickupStoreData mPickupStoreInfo;
    private String mCallBackPhoneNumber;
    private BraintreeClient mBraintreeClient;
    private ThreeDSecureClient mThreeDSecureClient;
    private IUserData mUserData;
    private AfterpayConfiguration mAfterpayConfiguration;
    /**
     * This is set when loadUserAndCartData builds its stream, not when the stream finishes. The
     * initial 0 makes isTimerExpired report true before the first load.
     */
    private long mLastRequestedTime = 0;
    /**
     * The expiry is 180000 ms, that is 3 minutes, measured from mLastRequestedTime.
     */
    private static final long TIMER_EXPIRATION_TIME = 180000;
    /**
     * Stays false until getIsRetailPaymentRequired succeeds. isPaymentRequiredForOrder depends on
     * this value for retail carts.
     */
    private boolean mIsRetailPaymentRequired = false;
    /**
     * Created lazily by getShoppingCartUtils and reused for error logging.
     */
    private ShoppingCartUtils mShoppingCartUtils = null;
    private Integer mTemporaryCouponMessageAfterRefresh;

    // Mail for me
    public List<Contact> recipientAddresses = new ArrayList<>();
    /**
     * This is the return address read from the mail-for-me project.
     * determineCheckoutAddressAndUpdateOrder sends it to the server as the checkout address for
     * mail-for-me carts.
     */
    public Contact returnAddress;
    /**
     * The user's address book keyed by address id. The project text layers resolve their
     * "addressId" metadata against it.
     */
    public Map<String, AddressType> branetecAddressBookMap;

    /** Stream that loads the user and cart data.  */
    private Completable mLoadCartDataStream;

    /**
     * Starts collapsed (true). The view model only stores the value for the screen.
     */
    private boolean isReviewOrderCollapsed = true;

    /**
     * This shared instance serves the Afterpay checks, payment clearing, SVG previews and the
     * mail-for-me project update. Most load and update flows create their own
     * ShoppingCartDataManager instead.
     */
    private ShoppingCartDataManager mShoppingCartDataManager;
    private AfterpayDataManager mAfterpayDataManager;

    private MessagingPreferences mMessagingPreferences;

    /**
     * The three maps are created empty so that getters and lookups can be called before the first
     * load.
     */
    public ShoppingCartViewModel(@NonNull Application application) {
        super(application);
        mProjectMap = new HashMap<>();
        mCartSkus = new HashMap<>();
        mCartSkuOptions = new HashMap<>();
        mShoppingCartDataManager = new ShoppingCartDataManager();

        // The Afterpay manager receives its network resource, the session manager, the upgrade
        // helper, the settings and the reporter as constructor arguments, and all of them are
        // built here.
        mAfterpayDataManager = new AfterpayDataManager(application,
                new PaymentAfterpayResource(new CSFNetworkUtils()),
                EcommerceResource.getInstance(), new SFSessionManager(), AppUpgradeHelper.getInstance(),
                new CommonSettingsPreferences(), SplunkReporter.getInstance());
    }

    /**
     * For mail-for-me carts, the checkout address sent to the server is returnAddress. For other
     * carts, the data manager picks the address from the cart and the shipping prices. Both
     * branches store the returned address and cart, but only the second branch tags the address
     * with "shipping".
     */
    private Single<Pair<AddressType, Order>> determineCheckoutAddressAndUpdateOrder(Order cart, OrderShippingPrices shippingPrices, ShoppingCartDataManager dataManager) {
        if (isCartMailForMe()) {
            // returnAddress must already be filled by getAddressesFromProjects.
            // getAddressesAndUpdateOrder ensures this by running that lookup first.
            return dataManager.setReturnAddressAndUpdateOrder(getApplication().getApplicationContext(), cart, returnAddress).
                    subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                    doOnSuccess((pair) -> {
                        Logger.d("setReturnAddressAndUpdateOrder");
                        mAddressType = pair.first;
                        mCart = pair.second;
                    }).doOnError(throwable -> logShoppingCartError(throwable, "setReturnAddressAndUpdateOrder"));
        }
        return dataManager.getCheckoutAddressAndUpdateOrder(getApplication().getApplicationContext(), cart, shippingPrices).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                doOnSuccess((pair) -> {
                    Logger.d("getCheckoutAddressAndUpdateOrder");
                    mAddressType = pair.first;
                    mCart = pair.second;
                }).
                doOnSuccess((pair) -> tagShippingAddress(mAddressType)).
                doOnError(throwable -> logShoppingCartError(throwable, "getCheckoutAddressAndUpdateOrder"));
    }

    private Single<Pair<AddressType, Order>> getAddressesAndUpdateOrder(Order cart, OrderShippingPrices shippingPrices, ShoppingCartDataManager dataManager) {
        if (isCartMailForMe()) {
            // The emitted address map is ignored. Only the fields set inside
            // getAddressesFromProjects matter for the next step.
            return getAddressesFromProjects(dataManager).
                    flatMap((addresses) -> determineCheckoutAddressAndUpdateOrder(cart, shippingPrices, dataManager));
        }
        return determineCheckoutAddressAndUpdateOrder(cart, shippingPrices, dataManager);
    }

    /**
     * Fills branetecAddressBookMap, returnAddress and recipientAddresses, then tags the addresses
     * found. Both lookups go through getMailForMeProject, which reads mCart, mCartSkus and
     * mProjectMap. If those are not populated yet, the project is null, returnAddress and
     * recipientAddresses end up null, and both tagging calls return without doing anything.
     */
    private Single<Map<String, AddressType>> getAddressesFromProjects(ShoppingCartDataManager dataManager) {
        // The tagging runs inside doOnSuccess. In RxJava an exception thrown there becomes an
        // onError, so a failed tag call fails this Single and, through it, the whole mail-order
        // chain.
        return dataManager.getBranetecAddresses(getApplication().getApplicationContext()).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                doOnSuccess((map) -> {
                    Logger.d("Got addresses");
                    branetecAddressBookMap = map;
                    returnAddress = getReturnAddressFromProject(branetecAddressBookMap);
                    recipientAddresses = getRecipientAddressesFromProject(branetecAddressBookMap);
                    tagReturnAddress(returnAddress);
                    tagRecipientAddresses(recipientAddresses);
                }).doOnError(throwable -> logShoppingCartError(throwable, "MailForMeGetAddressesFromProjects"));
    }

    /**
     * With a cached payment present, the method emits that payment together with the current mCart
     * without contacting the server and without changing mPayment.
     */
    private Single<Pair<Payment, Order>> getCheckoutPaymentAndUpdateOrder(Order cart, ShoppingCartDataManager dataManager) {
        if (getCachedPayment() == null) {
            return dataManager.getCheckoutPaymentAndUpdateOrder(getApplication().getApplicationContext(), cart).
                    subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                    doOnSuccess((pair) -> {
                        Logger.d("getCheckoutPaymentAndUpdateOrder");
                        mPayment = pair.first;
                        mCart = pair.second;
                    }).
                    doOnError(throwable -> logShoppingCartError(throwable, "getCheckoutPayment"));
        }
        else {
            // Single.create runs its lambda at subscription, so it reads the cached payment and
            // mCart as they are then, after the earlier steps in the chain have updated them.
            return Single.create(emitter -> emitter.onSuccess(new Pair<>(getCachedPayment(), mCart)));
        }
    }

    /**
     * The list is built eagerly, but Completable.concat subscribes the entries one at a time and
     * stops at the first error. Projects, SKUs and options are therefore stored before the retail
     * or mail-order steps subscribe and read them.
     */
    private Completable getDataFromCart(Order cart, ShoppingCartDataManager dataManager) {
        List<Completable> completables = new ArrayList<>();
        // common across mailorder and retail pickup
        completables.add(getProjectsFromServer(cart, dataManager));
        completables.add(getSkusFromCatalog(cart, dataManager));
        completables.add(getSkuOptions(cart, dataManager));
        // Only the first ship bin is checked. When it is missing or has no line items, only the
        // three common loads run and no shipping, address or payment data is fetched.
        if (hasVaidShipBin(cart)) {
            if (isRetail(cart)) {
                completables.add(getStoreInfo(cart, dataManager));
                // getMostRecentPayment and loadAfterpayConfig absorb their own errors, so in the
                // retail branch only the store lookup and the payment-requirement step can stop
                // the concat.
                completables.add(getIsRetailPaymentRequiredAndUpdatePayment(getApplication(), dataManager));
                completables.add(getMostRecentPayment(dataManager));
                completables.add(loadAfterpayConfig());
            }
            else {
                completables.add(getMailOrderDataAndUpdateOrder(cart, dataManager));
            }
        }
        else {
            Logger.d("No valid shipbins in cart! ");
        }
        return Completable.concat(completables);
    }

    /**
     * The cart and address passed in come from the address step's result pair. The resulting list
     * is stored in mEstimatedDeliveryDateList, and the chain only uses it to sequence the steps.
     */
    private Single<EstimatedDeliveryDateList> getEstimatedDeliveryDateList(Order cart, ShoppingCartDataManager dataManager, AddressType addressType) {
        return dataManager.getEstimatedDeliveryDateList(getApplication().getApplicationContext(), cart, addressType).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                doOnSuccess((dateList) -> {
                    Logger.d("getEstimatedDeliveryDateList");
                    mEstimatedDeliveryDateList = dateList;
                }).
                doOnError(throwable -> logShoppingCartError(throwable, "getEstimatedDeliveryDateList"));
    }

    private Single<Boolean> getIsRetailPaymentRequired(Context context, ShoppingCartDataManager dataManager){
        // The config flag is read from resources when the chain is built. The server call itself
        // is deferred.
        boolean isRetailPaymentRequiredFromConfig = context.getResources().getBoolean(R.bool.sf_retail_pickup_requires_payment);
        // Single.defer is needed because getDataFromCart builds this chain before the earlier
        // concat steps have filled mCart, mCartSkus and mCartSkuOptions. Deferring makes it read
        // those fields at subscription, after they are loaded.
        return Single.defer(() -> dataManager.isRetailPaymentRequired(context, mCart, getCartSkus(),
                getCartSkuOptions(), isRetailPaymentRequiredFromConfig)).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                doOnSuccess((retailPaymentRequired) -> mIsRetailPaymentRequired = retailPaymentRequired).
                doOnError(throwable -> logShoppingCartError(throwable, "isRetailPaymentRequired"));
    }

    /**
     * The checkout payment is fetched only when a payment is required. Otherwise mPayment keeps
     * its previous value and the Completable finishes at once.
     */
    private Completable getIsRetailPaymentRequiredAndUpdatePayment(Context context, ShoppingCartDataManager dataManager) {
        return getIsRetailPaymentRequired(context, dataManager).
                flatMapCompletable((isPaymentRequired) -> {
                    if (isPaymentRequired) {
                        return getCheckoutPaymentAndUpdateOrder(mCart, dataManager).ignoreElement();
                    } else {
                        return Completable.complete();
                    }
                });
    }

    /**
     * Each flatMap runs after the previous step's doOnSuccess has stored its result. For that
     * reason the later lambdas pass mCart and mShippingOptions instead of their own arguments. For
     * example, the delivery dates emitted into validateShippingOptionInOrder are ignored, and
     * mCart is used there as updated by the address step.
     */
    private Completable getMailOrderDataAndUpdateOrder(Order cart, ShoppingCartDataManager dataManager) {
        return getShippingOptions(cart, dataManager).
                flatMap((shippingPrices) -> getAddressesAndUpdateOrder(cart, shippingPrices, dataManager)).
                flatMap((checkoutAddressAndCartPair) -> getEstimatedDeliveryDateList(checkoutAddressAndCartPair.second, dataManager, checkoutAddressAndCartPair.first)).
                flatMap((deliveryDates) -> validateShippingOptionInOrder(mCart, dataManager, mShippingOptions)).
                flatMap((cartToLoad) -> getCheckoutPaymentAndUpdateOrder(mCart, dataManager)).
                flatMapCompletable((checkoutPaymentAndCartPair) -> loadColoradoSkuIfNeeded(checkoutPaymentAndCartPair.second)).
                andThen(loadAfterpayConfig());
    }

    /**
     * This source is a Maybe, so an empty completion leaves mMostRecentPayment untouched. On error
     * the failure is logged and replaced with a blank Payment, which ignoreElement discards, so
     * the retail load never fails here.
     */
    private Completable getMostRecentPayment(ShoppingCartDataManager dataManager) {
        return dataManager.getMostRecentPayment(getApplication().getApplicationContext())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSuccess(payment -> mMostRecentPayment = payment)
                .onErrorResumeNext(throwable -> {
                    logShoppingCartError(throwable, "getMostRecentPayment");
                    return Maybe.just(new Payment());
                })
                .ignoreElement();
    }

    /**
     * Replaces mProjectMap with the map returned for the cart's projects. An error is logged and
     * then passed on, which stops the rest of getDataFromCart.
     */
    private Completable getProjectsFromServer(Order cart, ShoppingCartDataManager dataManager) {
        return dataManager.getProjectsFromOrder(getApplication().getApplicationContext(), cart).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                doOnSuccess((projectMap) -> mProjectMap = projectMap).
                doOnError(throwable -> logShoppingCartError(throwable, "getProjectsFromServer")).
                ignoreElement();
    }

    /**
     * Stores the prices in mShippingOptions before emitting them. validateShippingOptionInOrder
     * and switchOrderToMailOrder read that field later.
     */
    private Single<OrderShippingPrices> getShippingOptions(Order cart, ShoppingCartDataManager dataManager) {
        return dataManager.getShippingOptionsList(getApplication().getApplicationContext(), cart).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                doOnSuccess((shippingPrices) -> mShippingOptions = shippingPrices).
                doOnError(throwable -> logShoppingCartError(throwable, "getShippingOptions"));
    }

    private ShoppingCartUtils getShoppingCartUtils() {
        if (mShoppingCartUtils == null) {
            mShoppingCartUtils = new ShoppingCartUtils();
        }
        return mShoppingCartUtils;
    }

    /**
     * Replaces mCartSkuOptions with the returned map. The retail payment check and the
     * retail-support queries read these options.
     */
    private Completable getSkuOptions(Order cart, ShoppingCartDataManager dataManager) {
        return dataManager.getCartSkuOptions(getApplication().getApplicationContext(), cart).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                doOnSuccess((skuOptionMap) -> {
                    Logger.d("Got sku options");
                    mCartSkuOptions = skuOptionMap;
                }).
                doOnError(throwable -> logShoppingCartError(throwable, "getCartSkuOptions")).ignoreElement();
    }

    /**
     * Replaces mCartSkus with the catalog map. loadColoradoSkuIfNeeded calls this again to refresh
     * the map after the cart changes.
     */
    private Completable getSkusFromCatalog(Order cart, ShoppingCartDataManager dataManager) {
        return dataManager.getCartSkus(getApplication().getApplicationContext(), cart).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                doOnSuccess((skuInfoMap) -> {
                    Logger.d("Got skus from catalog");
                    mCartSkus = skuInfoMap;
                }).
                doOnError(throwable -> logShoppingCartError(throwable, "getCartSkus")).ignoreElement();
    }

    /**
     * The currently selected store is read when the chain is built and passed to the lookup. A
     * result is stored only when it has a non-empty store name, so an empty answer keeps the
     * earlier selection.
     */
    private Completable getStoreInfo(Order cart, ShoppingCartDataManager dataManager) {
        return dataManager.getRetailStore(getApplication().getApplicationContext(), cart, getStoreRowData())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSuccess(pickupStoreData -> {
                    if(pickupStoreData!=null && !TextUtils.isEmpty(pickupStoreData.getStoreInfoResource().getStoreName())) {
                        setStoreRowData(pickupStoreData);
                    }
                })
                .doOnError(throwable -> logShoppingCartError(throwable, "getStoreData"))
                .ignoreElement();
    }

    /**
     * The retail switch looks up the store, changes the order to pickup, recomputes whether
     * payment is required and reloads the Afterpay config. It does not reload projects, SKUs or
     * the most recent payment.
     */
    private Completable getStoreInfoAndSwitchOrderToRetailPickup(Order cart, ShoppingCartDataManager dataManager) {
        return dataManager.getRetailStore(getApplication().getApplicationContext(), cart, getStoreRowData())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSuccess(pickupStoreData -> {
                    if(pickupStoreData!=null && !TextUtils.isEmpty(pickupStoreData.getStoreInfoResource().getStoreName())){
                        setStoreRowData(pickupStoreData);
                    }
                })
                .defaultIfEmpty(new PickupStoreData())
                .flatMap(pickupStoreData -> dataManager.changeOrderToRetailPickup(
                        getApplication().getApplicationContext(), mCart, pickupStoreData, getCartSkus(), getCartSkuOptions())
                        .doOnSuccess((updatedCart) -> mCart = updatedCart)
                        .doOnError((throwable) -> logShoppingCartError(throwable, "switchOrderToRetailPickup"))
                        .flatMap((updatedOrderLineItems -> getIsRetailPaymentRequired(getApplication().getApplicationContext(), dataManager)))
                        .flatMapCompletable((isRetailPaymentRequired -> loadAfterpayConfig()))
                        .toMaybe())
                .doOnError(throwable -> logShoppingCartError(throwable, "getStoreData"))
                .ignoreElement();
    }

    /**
     * Stores the user data and copies its phone number into the callback field. isGuest and
     * canSwitchToRetailPickup read mUserData afterwards.
     */
    private Completable getUserData() {
        ShoppingCartDataManager dataManager = new ShoppingCartDataManager();
        return dataManager.getUserData(getApplication().getApplicationContext()).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                doOnSuccess((userData) -> {
                    mUserData = userData;
                    setCallBackPhoneNumber(userData.getPhoneNumber());
                }).
                doOnError(throwable -> logShoppingCartError(throwable, "getUserData")).ignoreElement();
    }

    // Reloads the catalog skus when the cart contains a line item fee
    private Completable loadColoradoSkuIfNeeded(Order cart) {
        // The method returns on the first fee line item found, so the catalog is reloaded at most
        // once per call. Any exception thrown while scanning is logged and treated as "no fee",
        // and the method then completes normally.
        try {
            for (ShipBin shipBin : cart.getShipBinsList()) {
                for (LineItem lineItem : shipBin.getLineItemsList()) {
                    if (CSKUManager.isProductALineItemFee(lineItem.getSkuId())) {
                        return getSkusFromCatalog(cart, new ShoppingCartDataManager());
                    }
                }
            }
        }
        catch (Exception ex) {
            logShoppingCartError(ex, "loadColoradoSkuIfNeeded");
        }
        return Completable.complete();
    }

    /**
     * The current mCart is passed along with every logged error, so the log reflects the cart as
     * it stands when the error occurs, not the cart the failing step started with.
     */
    private void logShoppingCartError(Throwable throwable, String action) {
        getShoppingCartUtils().logShoppingCartError(getApplication().getApplicationContext(), mCart, throwable, action);
    }

    /**
     * Tags each contact that has a resolved AddressType with an id and whose tags do not already
     * include "recipient". For example, tags ["shipping"] or null get tagged, while ["recipient"]
     * is skipped. The calls run synchronously on the caller's thread and their results are
     * ignored.
     */
    private void tagRecipientAddresses(List<Contact> recipientAddresses) {
        if (recipientAddresses == null || recipientAddresses.isEmpty()) {
            return;
        }
        String tag = "recipient";
        for (Contact contact : recipientAddresses) {
            if (contact.getAddressType() != null && contact.getAddressType().get_id() != null &&
                    ((contact.getAddressType().getTagsList() == null) ||
                            contact.getAddressType().getTagsList().isEmpty() ||
                            (contact.getAddressType().getTagsList() != null && !contact.getAddressType().getTagsList().contains(tag)))) {
                AddressResource.getInstance().applyAddressTag(
                        CSessionManager.getActiveSession(),
                        String.valueOf(contact.getAddressType().get_id()),
                        tag);
            }
        }
    }

    /**
     * The tagging runs when the Completable is subscribed. Any exception is logged and emitted as
     * onError instead of being thrown to the subscriber's thread.
     */
    private Completable tagRecipientAddressesCompletable(List<Contact> recipientAddresses) {
        return Completable.create(emitter -> {
            try {
                tagRecipientAddresses(recipientAddresses);
                emitter.onComplete();
            }
            catch (Exception ex) {
                Logger.e(ex);
                emitter.onError(ex);
            }
        });
    }

    /**
     * Returns null when there is no address or no id. It returns the existing AddressType when
     * that address is already tagged "return", and otherwise the AddressType returned by
     * applyAddressTag.
     */
    private AddressType tagReturnAddress(Contact returnAddress) {
        AddressType addressTypeUpdated = null;
        String tag = "return";
        if (returnAddress == null || returnAddress.getAddressType() == null || returnAddress.getAddressType().get_id() == null) {
            return addressTypeUpdated;
        }
        addressTypeUpdated = returnAddress.getAddressType();
        if (!(returnAddress.getAddressType().getTagsList() == null) &&
                !returnAddress.getAddressType().getTagsList().isEmpty() &&
                returnAddress.getAddressType().getTagsList().contains(tag)) {
            return addressTypeUpdated;
        }
        addressTypeUpdated = AddressResource.getInstance().applyAddressTag(
                CSessionManager.getActiveSession(),
                String.valueOf(returnAddress.getAddressType().get_id()),
                tag);
        return addressTypeUpdated;
    }

    /**
     * Like the recipient wrapper, this defers the tag call to subscription and reports failures
     * through onError after logging them.
     */
    private Completable tagReturnAddressCompletable(Contact returnAddress) {
        return Completable.create(emitter -> {
            try {
                tagReturnAddress(returnAddress);
                emitter.onComplete();
            }
            catch (Exception ex) {
                Logger.e(ex);
                emitter.onError(ex);
            }
        });
    }

    /**
     * Applies the same rules as tagReturnAddress with the tag "shipping".
     * determineCheckoutAddressAndUpdateOrder calls it for carts that are not mail-for-me.
     */
    private AddressType tagShippingAddress(AddressType addressType) {
        AddressType addressTypeUpdated = null;
        String tag = "shipping";
        if (addressType == null || addressType.get_id() == null) {
            return addressTypeUpdated;
        }
        addressTypeUpdated = addressType;
        if (!(addressType.getTagsList() == null) &&
                !addressType.getTagsList().isEmpty() &&
                addressType.getTagsList().contains(tag)) {
            return addressTypeUpdated;
        }
        addressTypeUpdated = AddressResource.getInstance().applyAddressTag(
                CSessionManager.getActiveSession(),
                String.valueOf(addressType.get_id()),
                tag);
        return addressTypeUpdated;

    }

    /**
     * This wraps tagShippingAddress so that it runs at subscription, with any exception logged and
     * emitted as onError.
     */
    private Completable tagShippingAddressCompletable(AddressType addressType) {
        return Completable.create(emitter -> {
            try {
                tagShippingAddress(addressType);
                emitter.onComplete();
            }
            catch (Exception ex) {
                Logger.e(ex);
                emitter.onError(ex);
            }
        });
    }

    /**
     * The data manager receives the cart and the loaded shipping prices, and the Order it returns
     * replaces mCart before the payment step runs.
     */
    private Single<Order> validateShippingOptionInOrder(Order cart, ShoppingCartDataManager dataManager, OrderShippingPrices shippingPrices) {
        return dataManager.validateShippingOptionInOrder(getApplication().getApplicationContext(), cart, shippingPrices).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                doOnSuccess((updatedCart) -> {
                    Logger.d("validateShippingOptionInOrder");
                    mCart = updatedCart;
                }).
                doOnError(throwable -> logShoppingCartError(throwable, "validateShippingOptionInOrder"));
    }

    /**
     * Uses the user data and most recent payment kept from earlier loads. Before those loads
     * finish, both can be null and are passed as they are.
     */
    public boolean canSwitchToRetailPickup(ISFSession sfSession) {
        IUserData userData = getStoredUserData();
        Payment payment = getMostRecentPayment();
        return isRetailPickupPossibleForAllSkus(userData, payment, sfSession);
    }

    /**
     * This method applies no scheduler and changes no field. The caller decides the threading and
     * refreshes the cart afterwards if needed.
     */
    public Single<List<Long>> claimPromotionPin(String promoPin) {
        ShoppingCartDataManager dataManager = new ShoppingCartDataManager();
        return dataManager.claimPromotionPin(getApplication().getApplicationContext(), promoPin);
    }

    /***
     * Clear Cart.
     */
    public Completable clearCart() {
        ShoppingCartDataManager dataManager = new ShoppingCartDataManager();
        // The cart returned by the server after clearing replaces mCart. The project, SKU and
        // option maps are left as they were.
        return dataManager.clearCart(getApplication().getApplicationContext()).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                doOnSuccess((cart) -> {
                    mCart = cart;
                }).
                doOnError(throwable -> logShoppingCartError(throwable, "clearCart")).
                ignoreElement();
    }

    /**
     * Returns whether a submit helper existed to receive the click. It is false until
     * setSubmitOrderButton has run with a non-null view.
     */
    public boolean clickSubmitButton() {
        if (mSubmitBtn != null) {
            mSubmitBtn.clickSubmitButton();
            return true;
        }
        return false;
    }

    public AddressType getAddressType() {
        return mAddressType;
    }

    public Single<String> getAfterpayCheckoutUrl() {
        // getCart() must already hold a loaded cart, because its id identifies the token request.
        // The token response is mapped to its redirect checkout URL.
        return mAfterpayDataManager.getAfterpayToken(getCart().get_id()).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                map(AfterpayTokenResponse::getRedirectCheckoutUrl).
                doOnError(throwable -> logShoppingCartError(throwable, "getAfterpayCheckoutUrl"));
    }

    public AfterpayConfiguration getAfterpayConfiguration() {
        return mAfterpayConfiguration;
    }

    public BraintreeClient getBraintreeClient() {
        return mBraintreeClient;
    }

    public Payment getCachedPayment() {
        return mCachedPayment;
    }

    public String getCallBackPhoneNumber() {
        return mCallBackPhoneNumber;
    }

    public Order getCart() {
        return mCart;
    }

    /**
     * Fetches the cart and then reloads the data derived from it.
     */
    public Completable getCartAndRefreshData() {
        ShoppingCartDataManager dataManager = new ShoppingCartDataManager();
        // doOnError sits before flatMapCompletable, so it logs only failures of the cart fetch.
        // Errors from getDataFromCart are logged by the individual steps.
        return dataManager.
                getCart(getApplication().getApplicationContext()).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                doOnSuccess((cart) -> {
                    Logger.d("getCartAndRefreshData - got the Cart!");
                    mCart = cart;
                }).
                doOnError(throwable -> logShoppingCartError(throwable, "getCartAndRefreshData")).
                flatMapCompletable((cart) -> getDataFromCart(cart, dataManager));
    }

    /**
     * Refreshes only mCart. Projects, SKUs, options, shipping and payment are not reloaded. Errors
     * are logged under the "getCartAndRefreshData" label.
     */
    public Completable getCartAsync() {
        ShoppingCartDataManager dataManager = new ShoppingCartDataManager();
        return dataManager.
                getCart(getApplication().getApplicationContext()).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                doOnSuccess((cart) -> mCart = cart).
                doOnError(throwable -> logShoppingCartError(throwable, "getCartAndRefreshData")).
                ignoreElement();
    }

    public List<SKUInfo> getCartSkuList() {
        // Returns a new list on each call, or an empty list when the map has been set to null.
        // Changes to the list do not affect the map.
        return mCartSkus != null ? new ArrayList<>(mCartSkus.values()) : new ArrayList<>();
    }

    public Map<String, CommerceOption> getCartSkuOptions() {
        return mCartSkuOptions;
    }

    public Map<String, SKUInfo> getCartSkus() {
        return mCartSkus;
    }

    public CommerceOption getCommerceOptionForProject(String projectId) {
        return mCartSkuOptions.get(projectId);
    }

    public Completable getLoadCartDataStream() {
        return mLoadCartDataStream;
    }

    /**
     * Scans only the first ship bin, so the cart must have at least one, or get(0) throws. The
     * first line item whose SKU BuilderHelper accepts decides the result, and the result is null
     * when that project is not in mProjectMap.
     */
    public Project getMailForMeProject() {
        if (mCart == null || mCartSkus == null || mProjectMap == null) {
            return null;
        }
        BuilderHelper builderHelper = new BuilderHelper();
        List<LineItem> lineItems = mCart.getShipBinsList().get(0).getLineItemsList();
        for (LineItem lineItem : lineItems) {
            if (builderHelper.isMailForMeSku(mCartSkus.get(lineItem.getSkuId()))) {
                String projectId = lineItem.getProjectId();
                return  mProjectMap.get(projectId);
            }
        }
        return null;
    }

    /**
     * Uses the same first-ship-bin scan as getMailForMeProject, but returns the matching SKUInfo
     * from mCartSkus instead of the project.
     */
    public SKUInfo getMailForMeSku() {
        if (mCart == null || mCartSkus == null) {
            return null;
        }
        BuilderHelper builderHelper = new BuilderHelper();
        List<LineItem> lineItems = mCart.getShipBinsList().get(0).getLineItemsList();
        for (LineItem lineItem : lineItems) {
            if (builderHelper.isMailForMeSku(mCartSkus.get(lineItem.getSkuId()))) {
                String skuId = lineItem.getSkuId();
                return  mCartSkus.get(skuId);
            }
        }
        return null;
    }

    public MessagingPreferences getMessagingPreferences() {
        return mMessagingPreferences;
    }

    /**
     * Combines the cart, SKUs and options into LineItemData and lets the CSKUManager pick the
     * projects whose SKUs have mixed retailer support. The three sibling methods below follow the
     * same pattern with different queries.
     */
    public List<String> getMixedRetailUnsupportedProjectIds(CSKUManager skuManager) {
        OrderUtils orderUtils = new OrderUtils();

        List<LineItemData> lineItemInfo = orderUtils.getLineItemDataListFromCart(getCart(), getCartSkus(), getCartSkuOptions());

        // check sku retailer support in shopping cart by project
        return skuManager.getProjectIdsWithMixedRetailerSupport(getApplication().getApplicationContext(), lineItemInfo);
    }

    public List<String> getNoCommonRetailerSkuNames(CSKUManager manager) {
        OrderUtils orderUtils = new OrderUtils();

        List<LineItemData> lineItemInfo = orderUtils.getLineItemDataListFromCart(getCart(), getCartSkus(), getCartSkuOptions());

        // check sku retailer support in shopping cart by project
        return manager.getBulletedRetailerNamesForSkus(getApplication().getApplicationContext(), lineItemInfo);
    }

    /**
     * A cached payment takes precedence over the loaded one. switchOrderToMailOrder passes this
     * value on when it changes the order.
     */
    public Payment getPayment() {
        if (mCachedPayment != null) {
            return mCachedPayment;
        }
        return mPayment;
    }

    public PaymentOptions getPaymentOptions() {
        return mPaymentOptions;
    }

    public List<Payment> getPayments() {
        return mPayments;
    }

    /**
     * Joins the project ids with a comma after each id. For example, projects "a" and "b" give
     * "a,b,", and no projects give "". The order follows the map's values() order.
     */
    public String getProjectIdsAsString() {
        StringBuilder projectIds = new StringBuilder();

        if (!getProjectList().isEmpty()) {
            for (int i = 0; i < getProjectList().size(); i++) {
                projectIds.append(getProjectList().get(i).getId()).append(",");
            }
        }
        return projectIds.toString();
    }

    /**
     * Returns a new copy of the map's values on each call, so getProjectIdsAsString copies the
     * list once per loop pass.
     */
    public List<Project> getProjectList() {
        return new ArrayList<>(mProjectMap.values());
    }

    public Map<String, Project> getProjectMap() {
        return mProjectMap;
    }

    /** Returns a list of addresses associated with Mail For Me recipients.
     * This is useful for tagging these addresses as 'recipients'.
     *
     * @param branetecAddressBookMap The user's address book
     * @return List of addresses associated with recipients of Mail For Me order.
     */
    public List<Contact> getRecipientAddressesFromProject(Map<String, AddressType> branetecAddressBookMap) {
        Project project = getMailForMeProject();
        if (project == null) {
            return null;
        }
        // Every non-empty "RecipientAddress" text layer produces a contact, even when its address
        // id is missing from the book. Such contacts have no AddressType and are only counted.
        // With 3 recipients and 1 unknown id, the list holds 3 contacts and one report says
        // "notFoundCount=1".
        List<Contact> recipientAddresses = new ArrayList<>();
        // find recipient addresses
        List<LayerItem> textLayers = new ProjectValidator(getApplication().getApplicationContext(), new BooksBuilderUtils()).getLayersOfType(project, "text");
        int notFoundCount = 0;
        for (LayerItem item : textLayers) {
            Contact contact = new Contact();
            // The cast relies on getLayersOfType(project, "text") returning TextLayerItem
            // instances. Any other LayerItem here would throw ClassCastException.
            TextLayerItem textLayer = (TextLayerItem)item;
            if(textLayer.getTextBoxType()!=null && textLayer.getTextBoxType().equals("RecipientAddress")) {
                if (!textLayer.isEmpty()) {
                    contact.setLinesOfText(textLayer.getContent().getUserData().getLinesOfText());
                    String addressId = textLayer.getLayerMetadataValue(
                            "Builder",
                            "addressId");
                    contact.setAddressId(addressId);
                    // The address book map must be non-null once a matching layer exists, or this
                    // lookup throws.
                    if (branetecAddressBookMap.get(addressId) != null) {
                        contact.setAddressType(branetecAddressBookMap.get(addressId));
                    } else {
                        notFoundCount++;
                    }
                    recipientAddresses.add(contact);
                }
            }
        }

        if (notFoundCount > 0) {
            SplunkReporter.getInstance().reportAppErrorEvent("MailForMeRecipientAddressNotFoundInAddressBook", "notFoundCount=" + notFoundCount);
        }

        return recipientAddresses;
    }

    public List<String> getRetailUnsupportedProjectIds(CSKUManager skuManager) {
        OrderUtils orderUtils = new OrderUtils();

        List<LineItemData> lineItemInfo = orderUtils.getLineItemDataListFromCart(getCart(), getCartSkus(), getCartSkuOptions());

        // check sku retailer support in shopping cart by project
        return skuManager.getProjectIdsWithNoRetailer(getApplication().getApplicationContext(), lineItemInfo);
    }

    public List<String> getRetailUnsupportedSkuNames(CSKUManager manager) {
        OrderUtils orderUtils = new OrderUtils();

        List<LineItemData> lineItemInfo = orderUtils.getLineItemDataListFromCart(getCart(), getCartSkus(), getCartSkuOptions());

        // check sku retailer support in shopping cart by project
        return manager.getBulletedSkuNamesWithNoRetailer(getApplication().getApplicationContext(), lineItemInfo);
    }

    public Contact getReturnAddressFromProject(Map<String, AddressType> branetecAddressBookMap) {
        // Returns null only when no mail-for-me project is found. Otherwise the result is a
        // Contact, which stays blank when no non-empty "ReturnAddress" layer exists, so callers
        // cannot detect a missing return address by a null check.
        Project project = getMailForMeProject();
        if (project == null) {
            return null;
        }
        Contact returnAddress = null;
        // find return address
        returnAddress = new Contact();
        List<LayerItem> textLayers = new ProjectValidator(getApplication().getApplicationContext(), new BooksBuilderUtils()).getLayersOfType(project, "text");
        for (LayerItem item : textLayers) {
            TextLayerItem textLayer = (TextLayerItem)item;
            if (textLayer.getTextBoxType()!=null && textLayer.getTextBoxType().equals("ReturnAddress")) {
                if (!textLayer.isEmpty()) {
                    returnAddress.setLinesOfText(textLayer.getContent().getUserData().getLinesOfText());
                    String addressId = textLayer.getLayerMetadataValue(
                            "Builder",
                            "addressId");
                    returnAddress.setAddressId(addressId);
                    if (branetecAddressBookMap.get(addressId) != null) {
                        returnAddress.setAddressType(branetecAddressBookMap.get(addressId));
                    } else {
                        SplunkReporter.getInstance().reportAppErrorEvent("MailForMeReturnAddressNotFoundInAddressBook", "addressId=" + addressId);
                    }
                    // Only the first non-empty return address layer is used. A missing book entry
                    // is reported with its id, and the contact is still returned without an
                    // AddressType.
                    break;
                }
            }
        }

        return returnAddress;
    }

    public boolean getReviewOrderCollapsed() {
        return isReviewOrderCollapsed;
    }

    public String getSelectedShippingOption() {
        return mSelectedShippingOption;
    }

    /**
     * Holds the store chosen for retail pickup. getStoreInfo and
     * getStoreInfoAndSwitchOrderToRetailPickup pass it to the lookup and overwrite it only with a
     * result that has a store name.
     */
    public PickupStoreData getStoreRowData() {
        return mPickupStoreInfo;
    }

    public IUserData getStoredUserData() {
        return mUserData;
    }

    /**
     * Uses the shared data manager, and applies no scheduler here, so the caller chooses the
     * thread.
     */
    public Single<SVG> getSurfaceSVGForPreview(Surface surface) {
        return mShoppingCartDataManager.getSVGForSurface(getApplication().getApplicationContext(), surface);
    }

    public Integer getTemporaryCouponMessageAfterRefresh() {
        return mTemporaryCouponMessageAfterRefresh;
    }

    public ThreeDSecureClient getThreeDSecureClient() {
        return mThreeDSecureClient;
    }

    /**
     * Checks only the first ship bin. For example, bins [{items: []}, {items: [x]}] give false,
     * and getDataFromCart then skips the retail and mail-order loads.
     */
    public boolean hasVaidShipBin(Order cart) {
         return cart.getShipBinsList() != null && cart.getShipBinsList().size() > 0 &&
                 cart.getShipBinsList().get(0).getLineItemsList() != null && cart.getShipBinsList().get(0).getLineItemsList().size() > 0;
    }

    public boolean isAfterpayPayment() {
        return mShoppingCartDataManager.isAfterpayPayment(getCart());
    }

    /**
     * Creates a new ShoppingCartUtils on each call instead of reusing the cached one. The answer
     * depends on mCart, so it is only meaningful after the cart has loaded.
     */
    public boolean isCartMailForMe() {
        return new ShoppingCartUtils().isCartMailForMe(mCart);
    }

    public boolean isEmailPromoConsent() {
        // Reads the stored value on every call and refreshes mEmailPromoConsent from it. A value
        // that was never saved reads as false.
        SharedPreferences preferences = getApplication().getSharedPreferences("AppParameters", Context.MODE_PRIVATE);
        mEmailPromoConsent = preferences.getBoolean(GDPR_EMAIL_CONSENT_PREF, false);
        return mEmailPromoConsent;
    }

    public boolean isGuest() {
        // mUserData is set by getUserData, so calling this before the user load finishes throws a
        // NullPointerException.
        return mUserData.isGuest();
    }

    public boolean isInvalidOrderRangeForAfterpay() {
        // The total comes from the current mCart, so the range check reflects whatever shipping
        // and payment the cart holds at the moment of the call.
        float orderTotal = CUiUtils.getOrderTotal(mCart);
        return mAfterpayDataManager.isInvalidAmountRangeForAfterpay(orderTotal, mAfterpayConfiguration, false);
    }

    public boolean isMailForMeFeatureEnabled(Context context) {
        // The minimum app version comes from the active session's metadata. The feature counts as
        // enabled when the installed version is not behind it.
        String requiredMailForMeMinVersion = SFSessionManager.getActiveSession().getApplicationMetaData().getMailForMeMinAppVersion();
        return !AppUpgradeHelper.getInstance().isCurrentAppVersionBehind(requiredMailForMeMinVersion, context, true);
    }

    /**
     * Is current payment a newly created PayPal payment.
     * @param cart Branetec cart.
     */
    public boolean isNewPaypalPayment(Order cart) {
        return mShoppingCartDataManager.isNewPaypalPayment(cart);
    }

    public boolean isOrderInProgress() {
        if (mSubmitBtn != null) {
            return mSubmitBtn.isInProgress();
        }
        return false;
    }

    public boolean isPaymentRequiredForOrder() {
        // This reduces to "not retail, or retail with payment required". Mail order → true, retail
        // with the flag set → true, retail without it → false.
        return !isRetail() || (isRetail() && this.isRetailPaymentRequired());
    }

    public boolean isRetail() {
        return isRetail(mCart);
    }

    /**
     * A retail cart only counts when a pickup store has been stored, whether from a store lookup
     * or from setStoreRowData.
     */
    public boolean isRetailAndStoreSelected() {
        return isRetail() && getStoreRowData() != null;
    }

    public boolean isRetailPaymentRequired() {
        return mIsRetailPaymentRequired;
    }

    /**
     * Passes the cart, SKUs, options, user data and payment, together with the session's
     * application metadata, to the data manager. isRetailPickupPossibleForAllSkus does the same
     * with the all-SKU check.
     */
    public boolean isRetailPickupPossibleByAtLeastOneSku(IUserData userData, Payment payment, ISFSession sfSession) {
        ShoppingCartDataManager dataManager = new ShoppingCartDataManager();
        return dataManager.isRetailPickupSupportedByAtLeastOneSku(getApplication().getApplicationContext(), getCart(),
                getCartSkus(), getCartSkuOptions(), userData, payment, sfSession.getApplicationMetaData(),
                new AppUpgradeHelper(), new CommonSettingsPreferences());
    }

    public boolean isRetailPickupPossibleForAllSkus(IUserData userData, Payment payment, ISFSession sfSession) {
        ShoppingCartDataManager dataManager = new ShoppingCartDataManager();
        return dataManager.isRetailPickupSupportedByAllSkus(getApplication().getApplicationContext(), getCart(),
                getCartSkus(), getCartSkuOptions(), userData, payment, sfSession.getApplicationMetaData(),
                new AppUpgradeHelper(), new CommonSettingsPreferences());
    }

    public boolean isTimerExpired() {
        // With the last load at time t, the result is false at t + 179999 ms and true from t +
        // 180000 ms.
        return (System.currentTimeMillis() - mLastRequestedTime) >= TIMER_EXPIRATION_TIME;
    }

    /**
     * Loads the afterpay configuration. If the config cannot be loaded, or the order total is out of the
     * allowed range, an afterpay payment is cleared from the cart.
     */
    public Completable loadAfterpayConfig() {
        return mAfterpayDataManager.getAfterpayConfiguration().
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                doOnSuccess((configuration) -> {
                    Logger.d("loadAfterpayConfig");
                    mAfterpayConfiguration = configuration;
                    // mAfterpayConfiguration is assigned first because
                    // isInvalidOrderRangeForAfterpay reads it. When the total is out of range,
                    // only the Afterpay payment is cleared and mPayment is reset, and no
                    // updateCart call is made here.
                    if (isInvalidOrderRangeForAfterpay() && isAfterpayPayment()) {
                        mShoppingCartDataManager.clearPaymentMethod(mCart);
                        mPayment = null;
                    }
                }).
                doOnError((throwable) -> {
                    // Without a config, an Afterpay payment cannot be checked, so it is removed
                    // and the event is reported. onErrorComplete then makes sure this load never
                    // fails the chain that runs it.
                    mAfterpayConfiguration = null;
                    if (isAfterpayPayment()) {
                        mShoppingCartDataManager.clearPaymentMethod(mCart);
                        mPayment = null;
                        SplunkReporter.getInstance().reportAppEvent("AfterpayDisabledOnCart", ShoppingCartViewModel.class.getSimpleName(), null);
                    }
                }).ignoreElement().onErrorComplete();
    }

    public Completable loadUserAndCartData() {
        List<Completable> data = new ArrayList<>();
        // User data comes first, so getUserData fails the stream before the cart fetch starts. The
        // stream is kept for getLoadCartDataStream and the request time is recorded, both when the
        // stream is built rather than when it finishes.
        data.add(getUserData());
        data.add(getCartAndRefreshData());
        mLoadCartDataStream = Completable.concat(data);
        mLastRequestedTime = System.currentTimeMillis();
        return mLoadCartDataStream;
    }

    public Completable saveAfterpayTokenAndUpdateCart(String orderToken) {
        // The Afterpay token is stored first, and the payment id it returns is written onto mCart.
        // updateCart then sends that cart and replaces mCart with the server's version.
        return mAfterpayDataManager.storeAfterpayToken(orderToken).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                flatMapCompletable((Long paymentId) -> {
                    //Store afterpay payment id on cart
                    mCart.setPaymentId(paymentId.toString());
                    return updateCart();
                }).
                doOnError((throwable) -> logShoppingCartError(throwable, "saveAfterpayTokenAndUpdateCart"));
    }

    public void setAddressType(AddressType addressType) {
        mAddressType = addressType;
    }

    public void setCachedPayment(Payment payment) {
        mCachedPayment = payment;
    }

    public void setCallBackPhoneNumber(String callBackPhoneNumber) {
        mCallBackPhoneNumber = callBackPhoneNumber;
    }

    public void setCart(Order cart) {
        mCart = cart;
    }

    public void setCartSkuOptions(Map<String, CommerceOption> cartSkuOptions) {
        mCartSkuOptions = cartSkuOptions;
    }

    public void setCartSkus(Map<String, SKUInfo> cartSkus) {
        mCartSkus = cartSkus;
    }

    public void setDefaultSubmitButtonLabel() {
        if (mSubmitBtn != null) {
            mSubmitBtn.setDefaultButtonLabel();
        }
    }

    public void setEmailPromoConsent(boolean emailPromoConsent) {
        mEmailPromoConsent = emailPromoConsent;
        // Access the shared preferences and save email promo consent
        final SharedPreferences settings = getApplication().getSharedPreferences("AppParameters", 0);
        settings.edit().putBoolean(GDPR_EMAIL_CONSENT_PREF, mEmailPromoConsent).apply();
    }

    public void setEstimatedDeliveryDateList(EstimatedDeliveryDateList estimatedDeliveryDateList) {
        mEstimatedDeliveryDateList = estimatedDeliveryDateList;
    }

    public void setMessagingPreferences(MessagingPreferences messagingPreferences) {
        mMessagingPreferences = messagingPreferences;
    }

    public void setPayment(Payment payment) {
        mPayment = payment;
    }

    public void setPaymentOptions(PaymentOptions paymentOptions) {
        mPaymentOptions = paymentOptions;
    }

    public void setPayments(List<Payment> payments) {
        mPayments = payments;
    }

    public void setPlaceOrderButtonEnablement(boolean state) {
        if (mSubmitBtn != null) {
            mSubmitBtn.setPlaceOrderButtonEnablement(state);
        }
    }

    public void setReviewOrderCollapsed(boolean state) {
        isReviewOrderCollapsed = state;
    }

    public void setSelectedShippingOption(String selectedShippingOption) {
        mSelectedShippingOption = selectedShippingOption;
    }

    public void setShippingOptions(OrderShippingPrices shippingOptions) {
        mShippingOptions = shippingOptions;
    }

    public void setStoreRowData(PickupStoreData pickupStoreData) {
        mPickupStoreInfo = pickupStoreData;
    }

    /**
     * A null view keeps the previous submit helper. Otherwise a helper bound to this view model,
     * the session and the current view replaces it.
     */
    public void setSubmitOrderButton(CSFSession sfSession, AOrderDetailView currentView) {
        if (currentView == null) {
            return;
        }
        Logger.d("changing button caption to: " + currentView.getClass().getName());
        mSubmitBtn = CSubmitOrderUtil.getInstance(sfSession, currentView, this);
    }

    public void setTemporaryCouponMessageAfterRefresh(Integer temporaryCouponMessageAfterRefresh) {
        mTemporaryCouponMessageAfterRefresh = temporaryCouponMessageAfterRefresh;
    }

    /**
     * This must run before getBraintreeClient or getThreeDSecureClient return anything other than
     * null. The 3-D Secure client is built on the Braintree client created just before it.
     */
    public void setupBraintree(FragmentActivity fragmentActivity) {
        mBraintreeClient = new BraintreeClient(fragmentActivity, new BraintreeClientTokenProvider(fragmentActivity));
        mThreeDSecureClient = new ThreeDSecureClient(fragmentActivity, mBraintreeClient);
    }

    public boolean shouldLaunchAfterpaySDK() {
        // When the Afterpay check throws, the error is logged and the method returns true.
        try {
            return isAfterpayPayment();
        } catch (Exception e) {
            Logger.e(e);
        }
        return true;
    }

    public Completable switchOrderToMailOrder() {
        ShoppingCartDataManager dataManager = new ShoppingCartDataManager();
        // The shipping method id is chosen first. For example, "" or "noshipping" become the
        // default_shipping_option resource, while "express" is kept as it is.
        String shippingMethodId = (TextUtils.isEmpty(mSelectedShippingOption) || mSelectedShippingOption.equalsIgnoreCase("NoShipping"))?
                getApplication().getResources().getString(R.string.default_shipping_option): mSelectedShippingOption;
        List<Completable> completables = new ArrayList<>();
        // After the server switches the order, the returned cart goes through getDataFromCart, so
        // projects, SKUs, options and the mail-order chain are all reloaded. The list holds one
        // entry, so concat just runs that chain.
        completables.add(dataManager.changeOrderToMailOrder(getApplication().getApplicationContext(), mCart, shippingMethodId,
                mShippingOptions, mAddressType, getPayment()).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                doOnSuccess((cart) -> mCart = cart).
                doOnError((throwable) -> logShoppingCartError(throwable, "switchOrderToMailOrder")).
                flatMapCompletable((cart) -> getDataFromCart(cart, dataManager)));
        return Completable.concat(completables);
    }

    public Completable switchOrderToRetailPickup() {
        // Wraps the retail switch in the same list-and-concat form as switchOrderToMailOrder.
        // Unlike the mail-order switch, it does not run getDataFromCart afterwards.
        ShoppingCartDataManager dataManager = new ShoppingCartDataManager();
        List<Completable> completables = new ArrayList<>();
        completables.add(getStoreInfoAndSwitchOrderToRetailPickup(mCart, dataManager));
        return Completable.concat(completables);
    }

    public Completable tryToFixOrder(CEcommerceServerErrorException ceException) {
        ShoppingCartDataManager dataManager = new ShoppingCartDataManager();
        // The data manager tries to adjust the current cart based on the server error, and a
        // successful result replaces mCart. No dependent data is reloaded.
        return dataManager.tryToFixOrderSingle(getApplication().getApplicationContext(), ceException, mCart).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                doOnSuccess((modifiedCart) -> mCart = modifiedCart).
                doOnError((throwable) -> logShoppingCartError(throwable, "tryToFixOrder")).ignoreElement();
    }

    public Completable updateCart() {
        // Sends mCart as it stands, including local edits such as a payment id, and replaces it
        // with the server's response.
        return new ShoppingCartDataManager().updateCart(getApplication().getApplicationContext(), mCart).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                doOnSuccess((cart) -> mCart = cart).
                doOnError(throwable -> logShoppingCartError(throwable, "updateCart")).
                ignoreElement();
    }

    /**
     * Updates the cart on the server and then reloads all derived data from the returned cart, the
     * same way getCartAndRefreshData does.
     */
    public Completable updateCartAndRefreshData() {
        ShoppingCartDataManager dataManager = new ShoppingCartDataManager();
        return dataManager.
                updateCart(getApplication().getApplicationContext(), mCart).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                doOnSuccess((cart) -> {
                    mCart = cart;
                }).
                doOnError(throwable -> logShoppingCartError(throwable, "updateCartAndRefreshData")).
                flatMapCompletable((cart) -> getDataFromCart(cart, dataManager));
    }

    // Used to make sure cart is correct before submitting order. Does nothing if the submit button is not present.
    public void updateCartDataAndPlaceOrder() {
        if (mSubmitBtn != null) {
            // Events are reported with the cart as it is before prepareOrderForPlace runs.
            mSubmitBtn.reportEvents(mCart);
            mSubmitBtn.prepareOrderForPlace();
        }
    }

    public Completable updateLineItemQuantityInCart(LineItem lineItem) {
        // The updated quantity is applied to mCart by the data manager, and the returned cart
        // replaces mCart.
        return new ShoppingCartDataManager().updateLineItemQuantity(getApplication().getApplicationContext(), mCart, lineItem).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                doOnSuccess(cart -> mCart = cart).
                doOnError(throwable -> logShoppingCartError(throwable, "updateLineItemQuantity")).ignoreElement();
    }

    public Single<Order> updateMailForMeProject(Contact senderAddress, List<Contact> recipientAddresses) {
        try {
            SKUInfo sku = getMailForMeSku();
            Project project = getMailForMeProject();
            // This method returns null rather than an error Single both here and when building the
            // chain throws, so callers must check for null before subscribing. The chain that is
            // built does not update mCart.
            if (project == null || sku == null) {
                return null;
            }

            return mShoppingCartDataManager.updateMailForMeProjectInOrder(getApplication().getApplicationContext(), mCart, senderAddress, recipientAddresses, project, sku).
                    subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                    doOnError((throwable) -> logShoppingCartError(throwable, "MailForMeUpdateProject"));

        }
        catch (Exception ex) {
            logShoppingCartError(ex, "updateMailForMeProject");
            return null;
        }
    }

    /**
     * The helper is told that the user data changed before it recomputes its label, so the label
     * reflects the latest state.
     */
    public void updateSubmitButtonLabel() {
        if (mSubmitBtn != null) {
            mSubmitBtn.onUserDataChanged();
            mSubmitBtn.updateButtonLabel();
        }
    }

    public void updateSubmitButtonState() {
        if (mSubmitBtn != null) {
            mSubmitBtn.onUserDataChanged();
        }
    }

    public Completable validateShippingOptionForAddressInOrder(AddressType addressType) {
        // The public form uses the current mCart and mShippingOptions. The private overload below
        // takes them as arguments and a data manager to use.
        return new ShoppingCartDataManager().validateShippingOptionForAddressInOrder(getApplication().getApplicationContext(), mCart, addressType, mShippingOptions).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                doOnSuccess((cart) -> mCart = cart).
                doOnError((throwable) -> logShoppingCartError(throwable, "validateShippingOptionForAddressInOrder")).
                ignoreElement();
    }

    public boolean isRetail(Order cart) {
        // Creates a new data manager for each check. isRetail() uses this on mCart.
        return new ShoppingCartDataManager().isRetail(cart);
    }

    public EstimatedDeliveryDateList getEstimatedDeliveryDateList() {
        return mEstimatedDeliveryDateList;
    }

    public OrderShippingPrices getShippingOptions() {
        return mShippingOptions;
    }

    public Payment getMostRecentPayment() {
        return mMostRecentPayment;
    }

    /**
     * The cart and shipping options come from the caller instead of the fields, but the result
     * still replaces mCart.
     */
    private Completable validateShippingOptionForAddressInOrder(Order cart, AddressType addressType, OrderShippingPrices shippingOptions, ShoppingCartDataManager dataManager) {
        return dataManager.validateShippingOptionForAddressInOrder(getApplication().getApplicationContext(), cart, addressType, shippingOptions).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                doOnSuccess((updatedCart) -> {
                    mCart = updatedCart;
                }).doOnError((throwable) -> logShoppingCartError(throwable, "validateShippingOptionForAddressInOrder")).
                ignoreElement();
    }


}
