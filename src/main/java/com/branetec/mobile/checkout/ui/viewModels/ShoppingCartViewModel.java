/*
 * Holds the checkout cart screen's state (the current Order, its SKUs, options, projects,
 * shipping, address, payment, store and user data) and builds streams that fetch or change that
 * state through ShoppingCartDataManager. Public entry points create a fresh manager, pass the
 * application context, and chain that same instance into the private helpers. Each step writes its
 * result into the matching field in the lambda given to U or doOnSuccess, so getters return
 * whatever the last finished step stored. Most steps route failures to logShoppingCartError
 * together with the current cart. After the order itself changes, the refresh and switch methods
 * chain into getDataFromCart, which reloads derived data and branches between retail pickup and
 * mail order.
 */
package com.branetec.mobile.checkout.ui.viewModels;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import c.i.p.j;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.OrderShippingPrices;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.auth.ISFSession;
import com.branetec.mobile.checkout.checkout.IUserData;
import com.branetec.mobile.checkout.datamodel.delivery.EstimatedDeliveryDateList;
import com.branetec.mobile.checkout.datamodel.payment.PaymentOptions;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.checkout.internal.biz.utils.ShoppingCartUtils;
import com.branetec.mobile.checkout.internal.exception.CEcommerceServerErrorException;
import com.branetec.mobile.checkout.ui.CRetailerListFragment;

import f.a.c_2;
import f.a.k0;
import f.a.s;
import f.a.d1.b_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingCartViewModel extends AndroidViewModel {
    /**
     * 180000 ms is three minutes; isTimerExpired compares the time since loadUserAndCartData was
     * last called against this value.
     */
    private static final long TIMER_EXPIRATION_TIME = 180000L;
    private AddressType mAddressType;
    private String mCallBackPhoneNumber;
    /**
     * The current order; most server calls send it, and their success lambdas replace it with the
     * returned order, so later calls work on the latest stored copy.
     */
    private Order mCart;
    private boolean mEmailPromoConsent;
    private EstimatedDeliveryDateList mEstimatedDeliveryDateList;

    /**
     * Combined stream from the latest loadUserAndCartData call; null until that method has run.
     */
    private c_2 mLoadCartDataStream;
    /**
     * Epoch milliseconds of the last loadUserAndCartData call; the initial 0 makes isTimerExpired
     * return true before any load.
     */
    private long mLastRequestedTime = 0;

    private Payment mPayment;
    private PaymentOptions mPaymentOptions;
    private List<Payment> mPayments;

    /**
     * The three maps start empty rather than null, so getters and getCartSkuList work before the
     * first load; success lambdas replace the whole map rather than its entries.
     */
    private Map<String, Project> mProjectMap = new HashMap<>();

    private Map<String, SKUInfo> mCartSkus = new HashMap<>();
    private Map<String, CommerceOption> mCartSkuOptions = new HashMap<>();

    private String mSelectedShippingOption;
    private OrderShippingPrices mShippingOptions;
    private CRetailerListFragment.StoreRowData mStoreRowData;
    private Integer mTemporaryCouponMessageAfterRefresh;
    private IUserData mUserData;

    public ShoppingCartViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Returns the manager's result directly: no scheduler is applied and no field changes, so the
     * caller chooses where it runs and what to do with the returned list.
     */
    public k0<List<Long>> claimPromotionPin(String pin) {
        ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();

        return shoppingCartDataManager.claimPromotionPin(getApplication().getApplicationContext(), pin);
    }

    /**
     * Replaces mCart with the order returned after clearing, without reloading projects, SKUs or
     * other derived data.
     */
    public c_2 clearCart() {
        ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();

        return shoppingCartDataManager.clearCart(getApplication().getApplicationContext())
                .b1(b_2.d())
                .U(cart -> mCart = cart)
                .R(throwable -> logShoppingCartError(throwable, "clearCart"))
                .o0();
    }

    /**
     * Runs in the mail-order chain after shipping options arrive; the success lambda casts field a
     * of the returned value to AddressType for mAddressType and field b to Order for mCart.
     */
    private k0<j<AddressType, Order>> determineCheckoutAddressAndUpdateOrder(Order order, OrderShippingPrices orderShippingPrices, ShoppingCartDataManager shoppingCartDataManager) {
        return shoppingCartDataManager.getCheckoutAddressAndUpdateOrder(getApplication().getApplicationContext(), order, orderShippingPrices)
                .b1(b_2.d())
                .U(checkoutAddressPairSFResponse -> {
                    mAddressType = (AddressType) checkoutAddressPairSFResponse.a;
                    mCart = (Order) checkoutAddressPairSFResponse.b;
                })
                .R(throwable -> logShoppingCartError(throwable, "determineCheckoutAddressAndUpdateOrder"));
    }

    public AddressType getAddressType() {
        return mAddressType;
    }

    public String getCallBackPhoneNumber() {
        return mCallBackPhoneNumber;
    }

    public Order getCart() {
        return mCart;
    }

    /**
     * Fetches the cart, stores it in mCart, then chains getDataFromCart with the same manager so
     * projects, SKUs, options and shipping or store data are reloaded for the fetched order.
     */
    public c_2 getCartAndRefreshData() {
        ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();

        return shoppingCartDataManager.getCart(getApplication().getApplicationContext())
                .b1(b_2.d())
                .U(order -> mCart = order)
                .R(throwable -> logShoppingCartError(throwable, "getCartAndRefreshData"))
                .a0(order -> getDataFromCart(order, shoppingCartDataManager));
    }

    /**
     * Same fetch as getCartAndRefreshData, but it stops there: only mCart changes, while the
     * derived maps and the shipping and payment fields keep their earlier values.
     */
    public c_2 getCartAsync() {
        ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();

        return shoppingCartDataManager.getCart(getApplication().getApplicationContext())
                .b1(b_2.d())
                .U(order -> mCart = order)
                .R(throwable -> logShoppingCartError(throwable, "getCartAndRefreshData"))
                .o0();
    }

    /**
     * Last step of the mail-order chain; field a of the returned value becomes mPayment and field
     * b replaces mCart.
     */
    private k0<j<Payment, Order>> getCheckoutPaymentAndUpdateOrder(Order order, ShoppingCartDataManager shoppingCartDataManager) {
        return shoppingCartDataManager.getCheckoutPaymentAndUpdateOrder(getApplication().getApplicationContext(), order)
                .b1(b_2.d())
                .U(checkoutPayment -> {
                    mPayment = (Payment) checkoutPayment.a;
                    mCart = (Order) checkoutPayment.b;
                })
                .R(throwable -> logShoppingCartError(throwable, "getCheckoutPayment"));
    }

    public List<SKUInfo> getCartSkuList() {
        // mCartSkus starts non-null, but setCartSkus can assign null, which yields an empty list
        // here. The list is a copy in the map's iteration order, not the cart's line order.
        if (mCartSkus != null) {
            return new ArrayList<>(mCartSkus.values());
        } else {
            return new ArrayList<>();
        }
    }

    public Map<String, CommerceOption> getCartSkuOptions() {
        return mCartSkuOptions;
    }

    /**
     * Returns the stored map itself, so changes made by callers alter this view model's state.
     */
    public Map<String, SKUInfo> getCartSkus() {
        return mCartSkus;
    }

    /**
     * Builds the follow-up loads for an order. Projects, SKUs and SKU options are always
     * requested. Shipping-related data is requested only when the first ship bin has line items:
     * the retail store plus the last payment, or else the whole mail-order chain. Example: a
     * retail order with one bin of two items yields five streams, and an order with no ship bins
     * yields three.
     */
    private c_2 getDataFromCart(Order order, ShoppingCartDataManager shoppingCartDataManager) {
        List<c_2> completables = new ArrayList<>();

        completables.add(getProjectsFromServer(order, shoppingCartDataManager));
        completables.add(getSkusFromCatalog(order, shoppingCartDataManager));
        completables.add(getSkuOptions(order, shoppingCartDataManager));
        if (hasVaidShipBin(order)) {
            if (isRetail(order)) {
                completables.add(getStoreData(order, shoppingCartDataManager));
                completables.add(getMostRecentPayment(shoppingCartDataManager));
            } else {
                completables.add(getMailOrderDataAndUpdateOrder(order, shoppingCartDataManager));
            }
        }

        return c_2.u(completables);
    }

    public c_2 getLoadCartDataStream() {
        return mLoadCartDataStream;
    }

    private k0<OrderShippingPrices> getShippingOptions(Order order, ShoppingCartDataManager shoppingCartDataManager) {
        // First mail-order step; the stored mShippingOptions is read again later by
        // validateShippingOptionInOrder, switchOrderToMailOrder and the public shipping
        // validation.
        return shoppingCartDataManager.getShippingOptionsList(getApplication().getApplicationContext(), order)
                .b1(b_2.d())
                .U(orderShippingPrices -> mShippingOptions = orderShippingPrices)
                .R(throwable -> logShoppingCartError(throwable, "getShippingOptions"));
    }

    /**
     * Replaces mCartSkuOptions with the manager's whole map; getCartSkuOptions hands out that same
     * map object, not a copy.
     */
    private c_2 getSkuOptions(Order order, ShoppingCartDataManager shoppingCartDataManager) {
        return shoppingCartDataManager.getCartSkuOptions(getApplication().getApplicationContext(), order)
                .b1(b_2.d())
                .U(skuOptions -> mCartSkuOptions = skuOptions)
                .R(throwable -> logShoppingCartError(throwable, "getCartSkuOptions"))
                .o0();
    }

    private c_2 getSkusFromCatalog(Order order, ShoppingCartDataManager shoppingCartDataManager) {
        return shoppingCartDataManager.getCartSkus(getApplication().getApplicationContext(), order)
                .b1(b_2.d())
                .U(cartSkus -> mCartSkus = cartSkus)
                .R(throwable -> logShoppingCartError(throwable, "getCartSkus"))
                .o0();
    }

    public EstimatedDeliveryDateList getEstimatedDeliveryDateList() {
        return mEstimatedDeliveryDateList;
    }

    /**
     * Overload of the public getter; stores the estimates fetched for the given order and address
     * in mEstimatedDeliveryDateList.
     */
    private k0<EstimatedDeliveryDateList> getEstimatedDeliveryDateList(Order order, ShoppingCartDataManager shoppingCartDataManager, AddressType addressType) {
        return shoppingCartDataManager.getEstimatedDeliveryDateList(getApplication().getApplicationContext(), order, addressType)
                .b1(b_2.d())
                .U(estimatedDeliveryDateList -> mEstimatedDeliveryDateList = estimatedDeliveryDateList)
                .R(throwable -> logShoppingCartError(throwable, "getEstimatedDeliveryDateList"));
    }

    /**
     * The validation and payment steps read mCart and mShippingOptions instead of their lambda
     * arguments. They therefore depend on the earlier steps' success lambdas having written those
     * fields first, and reordering the chain would feed them older values.
     */
    private c_2 getMailOrderDataAndUpdateOrder(Order order, ShoppingCartDataManager shoppingCartDataManager) {
        //Get shipping options
        return getShippingOptions(order, shoppingCartDataManager)
                //Get address for checkout
                .Z(orderShippingPrices -> determineCheckoutAddressAndUpdateOrder(order, orderShippingPrices, shoppingCartDataManager))
                //Get estiamted delivery date list using retrieved order and address.
                .Z(orderAddressTypePair -> getEstimatedDeliveryDateList(orderAddressTypePair.b, shoppingCartDataManager, orderAddressTypePair.a))
                //Validate order's shipping option
                .Z(estimatedDeliveryDateList -> validateShippingOptionInOrder(mCart, shoppingCartDataManager, mShippingOptions))
                //Get checkout payment and update order with payment
                .a0(order1 -> getCheckoutPaymentAndUpdateOrder(mCart, shoppingCartDataManager).o0());
    }

    public Payment getPayment() {
        return mPayment;
    }

    public PaymentOptions getPaymentOptions() {
        return mPaymentOptions;
    }

    public List<Payment> getPayments() {
        return mPayments;
    }

    /**
     * Retail branch helper. doOnSuccess sits before onErrorResumeNext, so the empty Payment
     * fallback never passes through it: on failure mPayment keeps its previous value while the
     * stream still completes.
     */
    private c_2 getMostRecentPayment(ShoppingCartDataManager shoppingCartDataManager) {
        return shoppingCartDataManager.getMostRecentPayment(getApplication().getApplicationContext())
                .subscribeOn(b_2.d())
                //Set local payment object
                .doOnSuccess(payment -> mPayment = payment)
                // Should not fail if there is no payment, fall back to an empty payment instead.
                .onErrorResumeNext(throwable -> {
                    logShoppingCartError(throwable, "getMostRecentPayment");
                    return s.just(new Payment());
                })
                .ignoreElement();
    }

    public List<Project> getProjectList() {
        // Returns a new list, so changes to it leave mProjectMap untouched; getProjectMap, by
        // contrast, returns the stored map itself.
        return new ArrayList<>(mProjectMap.values());
    }

    public Map<String, Project> getProjectMap() {
        return mProjectMap;
    }

    private c_2 getProjectsFromServer(Order order, ShoppingCartDataManager shoppingCartDataManager) {
        return shoppingCartDataManager.getProjectsFromOrder(getApplication().getApplicationContext(), order)
                .b1(b_2.d())
                .U(projectMap -> mProjectMap = projectMap)
                .R(throwable -> logShoppingCartError(throwable, "getProjectsFromServer"))
                .o0();
    }

    public String getSelectedShippingOption() {
        return mSelectedShippingOption;
    }

    public OrderShippingPrices getShippingOptions() {
        return mShippingOptions;
    }

    /**
     * A returned store whose getName() is null clears mStoreRowData instead of being stored.
     * Unlike getMostRecentPayment, doOnError only logs, so a failed store lookup still fails this
     * stream.
     */
    private c_2 getStoreData(Order order, ShoppingCartDataManager shoppingCartDataManager) {
        return shoppingCartDataManager.getRetailStore(getApplication().getApplicationContext(), order)
                .subscribeOn(b_2.d())
                .doOnSuccess(storeRowData -> {
                    //Set local store row data
                    if (storeRowData != null && storeRowData.getName() == null) {
                        mStoreRowData = null;
                    } else {
                        mStoreRowData = storeRowData;
                    }
                })
                .doOnError(throwable -> logShoppingCartError(throwable, "getStoreData"))
                .ignoreElement();
    }

    public CRetailerListFragment.StoreRowData getStoreRowData() {
        return mStoreRowData;
    }

    public IUserData getStoredUserData() {
        return mUserData;
    }

    private c_2 getUserData() {
        ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();

        return shoppingCartDataManager.getUserData(getApplication().getApplicationContext())
                .b1(b_2.d())
                //save User data locally
                .U(userData -> {
                    mUserData = userData;
                    // Copies the user's phone number into mCallBackPhoneNumber on every user-data
                    // load, overwriting any number set earlier through setCallBackPhoneNumber.
                    setCallBackPhoneNumber(userData.getPhoneNumber());
                })
                .R(throwable -> {
                    logShoppingCartError(throwable, "getUserData");
                })
                .o0();
    }

    public Integer getTemporaryCouponMessageAfterRefresh() {
        return mTemporaryCouponMessageAfterRefresh;
    }

    public boolean hasVaidShipBin(Order order) {
        // Only the first ship bin is inspected: the result needs a non-null, non-empty bin list
        // and line items in bin 0. Example: bins [empty, two items] give false, because the second
        // bin is never checked.
        return order.getShipBinsList() != null && order.getShipBinsList().size() > 0 && order.getShipBinsList().get(0).getLineItemsList() != null && order.getShipBinsList().get(0).getLineItemsList().size() > 0;
    }

    //Returns true once TIMER_EXPIRATION_TIME has passed since the last user and cart data load
    public boolean isTimerExpired() {
        // Example: loaded at 1,000,000 ms and checked at 1,180,000 ms gives 180,000 >= 180,000, so
        // the timer has expired. With no load yet, the difference is the whole current epoch time,
        // so the result is true.
        return System.currentTimeMillis() - mLastRequestedTime >= TIMER_EXPIRATION_TIME;
    }

    public boolean isEmailPromoConsent() {
        return mEmailPromoConsent;
    }

    public boolean isGuest() {
        // mUserData is assigned only in getUserData's success lambda; calling this before user
        // data has loaded throws NullPointerException.
        return mUserData.isGuest();
    }

    public boolean isNewPaypalPayment(Order order) {
        ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();
        return shoppingCartDataManager.isNewPaypalPayment(order);
    }

    public boolean isRetail(Order order) {
        ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();
        return shoppingCartDataManager.isRetail(order);
    }

    public boolean isRetail() {
        // Decides from the stored cart, which stays null until a load or setCart fills it.
        return isRetail(mCart);
    }

    public boolean isRetailPickupPossible(IUserData userData, Payment payment, ISFSession session) {
        ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();

        // Uses the SKUs currently in mCartSkus through getCartSkuList, so the answer reflects the
        // cart only after the SKUs have been loaded.
        return shoppingCartDataManager.isRetailPickupSupported(getApplication().getApplicationContext(), getCartSkuList(), userData, payment, session.getApplicationMetaData());
    }

    /**
     * Combines the user-data load with the cart fetch and refresh, keeps the combined stream for
     * getLoadCartDataStream so other callers can reuse it, and records the request time.
     */
    public c_2 loadUserAndCartData() {
        List<c_2> dataStreams = new ArrayList<>();
        dataStreams.add(getUserData());
        dataStreams.add(getCartAndRefreshData());

        mLoadCartDataStream = c_2.u(dataStreams);
        // The time is taken when the streams are built and returned, not when they finish, so the
        // three-minute window starts at this call.
        mLastRequestedTime = System.currentTimeMillis();

        return mLoadCartDataStream;
    }

    public void setAddressType(AddressType addressType) {
        mAddressType = addressType;
    }

    public void setCallBackPhoneNumber(String callBackPhoneNumber) {
        mCallBackPhoneNumber = callBackPhoneNumber;
    }

    public void setCart(Order cart) {
        mCart = cart;
    }

    public void setCartSkuOptions(Map<String, CommerceOption> cartSkuOptions) {
        this.mCartSkuOptions = cartSkuOptions;
    }

    public void setCartSkus(Map<String, SKUInfo> cartSkus) {
        this.mCartSkus = cartSkus;
    }

    public void setEmailPromoConsent(boolean emailPromoConsent) {
        mEmailPromoConsent = emailPromoConsent;
    }

    public void setEstimatedDeliveryDateList(EstimatedDeliveryDateList estimatedDeliveryDateList) {
        mEstimatedDeliveryDateList = estimatedDeliveryDateList;
    }

    public void setPayment(Payment payment) {
        mPayment = payment;
    }

    public void setPaymentOptions(PaymentOptions paymentOptions) {
        mPaymentOptions = paymentOptions;
    }

    public void setPayments(List<Payment> payments) {
        this.mPayments = payments;
    }

    public void setSelectedShippingOption(String selectedShippingOption) {
        mSelectedShippingOption = selectedShippingOption;
    }

    public void setShippingOptions(OrderShippingPrices shippingOptions) {
        mShippingOptions = shippingOptions;
    }

    public void setStoreRowData(CRetailerListFragment.StoreRowData storeRowData) {
        mStoreRowData = storeRowData;
    }

    public void setTemporaryCouponMessageAfterRefresh(Integer temporaryCouponMessageAfterRefresh) {
        this.mTemporaryCouponMessageAfterRefresh = temporaryCouponMessageAfterRefresh;
    }

    /**
     * Sends the current mCart with the stored shipping options, address type and payment as they
     * stand at call time, then passes the updated cart to getDataFromCart to reload data for the
     * new fulfilment type.
     */
    public c_2 switchOrderToMailOrder() {
        List<c_2> completables = new ArrayList<>();
        ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();

        // TextUtils.isEmpty is true for both null and "", so with no selection the
        // default_shipping_option string resource is sent instead.
        String selectedShippingOption = TextUtils.isEmpty(mSelectedShippingOption) ? getApplication().getResources().getString(R.string.default_shipping_option) : mSelectedShippingOption;

        //Switch Order to Mail Order and send to server request.
        completables.add(shoppingCartDataManager.changeOrderToMailOrder(getApplication().getApplicationContext(), mCart, selectedShippingOption, mShippingOptions, mAddressType, mPayment)
                .b1(b_2.d())
                .U(updatedCart -> mCart = updatedCart)
                .R(throwable -> logShoppingCartError(throwable, "switchOrderToMailOrder"))
                .a0(order -> getDataFromCart(order, shoppingCartDataManager)));

        return c_2.u(completables);
    }

    /**
     * The store data is fetched first and stored in mStoreRowData. The pickup change then reads
     * mStoreRowData and getCartSkuList(), so it gets the store data fetched in this call.
     */
    public c_2 switchOrderToRetailPickup() {
        List<c_2> completables = new ArrayList<>();
        ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();

        //Get store data and update local store rowdata
        completables.add(shoppingCartDataManager.getRetailStore(getApplication().getApplicationContext(), mCart)
                .subscribeOn(b_2.d())
                .doOnSuccess(storeRowData -> {
                    //Set local store row data
                    if (storeRowData != null && storeRowData.getName() == null) {
                        // Same null-name rule as getStoreData; the value written here is the one
                        // changeOrderToRetailPickup reads from mStoreRowData next.
                        mStoreRowData = null;
                    } else {
                        mStoreRowData = storeRowData;
                    }
                })
                .doOnError(throwable -> logShoppingCartError(throwable, "getStoreData"))
                //Switch Order to Retail Pickup
                .flatMapCompletable(storeRowData -> shoppingCartDataManager.changeOrderToRetailPickup(getApplication().getApplicationContext(), mCart, mStoreRowData, getCartSkuList())
                        .b1(b_2.d())
                        .U(updatedCart -> mCart = updatedCart)
                        .R(throwable -> logShoppingCartError(throwable, "switchOrderToRetailPickup"))
                        .a0(order -> getDataFromCart(order, shoppingCartDataManager))));

        return c_2.u(completables);
    }

    //Handle if there is an ecommerce server error.
    public c_2 tryToFixOrder(CEcommerceServerErrorException throwable) {
        // Passes the server exception and the current cart to the manager, then replaces mCart
        // with the order it returns; derived data is not reloaded here.
        ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();
        //Get updated order
        return shoppingCartDataManager.tryToFixOrderSingle(getApplication().getApplicationContext(), throwable, mCart)
                .b1(b_2.d())
                .U(updatedOrder -> mCart = updatedOrder)
                .R(throwable1 -> logShoppingCartError(throwable1, "tryToFixOrder"))
                .o0();
    }

    /**
     * Sends mCart and stores the returned version back, without the derived-data refresh that
     * updateCartAndRefreshData adds.
     */
    public c_2 updateCart() {
        ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();

        return shoppingCartDataManager.updateCart(getApplication().getApplicationContext(), mCart)
                .b1(b_2.d())
                .U(updatedCart -> mCart = updatedCart)
                .R(throwable -> logShoppingCartError(throwable, "updateCart"))
                .o0();
    }

    /**
     * Same update as updateCart, followed by getDataFromCart on the returned order with this
     * manager instance.
     */
    public c_2 updateCartAndRefreshData() {
        ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();

        return shoppingCartDataManager.updateCart(getApplication().getApplicationContext(), mCart)
                .b1(b_2.d())
                .U(cart -> mCart = cart)
                .R(throwable -> logShoppingCartError(throwable, "updateCartAndRefreshData"))
                .a0(order -> getDataFromCart(order, shoppingCartDataManager));
    }

    /**
     * The quantity change is sent along with the whole current cart, and the returned order
     * replaces mCart.
     */
    public c_2 updateLineItemQuantityInCart(LineItem lineItem) {
        return new ShoppingCartDataManager().updateLineItemQuantity(getApplication().getApplicationContext(), mCart, lineItem)
                .b1(b_2.d())
                .U(updatedCart -> mCart = updatedCart)
                .R(throwable -> logShoppingCartError(throwable, "updateLineItemQuantity"))
                .o0();
    }

    /**
     * The parameter shadows the field of the same name. The address argument is sent, and the
     * stored mAddressType is neither read nor updated, while mCart and mShippingOptions are taken
     * from fields.
     */
    public c_2 validateShippingOptionForAddressInOrder(AddressType mAddressType) {
        return new ShoppingCartDataManager().validateShippingOptionForAddressInOrder(getApplication().getApplicationContext(), mCart, mAddressType, mShippingOptions)
                .b1(b_2.d())
                .U(updatedCart -> mCart = updatedCart)
                .R(throwable -> logShoppingCartError(throwable, "validateShippingOptionForAddressInOrder"))
                .o0();
    }

    /**
     * Same request as the public overload, but every input is passed explicitly instead of being
     * read from fields.
     */
    private c_2 validateShippingOptionForAddressInOrder(Order order, AddressType selectedShippingAddress, OrderShippingPrices shippingOptions, ShoppingCartDataManager shoppingCartDataManager) {
        return shoppingCartDataManager.validateShippingOptionForAddressInOrder(getApplication().getApplicationContext(), order, selectedShippingAddress, shippingOptions)
                .b1(b_2.d())
                .U(updatedOrder -> mCart = updatedOrder)
                .R(throwable -> logShoppingCartError(throwable, "validateShippingOptionForAddressInOrder"))
                .o0();
    }

    /**
     * Reads mCart when the error arrives, so the logged cart is whatever was last stored, which is
     * null before the first load.
     */
    private void logShoppingCartError(Throwable throwable, String methodName) {
        ShoppingCartUtils.logShoppingCartError(getApplication().getApplicationContext(), //appContext
                mCart, throwable, methodName);
    }

    /**
     * Called from the mail-order chain with mCart and mShippingOptions; the validated order
     * replaces mCart before the payment step reads it.
     */
    private k0<Order> validateShippingOptionInOrder(Order order, ShoppingCartDataManager shoppingCartDataManager, OrderShippingPrices shippingOptions) {
        return shoppingCartDataManager.validateShippingOptionInOrder(getApplication().getApplicationContext(), order, shippingOptions)
                .b1(b_2.d())
                .U(updatedOrder -> mCart = updatedOrder)
                .R(throwable -> logShoppingCartError(throwable, "validateShippingOptionInOrder"));
    }
}
