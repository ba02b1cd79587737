/*
 * Runs the submit step of checkout. From the cart view model it works out which piece of order
 * data is still missing, shows a matching caption on the submit button, and on a click either
 * sends the user to the screen that fills that gap or starts placing the order. setButtonCaption
 * stores its result in mCurrentState, and orderButtonClicked switches on that state, so the
 * caption must be computed before a click is handled. A complete order may first go through
 * address editing, address validation, a PayPal web view or the Afterpay checkout; otherwise the
 * cart is saved and validated on an io thread, then passed to login or to OrderUploadActivity.
 * Failures appear in a non-cancelable dialog and are reported.
 */
package com.branetec.mobile.library.checkout.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.afterpay.android.Afterpay;
import com.afterpay.android.view.AfterpayPaymentButton;
import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.Metadata;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.api.v2.NotificationsResource;
import com.branetec.mobile.library.checkout.api.v2.OrderResource;
import com.branetec.mobile.library.checkout.api.v3.RetailCoreApiResource;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.datamodel.delivery.DeliveryDate;
import com.branetec.mobile.library.checkout.datamodel.messaging.PreferenceChannel;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.checkout.internal.biz.OrderPlacerHelper;
import com.branetec.mobile.library.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.datamodel.MessagingPreferencesManager;
import com.branetec.mobile.library.checkout.internal.exception.COptionUnavailableException;
import com.branetec.mobile.library.checkout.internal.exception.CServerConcurrentModificationException;
import com.branetec.mobile.library.checkout.internal.exception.CSkuUnavailableException;
import com.branetec.mobile.library.checkout.internal.exception.OrderNoLongerMutableException;
import com.branetec.mobile.library.checkout.internal.exception.ProjectAlreadyBoundException;
import com.branetec.mobile.library.checkout.internal.exception.ProjectArchivedException;
import com.branetec.mobile.library.checkout.internal.exception.RetailStoreInvalidInfoException;
import com.branetec.mobile.library.checkout.internal.exception.UnsupportedImageFormatException;
import com.branetec.mobile.library.checkout.internal.exception.ZeroQuantityImagesException;
import com.branetec.mobile.library.checkout.internal.net.CNetworkManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingUtil;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.AReporter;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.BaseActivity;
import com.branetec.mobile.library.checkout.ui.CLoginActivity;
import com.branetec.mobile.library.checkout.ui.OrderUploadActivity;
import com.branetec.mobile.library.checkout.ui.ShoppingCartActivity;
import com.branetec.mobile.library.checkout.ui.address.MainAddressActivity;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.checkout.ui.view.AOrderDetailView;
import com.branetec.mobile.library.checkout.ui.view.CMailOrderView;
import com.branetec.mobile.library.checkout.ui.view.CRetailPickupOrderView;
import com.branetec.mobile.library.checkout.ui.viewModels.ShoppingCartViewModel;
import com.branetec.mobile.library.checkout.util.CCreditCardViewHelper;
import com.branetec.mobile.library.checkout.util.COrderValidator;
import com.branetec.mobile.library.checkout.util.CShippingOptionsUtil;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.RetailCoreAPIManager;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * @suppress
 */
public class CSubmitOrderUtil extends AInfoSectionUtil {

    /**
     * The first requirement the current cart fails, as set by setFlowForNativeAppCheckout or
     * setFlowForP2R. COMPLETE means every check in that flow passed. orderButtonClicked uses this
     * value to pick which screen to open.
     */
    private enum OrderState {
        NO_BILLING, NO_SHIPPING, NO_EMAIL, NO_STORE, NO_PHONE, NO_RETURN_ADDRESS, NO_RECIPIENT_ADDRESSES, COMPLETE
    }

    /**
     * Tag under which every error dialog from this class is shown in the fragment manager.
     */
    private final static String PLACE_ORDER_ERROR_DIALOG = "PLACE_ORDER_ERROR_DIALOG";
    /**
     * Session checked by isAddressValidationEnabled. reportEvents and the three report*Flow
     * methods replace it with CSessionManager's active session each time they run.
     */
    private CSFSession mSession;
    /**
     * Host activity. It is used to find the submit views and resources and to start every
     * follow-up screen for a result, so results come back to it under ShoppingCartActivity request
     * codes.
     */
    private Activity mParentActivity;
    /**
     * Source of the cart, payment, address, store and flags that every check and intent in this
     * class reads. prepareOrderForPlace and setRealPickupTimeForOrder write the saved order back
     * into it.
     */
    private ShoppingCartViewModel mCartViewModel;
    /**
     * Cached submit button. setupOrderButton fills it, or setPlaceOrderButtonEnablement looks it
     * up lazily. It stays null for a public-constructor instance until one of those runs, and
     * isInProgress treats that case as not in progress.
     */
    private Button mOrderBtn;
    /**
     * Cached Afterpay button. It is filled the same two ways as mOrderBtn and is always enabled or
     * disabled together with it by setPlaceOrderButtonEnablement.
     */
    private AfterpayPaymentButton mAfterpayPaymentButton;
    /**
     * Null until setButtonCaption first runs. A switch on a null enum throws NullPointerException,
     * which orderButtonClicked catches and shows as the unknown-error dialog.
     */
    private OrderState mCurrentState;

    /**
     * Metadata names for the delivery estimates written onto each ship bin. Entries created here
     * get METADATA_TYPE_CART, and that is the type clearDuplicateMetadataEntries matches, ignoring
     * case, before it removes old estimates.
     */
    public static final String MIN_EST_DELIVERY_DATE = "minEstimatedDeliveryDate";
    public static final String MAX_EST_DELIVERY_DATE = "maxEstimatedDeliveryDate";
    public static final String METADATA_TYPE_CART = "Cart";

    /**
     * Unlike getInstance, this constructor takes the activity directly and does not call
     * initWidgets. The buttons therefore get no click listeners and mCurrentState stays null until
     * onUserDataChanged or a caption method runs.
     */
    public CSubmitOrderUtil(CSFSession session, AOrderDetailView parentView, Activity parentActivity, ShoppingCartViewModel cartViewModel) {
        super(parentView, null);
        mCartViewModel = cartViewModel;
        mSession = session;
        mParentActivity = parentActivity;
    }

    /**
     * Creates a new CSubmitOrderUtil instance.
     *
     * @param session    the active session. Can be null
     * @param parentView the parent view
     */
    private CSubmitOrderUtil(
            CSFSession session, AOrderDetailView parentView, ShoppingCartViewModel cartViewModel) {
        // The activity comes from the parent view. initWidgets then looks up R.id.submitOrderBtn
        // in it, so that layout must already be inflated when this runs.
        super(parentView, null);
        mParentActivity = getParentView().getParentActivity();
        mCartViewModel = cartViewModel;
        mSession = session;

        initWidgets();
    }

    /**
     * @param session    the active session. Can be null
     * @param parentView the parent view
     * @return a fully initialized instance of this class
     */
    public static CSubmitOrderUtil getInstance(CSFSession session, AOrderDetailView parentView, ShoppingCartViewModel cartViewModel) {
        // The only way to get an instance whose buttons already have listeners and whose caption
        // and state are set.
        return new CSubmitOrderUtil(session, parentView, cartViewModel);
    }

    /**
     * Fires the submit button's listener in code. This goes through the same path as a tap,
     * including disabling the button and recomputing the state.
     */
    public void clickSubmitButton() {
        LinearLayout submitBtnLayout = mParentActivity.findViewById(R.id.submitOrderBtn);
        ((Button) submitBtnLayout.findViewById(R.id.submitOrder)).callOnClick();
    }

    /**
     * Called from orderButtonClicked when an AUZ shipping address has no phone number. The user is
     * sent to fill in the current address instead of placing the order.
     */
    public void editCurrentAddress() {
        Intent secondaryIntent = new Intent(mParentActivity, MainAddressActivity.class);
        // When no address is set, the extra is left out and only the navigation target and order
        // id are sent.
        if (mCartViewModel.getAddressType() != null) {
            secondaryIntent.putExtra("ship_address",
                    CShippingInfoDisplayUtil.convertShippingType2String(mCartViewModel.getAddressType()));
        }
        // Same activity and request code as validateAddress; only this navigation extra
        // differs, at ADDRESS_FORM_FRAGMENT.
        secondaryIntent.putExtra("address_navigation", MainAddressActivity.ADDRESS_FORM_FRAGMENT);
        // The cart id lets the address screen link its result to this order.
        secondaryIntent.putExtra("orderid", mCartViewModel.getCart().get_id());
        mParentActivity.startActivityForResult(secondaryIntent, ShoppingCartActivity.VALIDATION_COMPLETE_REQUEST_CODE);
    }

    /**
     * Scans the list in order and returns the first entry whose name matches ignoring case, so
     * "MINESTIMATEDDELIVERYDATE" matches MIN_EST_DELIVERY_DATE. Returns null when nothing matches.
     * Every entry must have a non-null name, since getName() is dereferenced.
     */
    protected Metadata getDeliveryDateEstimateMetadataName(List<Metadata> metadatas, String metadataName) {
        for (Metadata iterator : metadatas) {
            if (iterator.getName().equalsIgnoreCase(metadataName)) {
                return iterator;
            }
        }
        return null;
    }

    /**
     * Both branches return a cold Single that posts the order to the server and then validates it.
     * Nothing runs until prepareOrderForPlace subscribes on the io scheduler. Retail carts get
     * their pickup time resolved first; other carts get delivery estimates written first.
     */
    public Single<Order> getSaveOrderSingle(Order order) {
        if (mCartViewModel.isRetail()) {
            return setRealPickupTimeForOrder(order, mParentActivity);
        }
        return setDeliveryDataAndSaveOrder(order, mParentActivity);
    }

    /**
     * A disabled submit button is read as a submission in flight, because every click disables it
     * before any work starts.
     */
    public boolean isInProgress() {
        if (mOrderBtn == null) {
            return false;
        }
        return mOrderBtn.isEnabled() ? false : true;
    }

    /**
     * Only the first ship bin is checked. For example, one bin whose shippingAddressId is ""
     * counts as missing, just as a null order, a null or empty list, or a null first bin do.
     */
    protected boolean isShippingInfoMissing(Order mailOrder) {
        if ((mailOrder == null) ||
                (mailOrder.getShipBinsList() == null) ||
                (mailOrder.getShipBinsList().size() == 0) ||
                (mailOrder.getShipBinsList().get(0) == null)) {
            return true;
        }
        return TextUtils.isEmpty(mailOrder.getShipBinsList().get(0).getShippingAddressId());
    }

    /**
     * Re-enables both buttons, then rebuilds the caption, state, visibility and listeners from the
     * current cart. This works on a public-constructor instance too, because
     * setPlaceOrderButtonEnablement looks the buttons up when they are not cached.
     */
    public void onUserDataChanged() {
        setPlaceOrderButtonEnablement(true);
        initWidgets();
    }

    /**
     * method is called when 'Place Order' button is clicked.
     * this method validates user information for the Mail Order.
     */
    public void prepareOrderForPlace() {
        // Saves the cart off the main thread and delivers the result on the main thread. The
        // subscription is registered through BaseActivity.addDisposable, so a host that is not a
        // BaseActivity gets the generic error instead of a save.
        Logger.d("placeOrder: prepareOrderForPlace");
        Activity activity = mParentActivity;
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.addDisposable(
                    getSaveOrderSingle(mCartViewModel.getCart())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new DisposableSingleObserver<Order>() {
                                @Override
                                public void onSuccess(Order order) {
                                    Logger.d("placeOrder: prepareOrderForPlace onSuccess");
                                    // The server's returned order replaces the cart before the
                                    // next step, so the login intent and the upload intent both
                                    // carry the saved version.
                                    mCartViewModel.setCart(order);
                                    verifyUserStateAndPlaceOrder();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Logger.d("placeOrder: prepareOrderForPlace onError");
                                    Logger.e(e);
                                    // The buttons are re-enabled before the error is classified,
                                    // so the user can retry whichever branch follows.
                                    setPlaceOrderButtonEnablement(true);
                                    String reason = null;
                                    // Each known exception maps to a dialog and a reason string
                                    // for reporting. The second argument true closes the activity
                                    // when OK is pressed; it is used only for the not-mutable case
                                    // and the archived, already-bound or concurrent-modification
                                    // case.
                                    if (e instanceof CSkuUnavailableException) {
                                        handleUnavailableSku((CSkuUnavailableException) e);
                                        reason = "sku_unavailable";
                                    } else if (e instanceof COptionUnavailableException) {
                                        handleUnavailableOption((COptionUnavailableException) e);
                                        reason = "option_unavailable";
                                    } else if (e instanceof UnsupportedImageFormatException) {
                                        handleUnsupportedImages((UnsupportedImageFormatException) e);
                                        reason = "unsupported_images";
                                    } else if (e instanceof ZeroQuantityImagesException) {
                                        handleZeroQuantityImages((ZeroQuantityImagesException) e);
                                        reason = "zero_quantity_images";
                                    } else if (e instanceof OrderNoLongerMutableException) {
                                        // The order can no longer be changed, so the dialog
                                        // finishes the checkout activity.
                                        showErrorDialog(R.string.sf_error_order_not_mutable, true);
                                        reason = "order_no_longer_mutable";
                                    } else if (e instanceof ProjectArchivedException ||
                                            e instanceof ProjectAlreadyBoundException ||
                                            e instanceof CServerConcurrentModificationException) {
                                        showErrorDialog(R.string.sf_error_updating_order_payment, true);
                                        reason = "project_archived_project_bound_concurrent_modification";
                                    } else if (e instanceof RetailStoreInvalidInfoException) {
                                        // A bad store or pickup time keeps the screen open so the
                                        // user can choose again.
                                        showErrorDialog(R.string.sf_error_order_pickup_time_error, false);
                                        reason = "retail_store_invalid";
                                    } else {
                                        // The fallback reason is the exception's own message,
                                        // which may be null.
                                        showErrorDialog(R.string.sf_error_updating_order_payment, false);
                                        reason = e.getMessage();
                                    }
                                    // The failure is reported only when an active session and a
                                    // cart id exist. The session here comes from SFSessionManager,
                                    // not from mSession.
                                    if (SFSessionManager.getActiveSession() != null &&
                                            mCartViewModel.getCart() != null &&
                                            mCartViewModel.getCart().get_id() != null) {
                                        SplunkReporter.getInstance().reportOrderFailed(SFSessionManager.getActiveSession(),
                                                String.valueOf(mCartViewModel.getCart().get_id()),
                                                mCartViewModel.getProjectIdsAsString(), e, reason);
                                    }
                                }
                            })
            );
        } else {
            // Without a BaseActivity host the save is never attempted, and the buttons are
            // re-enabled so the screen is not left stuck.
            showErrorDialog(R.string.sf_error_updating_order_payment, false);
            setPlaceOrderButtonEnablement(true);
        }
    }

    /**
     * Sends the order-committed event with a delivery option type, then the OrderReviewed tracking
     * event, and a place-order event when isCartMailForMe. orderButtonClicked calls it just before
     * prepareOrderForPlace, so these events go out even if the save later fails.
     */
    public void reportEvents(Order order) {
        // The literal "paymentId" is the type reported when the order is neither a new PayPal
        // payment nor a retail pickup.
        String deliveryOptionType = "paymentId";
        String cardType = null;
        // Refreshes the cached session so the event carries the current login state.
        mSession = CSessionManager.getActiveSession();
        if (mCartViewModel.isNewPaypalPayment(order)) {
            deliveryOptionType = "PAYPAL";
        } else if (order.getShipBinsList().get(0).getDeliveryMethod().equalsIgnoreCase("RetailPickup")) {
            deliveryOptionType = "RetailPickup";
            cardType = null;
        }
        OrderPlacerHelper.reportOrderEvent("order_committed", mSession, order, deliveryOptionType, (Throwable) null);

        // The base order properties are built first and then extended with the reviewed-success
        // fields.
        JSONObject orderProperties = TrackingUtil.getOrderReviewedSuccessProps(TrackingUtil.getBaseOrderProperties(order));
        TrackingManager.getInstance().reportEvent(mParentActivity, "OrderReviewed", orderProperties);

        // track the Place Order Clicked event for M4M actions.
        if (mCartViewModel.isCartMailForMe()) {
            TrackingManager.getInstance().trackMailForMePlaceOrderClicked(mParentActivity, "MailForMeCheckoutScreen");
        }
    }

    /**
     * Resets only the label text. mCurrentState is left as it was, so label and state can differ
     * until updateButtonLabel or setButtonCaption runs again.
     */
    public void setDefaultButtonLabel() {
        LinearLayout submitBtnLayout = mParentActivity.findViewById(R.id.submitOrderBtn);
        Button checkoutPlaceOrderBtn = submitBtnLayout.findViewById(R.id.submitOrder);
        checkoutPlaceOrderBtn.setText(R.string.sf_place_order_btn_lower);
    }

    /**
     * For each ship bin, estimates delivery from that bin's delivery option and the view model's
     * cached estimates, then inserts or updates the min, max and display entries.
     */
    protected void setOrderMetadataDeliveryDates(Order order) {
        try {
            List<ShipBin> shipBins = order.getShipBinsList();
            for (int i = 0; i < shipBins.size(); i++) {
                ShipBin shipBin = shipBins.get(i);
                DeliveryDate response = CShippingOptionsUtil.estimateDeliveryData(
                        shipBin.getDeliveryOption(), mCartViewModel.getEstimatedDeliveryDateList());
                setShipBinMetadata(shipBin, response.getMinEstimatedDeliveryDate(), MIN_EST_DELIVERY_DATE);
                setShipBinMetadata(shipBin, response.getMaxEstimatedDeliveryDate(), MAX_EST_DELIVERY_DATE);
                setShipBinMetadata(shipBin, response.getDeliveryDateDisplay(), "deliveryDateDisplay");
            }
        } catch (Exception e) {
            // Any failure, such as a null estimate, is logged and swallowed so the order is still
            // posted. Bins handled before the failure keep their new metadata.
            Logger.d("Exception getting estimated delivery data: " + e.toString());
            Logger.e(e);
        }
    }

    /**
     * Removes stale estimate entries so they can be written again.
     */
    private void clearDuplicateMetadataEntries(ShipBin sBinCopy) {
        List<Metadata> metadatas = sBinCopy.getMetadataList();
        for (int i = 0; i < metadatas.size(); i++) {
            // For each Cart-typed entry found, removes the first entry with each of the three
            // estimate names. The list is edited while the index loop runs. For example, with
            // [min, max, display, other] all typed Cart, the pass at i=0 leaves [other] and the
            // loop then ends because size is 1.
            if (metadatas.get(i).getMetadataType().equalsIgnoreCase("Cart")) {
                Metadata m = getDeliveryDateEstimateMetadataName(metadatas, MIN_EST_DELIVERY_DATE);
                if (m != null) { metadatas.remove(m); }
                m = getDeliveryDateEstimateMetadataName(metadatas, MAX_EST_DELIVERY_DATE);
                if (m != null) { metadatas.remove(m); }
                m = getDeliveryDateEstimateMetadataName(metadatas, "deliveryDateDisplay");
                if (m != null) { metadatas.remove(m); }
            }
        }
    }

    /**
     * A null bin is ignored. The bin's metadata list must be non-null, because its size is read at
     * once.
     */
    private void setShipBinMetadata(ShipBin sBin, String metadataResponse, String metadataName) {
        if (sBin == null) {
            return;
        }
        // A list with more than three entries is assumed to hold earlier estimates, so they are
        // cleared first. With four entries whose three estimates are Cart-typed, only one entry
        // remains and the estimate is then added fresh.
        if (sBin.getMetadataList().size() > 3) {
            clearDuplicateMetadataEntries(sBin);
        }
        // Inserts or updates: an entry with this name has its value replaced, otherwise a new
        // Cart-typed entry is added.
        Metadata m = getDeliveryDateEstimateMetadataName(sBin.getMetadataList(), metadataName);
        if (m == null) {
            sBin.addMetadata(createDeliveryEstimateMetadata(metadataResponse, metadataName));
        } else {
            m.setValue(metadataResponse);
        }
    }

    /**
     * Each created entry is typed Cart so that clearDuplicateMetadataEntries will recognize and
     * remove it on a later save.
     */
    private Metadata createDeliveryEstimateMetadata(String estimateTime, String deliveryEstimateType) {
        Metadata minEstimatedDeliveryDate = new Metadata();
        minEstimatedDeliveryDate.setName(deliveryEstimateType);
        minEstimatedDeliveryDate.setMetadataType(METADATA_TYPE_CART);
        minEstimatedDeliveryDate.setValue(estimateTime);
        return minEstimatedDeliveryDate;
    }

    /**
     * Each button is looked up once if not cached, so this can be called before setupOrderButton
     * has run. Both buttons are always set to the same state, even when one of them is hidden.
     */
    public void setPlaceOrderButtonEnablement(boolean enabled) {
        if (mOrderBtn == null) {
            LinearLayout submitBtnLayout = mParentActivity.findViewById(R.id.submitOrderBtn);
            Button checkoutPlaceOrderBtn = submitBtnLayout.findViewById(R.id.submitOrder);
            mOrderBtn = checkoutPlaceOrderBtn;
        }
        mOrderBtn.setEnabled(enabled);
        if (mAfterpayPaymentButton == null) {
            LinearLayout submitBtnLayout = mParentActivity.findViewById(R.id.submitOrderBtn);
            AfterpayPaymentButton afterPayOrder = submitBtnLayout.findViewById(R.id.submitOrderAfterpay);
            mAfterpayPaymentButton = afterPayOrder;
        }
        mAfterpayPaymentButton.setEnabled(enabled);
    }

    /*
     * check to see if address validation should be performed.
     */
    public boolean shouldPerformValidation(AddressType address) throws Exception {
        // Returns false for a null address or when validation is off for this session and country.
        // Otherwise a null verification flag returns true, as does "unVerified" in any case;
        // "VERIFIED", for example, returns false.
        if (address == null) {
            return false;
        }
        if (!isAddressValidationEnabled()) {
            return false;
        }
        if (address.getVerificationFlag() == null) {
            return true;
        }
        return address.getVerificationFlag().equalsIgnoreCase("unVerified");
    }

    /**
     * Resolves the string resource against the host activity, then shows the shared dialog.
     */
    protected void showErrorDialog(int messageId, boolean closeActivity) {
        showErrorDialog(mParentActivity.getResources().getString(messageId), mParentActivity, closeActivity);
    }

    /**
     * Recomputes both the caption and mCurrentState. It does not switch between the plain and
     * Afterpay buttons; only setupOrderButton does that.
     */
    public void updateButtonLabel() {
        LinearLayout submitBtnLayout = mParentActivity.findViewById(R.id.submitOrderBtn);
        Button checkoutPlaceOrderBtn = submitBtnLayout.findViewById(R.id.submitOrder);
        checkoutPlaceOrderBtn.setText(setButtonCaption());
    }

    /**
     * Called from orderButtonClicked when shouldPerformValidation is true. It opens the same
     * address screen as editCurrentAddress, but on its validation view.
     */
    public void validateAddress() {
        Intent secondaryIntent = new Intent(mParentActivity, MainAddressActivity.class);
        if (mCartViewModel.getAddressType() != null) {
            secondaryIntent.putExtra("ship_address",
                    CShippingInfoDisplayUtil.convertShippingType2String(mCartViewModel.getAddressType()));
        }
        secondaryIntent.putExtra("address_navigation", MainAddressActivity.ADDRESS_VALIDATION_FRAGMENT);
        secondaryIntent.putExtra("orderid", mCartViewModel.getCart().get_id());
        mParentActivity.startActivityForResult(secondaryIntent, ShoppingCartActivity.VALIDATION_COMPLETE_REQUEST_CODE);
    }

    /**
     * Guests are sent to log in with GUEST_LOGIN_REQUEST_CODE and the order id. The button is re-enabled
     * because the flow leaves this screen.
     */
    protected void verifyUserStateAndPlaceOrder() {
        // Runs only after a successful save.
        if (mCartViewModel.isGuest()) {
            Intent loginIntent = new Intent(getParentView().getParentActivity(), CLoginActivity.class);
            // The guest login screen receives the saved cart's id and the app locale read from
            // preferences.
            loginIntent.putExtra("orderid", mCartViewModel.getCart().get_id());
            loginIntent.putExtra("countryCode", CommonSettingsPreferences.getAppLocale(getParentView().getContext()));
            loginIntent.putExtra("createBillingInfo", false);
            // The login result is handled by the host activity under GUEST_LOGIN_REQUEST_CODE.
            getParentView().getParentActivity().startActivityForResult(loginIntent, ShoppingCartActivity.GUEST_LOGIN_REQUEST_CODE);
            setPlaceOrderButtonEnablement(true);
        } else {
            // A signed-in user goes straight to the upload screen.
            placeOrder();
        }
    }

    /**
     * Shows a non-cancelable dialog with a title and a single OK button. The secondary button does
     * nothing.
     */
    protected void showErrorDialog(String message, final Activity callingActivity, final boolean finish) {
        BranetecDialogFragment errorDialog = new BranetecDialogFragment();
        errorDialog.setCancelable(false);
        errorDialog.setPrimaryButtonTextResourceId(R.string.ok_upper_case);
        errorDialog.setTitleTextResourceId(R.string.sf_whoops_dialog_title);
        errorDialog.setMessageTextString(message);
        // The listener keeps the activity and the flag, so pressing OK closes the calling activity
        // only when finish was true.
        errorDialog.setDialogFragmentListener(new BranetecDialogFragment.DialogFragmentListener() {
            @Override
            public void clickedPrimaryButton(boolean isShown) {
                if (finish) {
                    callingActivity.finish();
                }
            }

            @Override
            public void clickedSecondaryButton(boolean isShown) {
            }
        });
        // The dialog needs a support fragment manager, so a host that is not an AppCompatActivity
        // shows nothing.
        if (callingActivity instanceof AppCompatActivity) {
            errorDialog.show(((AppCompatActivity) callingActivity).getSupportFragmentManager(), PLACE_ORDER_ERROR_DIALOG);
        }
    }

    /**
     * When offline it shows the network error, re-enables the buttons and returns false, so the
     * click handler stops before reading mCurrentState.
     */
    private boolean checkNetworkState() {
        if (CNetworkManager.isDeviceOnline(mParentActivity.getApplicationContext())) {
            return true;
        }

        showErrorDialog(R.string.sf_error_network_inaccessible, false);
        setPlaceOrderButtonEnablement(true);

        return false;
    }

    /**
     * Returns the caption resource and, as a side effect, sets mCurrentState through the flow
     * method of the cart's type. The initial value is always replaced by one of the branches.
     */
    private int setButtonCaption() {
        int placeOrderStringId = R.string.sf_place_order_btn_lower;
        if (mCartViewModel.isRetail()) {
            placeOrderStringId = setFlowForP2R();
        } else {
            placeOrderStringId = setFlowForNativeAppCheckout();
        }

        return placeOrderStringId;
    }

    /**
     * The order of checks sets their priority: return address, then recipients, then shipping,
     * then payment. For a mail-for-me cart with an empty shippingAddressId the result is
     * NO_RETURN_ADDRESS, because isReturnAddressMissing reuses isShippingInfoMissing; the same gap
     * in another cart gives NO_SHIPPING.
     */
    private int setFlowForNativeAppCheckout() {
        Order order = mCartViewModel.getCart();
        if (isReturnAddressMissing(mCartViewModel)) {
            mCurrentState = OrderState.NO_RETURN_ADDRESS;
            return R.string.sf_return_address_info_btn_lower;
        } else if (isRecipientAddressMissing(mCartViewModel)) {
            mCurrentState = OrderState.NO_RECIPIENT_ADDRESSES;
            return R.string.sf_receipient_address_info_btn_lower;
        } else if (isShippingInfoMissing(order)) {
            mCurrentState = OrderState.NO_SHIPPING;
            return R.string.sf_shipping_info_btn_lower;
        } else if (isPaymentInvalid(order)) {
            mCurrentState = OrderState.NO_BILLING;
            return R.string.sf_billing_info_btn_lower;
        } else {
            mCurrentState = OrderState.COMPLETE;
            return R.string.sf_place_order_btn_lower;
        }
    }

    /**
     * Applies only to mail-for-me carts and reads the view model's recipientAddresses field
     * directly. A null list and an empty list both count as missing.
     */
    private boolean isRecipientAddressMissing(ShoppingCartViewModel cartViewModel) {
        if (cartViewModel.isCartMailForMe()) {
            return cartViewModel.recipientAddresses == null || cartViewModel.recipientAddresses.isEmpty();
        }
        return false;
    }

    /**
     * For mail-for-me carts the first ship bin's address counts as the return address. Other carts
     * never report this state.
     */
    private boolean isReturnAddressMissing(ShoppingCartViewModel cartViewModel) {
        if (cartViewModel.isCartMailForMe()) {
            return isShippingInfoMissing(cartViewModel.getCart());
        }
        return false;
    }

    /**
     * Retail checks in priority order: store, then phone number, then payment. For example, with a
     * store chosen and the phone number "", the result is NO_PHONE. Payment is checked only when
     * isRetailPaymentRequired is true.
     */
    private int setFlowForP2R() {
        String phoneNumber = CPhoneNumberDisplayUtil.getUserPhoneNumber(mCartViewModel);
        if (mCartViewModel.getStoreRowData() == null) {
            mCurrentState = OrderState.NO_STORE;
            return R.string.sf_print_to_retail_activity_title;
        } else if ((phoneNumber == null) || phoneNumber.equals("")) {
            mCurrentState = OrderState.NO_PHONE;
            return R.string.sf_order_phone_number_default_text;
        } else {
            if (mCartViewModel.isRetailPaymentRequired() && isPaymentInvalid(mCartViewModel.getCart())) {
                mCurrentState = OrderState.NO_BILLING;
                return R.string.sf_billing_info_btn_lower;
            }
            mCurrentState = OrderState.COMPLETE;
            return R.string.sf_place_order_btn_lower;
        }
    }

    /**
     * Payment is invalid only when none of five forms holds: a valid card, a valid PayPal record,
     * a new PayPal payment, an Afterpay selection or an Afterpay record. A zero-price order passes
     * through the card check.
     */
    private boolean isPaymentInvalid(Order order) {
        return !hasValidCreditCardPayment(order) && !hasValidPayPalPayment(mCartViewModel.getPayment()) &&
                !mCartViewModel.isNewPaypalPayment(order) && !mCartViewModel.isAfterpayPayment() &&
                !hasValidAfterpayPayment(mCartViewModel.getPayment());
    }

    //include the display of the 'Place Order' button under AfterPay payment button
    private void setupOrderButton() {
        // Both buttons are cached here, so later calls to setPlaceOrderButtonEnablement find them
        // without another lookup.
        LinearLayout submitBtnLayout = mParentActivity.findViewById(R.id.submitOrderBtn);
        mOrderBtn = (Button) submitBtnLayout.findViewById(R.id.submitOrder);
        mAfterpayPaymentButton = (AfterpayPaymentButton) submitBtnLayout.findViewById(R.id.submitOrderAfterpay);

        FrameLayout afterPayLayout = submitBtnLayout.findViewById(R.id.submitOrderAfterpayLayout);
        // The caption must be computed before the condition below, because that call also sets
        // mCurrentState.
        int caption = setButtonCaption();

        // The Afterpay layout replaces the order button only when the state is COMPLETE, payment
        // is required, the Afterpay flow is selected and a configuration is present.
        if (mCurrentState == OrderState.COMPLETE &&
                mCartViewModel.isPaymentRequiredForOrder() && mCartViewModel.shouldLaunchAfterpaySDK() && mCartViewModel.getAfterpayConfiguration() != null) {
            mOrderBtn.setVisibility(View.GONE);
            afterPayLayout.setVisibility(View.VISIBLE);
            // hide the Afterpay button in case of invalid order
            if (mCartViewModel.isInvalidOrderRangeForAfterpay()) {
                afterPayLayout.setVisibility(View.GONE);
            } else {

                // remove the foreground
                afterPayLayout.setForeground(null);
            }
        } else {
            afterPayLayout.setVisibility(View.GONE);
            mOrderBtn.setVisibility(View.VISIBLE);
            mOrderBtn.setText(caption);
        }
        // The container is made visible in every case, and the branch above decides which button
        // shows inside it.
        submitBtnLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Decides by two facts: whether the order has a paymentId and whether the view model's payment
     * holds an unexpired card. A zero-price order is accepted first without any check.
     */
    public boolean hasValidCreditCardPayment(Order order) {
        if (order == null) return false;

        //No payment required for $0.00 orders.
        if (CUiUtils.isZeroPriceOrder(order)) return true;

        // Uses the Payment overload of this method. For example, an order with paymentId "" while
        // the view model holds an unexpired card whose id is 42 gets paymentId "42" and returns
        // true.
        if (TextUtils.isEmpty(order.getPaymentId()) && hasValidCreditCardPayment(mCartViewModel.getPayment())) {

            // payment info is presented but paymentId is not set in the order, fix it
            ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();
            // The paymentId is left untouched for Afterpay and new PayPal orders, which do not use
            // it.
            if (!shoppingCartDataManager.isAfterpayPayment(order) && !shoppingCartDataManager.isNewPaypalPayment(order)) {
                shoppingCartDataManager.setPaymentId(order, mCartViewModel.getPayment().get_id() != null ? String.valueOf(mCartViewModel.getPayment().get_id()) : null);
            }
            return true;
        } else if (TextUtils.isEmpty(order.getPaymentId()) && !hasValidCreditCardPayment(mCartViewModel.getPayment())) {
            return false;
        } else if (!TextUtils.isEmpty(order.getPaymentId()) && hasValidCreditCardPayment(mCartViewModel.getPayment())) {

            //verify that local payment information is up to date:
            Logger.d("payment method is provided and up to date");
            return true;
        } else {

            //Following scenarios invalidate order local payment info:
            //1. payment id is provided, but payment info is not set on the server or payment info is deleted/expired: proceed to update payment info
            //2. payment id is not provided & payment info is not available: proceed to set payment info
            return false;
        }
    }

    /**
     * setOnClickListener replaces any earlier listener, so calling this again from
     * onUserDataChanged does not stack handlers.
     */
    private void initWidgets() {
        setupOrderButton();
        // The button is disabled and the caption and state recomputed before handling, so the
        // state matches the data at the moment of the click.
        mOrderBtn.setOnClickListener((View v) -> {
            mOrderBtn.setEnabled(false);
            mOrderBtn.setText(setButtonCaption());
            orderButtonClicked();
        });
        // An out-of-range Afterpay order only gets the range dialog. Otherwise it goes through the
        // same click handling as the order button.
        mAfterpayPaymentButton.setOnClickListener((View v) -> {
                    mAfterpayPaymentButton.setEnabled(false);
                    if (mCartViewModel.isInvalidOrderRangeForAfterpay()) {
                        handleAfterpayOutOfRangeOrder();

                    } else {
                        orderButtonClicked();

                    }
                }
        );
    }

    /**
     * A payment is valid when it has a card and CCreditCardViewHelper does not report the card as
     * expired.
     */
    public static boolean hasValidCreditCardPayment(Payment payment) {
        return payment != null
                && payment.getCreditCard() != null
                && !CCreditCardViewHelper.isExpired(payment.getCreditCard());
    }

    /**
     * Both the PayPal email id and payer id must be non-null; their contents are not checked.
     */
    public static boolean hasValidPayPalPayment(Payment payment) {
        return payment != null
                && payment.getPaypal() != null
                && payment.getPaypal().getEmailId() != null
                && payment.getPaypal().getPayerId() != null;
    }

    /**
     * Any Afterpay object on the payment counts as valid.
     */
    public static boolean hasValidAfterpayPayment(Payment payment) {
        return payment!=null && payment.getAfterpay()!=null;
    }

    private void orderButtonClicked() {

        // Stops before reading mCurrentState when offline; checkNetworkState has already shown the
        // dialog and re-enabled the buttons.
        if (!checkNetworkState()) {
            return;
        }

        try {
            // Each gap state opens the parent view's handler for that data and re-enables the
            // order button. The cast for each case matches the view type whose flow produces that
            // state.
            switch (mCurrentState) {
                case NO_BILLING:
                    getParentView().handleCCInfoDisplay();
                    mOrderBtn.setEnabled(true);
                    break;

                case NO_SHIPPING:
                    ((CMailOrderView) getParentView()).handleShippingDestination();
                    mOrderBtn.setEnabled(true);
                    break;

                case NO_STORE:
                    ((CRetailPickupOrderView) getParentView()).handlePickUpStoreSelection();
                    mOrderBtn.setEnabled(true);
                    break;

                case NO_PHONE:
                    ((CRetailPickupOrderView) getParentView()).handlePhoneNumberEntry(true, mCartViewModel.getCallBackPhoneNumber());
                    mOrderBtn.setEnabled(true);
                    break;

                case NO_RETURN_ADDRESS:
                    ((CMailOrderView) getParentView()).handleReturnAddressDestination();
                    mOrderBtn.setEnabled(true);
                    break;

                case NO_RECIPIENT_ADDRESSES:
                    ((CMailOrderView) getParentView()).handleRecipientAddressDestination();
                    mOrderBtn.setEnabled(true);
                    break;

                case COMPLETE:
                    // The start event and the messaging-preference update run before any branch
                    // below, so they also happen when the address step returns early.
                    reportPlaceOrderStarted();
                    Logger.d("placeOrder: after reportEvents");
                    updateAccountMessagingPreferences();

                    // Mail orders only: an AUZ address without a phone number opens the address
                    // form, otherwise an address needing validation opens the validation screen.
                    // Both paths return without placing the order.
                    if (!mCartViewModel.isRetail()) {
                        if (AddressValidationUtils.shippingToAUZ(mCartViewModel.getAddressType()) &&
                                !AddressValidationUtils.auzAddressHavePhoneNumber(mCartViewModel.getAddressType())) {
                            Logger.d("placeOrder: shippingToAUZ");
                            editCurrentAddress();
                            mOrderBtn.setEnabled(true);
                            return;
                        } else if (shouldPerformValidation(mCartViewModel.getAddressType())) {
                            Logger.d("placeOrder: validateAddress");
                            validateAddress();
                            mOrderBtn.setEnabled(true);
                            return;
                        }
                    }

                    // Reduces to "not retail, or retail with payment required". It decides whether
                    // the PayPal or Afterpay flows may take over.
                    boolean shouldvalidate = (!mCartViewModel.isRetail() ||
                            (mCartViewModel.isRetail() && mCartViewModel.isRetailPaymentRequired()));
                    // A new PayPal payment opens the web view; its result returns under
                    // PAYPAL_PAYMENT_REQUEST_CODE.
                    if (shouldvalidate && mCartViewModel.isNewPaypalPayment(mCartViewModel.getCart())) {
                        reportPayPalFlow();
                        Intent intent = new Intent(getParentView().getContext(),
                                com.branetec.mobile.library.checkout.ui.payment.PayPalWebViewActivity.class);
                        getParentView().getParentActivity().startActivityForResult(intent, ShoppingCartActivity.PAYPAL_PAYMENT_REQUEST_CODE);
                    } else if (shouldvalidate && mCartViewModel.shouldLaunchAfterpaySDK()) {
                        reportAfterpayFlow();
                        launchAfterpaySDK();
                    } else {
                        // Events are reported before the save, then the save-and-place chain
                        // starts.
                        reportEvents(mCartViewModel.getCart());
                        prepareOrderForPlace();
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception here, such as a failed cast, a null state or an error from
            // shouldPerformValidation, shows the unknown-error dialog, sends an order_failed event
            // and re-enables both buttons.
            handleUnknownError(e);
            setPlaceOrderButtonEnablement(true);
        }
    }

    /**
     * Does something only when the host is a ShoppingCartActivity, because it needs that
     * activity's progress and disposable methods.
     */
    private void launchAfterpaySDK() {
        if (mParentActivity instanceof ShoppingCartActivity) {
            final ShoppingCartActivity shoppingCartActivity= (ShoppingCartActivity) mParentActivity;
            // The progress indicator stays up while the checkout URL is fetched on the io
            // scheduler, and is hidden on both success and error.
            shoppingCartActivity.showProgress();
            shoppingCartActivity.addDisposable(
            mCartViewModel.getAfterpayCheckoutUrl()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<String>() {
                        @Override
                        public void onSuccess(@NotNull String token) {
                            shoppingCartActivity.hideProgress();
                            // The token fetched from the view model opens the Afterpay checkout,
                            // and its result comes back under AFTERPAY_PAYMENT_REQUEST_CODE.
                            Intent intent = Afterpay.createCheckoutIntent(mParentActivity, token);
                            mParentActivity.startActivityForResult(intent, ShoppingCartActivity.AFTERPAY_PAYMENT_REQUEST_CODE);
                        }

                        @Override
                        public void onError(@NotNull Throwable e) {
                            // A failed fetch shows the payment error and re-enables both buttons
                            // for another try.
                            shoppingCartActivity.hideProgress();
                            showErrorDialog(R.string.sf_error_payment_processing_error, false);
                            setPlaceOrderButtonEnablement(true);
                        }
                    }));

        }
    }

    /**
     * Builds the out-of-range message from the configured minimum and maximum, each parsed as a
     * double and formatted as currency in the app locale.
     */
    private void handleAfterpayOutOfRangeOrder() {
        String alertMessage;
        // For example, minimum "1" and maximum "2000" are parsed, formatted and inserted into the
        // message. A null configuration or an amount that cannot be parsed throws.
        try {
            alertMessage = mParentActivity.getString(R.string.afterpay_order_out_of_range,
                    BranetecUtils.formatCurrency(Double.parseDouble(mCartViewModel.getAfterpayConfiguration().getMinimumAmount()), CommonSettingsPreferences.getAppLocale(mParentActivity)),
                    BranetecUtils.formatCurrency(Double.parseDouble(mCartViewModel.getAfterpayConfiguration().getMaximumAmount()), CommonSettingsPreferences.getAppLocale(mParentActivity)));
        } catch (Exception e) {
            // On any such failure the generic out-of-range text is used instead, so a dialog still
            // appears.
            Logger.e(e);
            alertMessage = mParentActivity.getString(R.string.afterpay_order_out_of_range_generic);
        }
        showErrorDialog(alertMessage, mParentActivity, false);
    }

    /**
     * The dialog names the unavailable option by the title taken from the exception's option.
     */
    private void handleUnavailableOption(COptionUnavailableException e) {
        showErrorDialog(mParentActivity.getString(R.string.sf_error_option_unavailable,
                CSKUManager.getOptionTitleFromCommerceOption(mParentActivity, e.getOption())), mParentActivity, false);
    }

    /**
     * Looks up the failing SKU by the exception's id in the cart's SKU map.
     */
    private void handleUnavailableSku(CSkuUnavailableException e) {
        String skuTitle = CSKUManager.getSkuTitle(mCartViewModel.getCartSkus().get(e.getSkuId()));
        // When there is no title, the generic product label is used.
        String productName = skuTitle == null ? mParentActivity.getString(R.string.sf_generic_product) : skuTitle;
        showErrorDialog(mParentActivity.getString(R.string.sf_error_sku_unavailable, productName), mParentActivity, false);
    }

    /**
     * Shows the generic error, then sends an order_failed event with a fixed reason and the
     * exception message.
     */
    private void handleUnknownError(Exception e) {
        Logger.e(e);
        showErrorDialog(mParentActivity.getString(R.string.sf_guest_email_unknown_error), mParentActivity, false);
        // Errors while building or sending the event are only logged, so reporting cannot hide the
        // dialog.
        try {
            JSONObject errorInfo = new JSONObject();
            errorInfo.put("reason", "place_order_button_error");
            errorInfo.put("Exception message", e.getMessage());
            TrackingManager.getInstance().reportEvent(getParentView().getContext(), "order_failed", errorInfo);
        } catch (Exception je) {
            Logger.e(je);
        }
    }

    /**
     * A dialog appears only when the exception carries error data; otherwise the failure is silent
     * apart from the report.
     */
    private void handleUnsupportedImages(UnsupportedImageFormatException e) {
        if (e.getImageErrorData() != null) {
            showErrorDialog(e.getImageErrorData().getErrorMessage(mParentActivity.getApplicationContext()),
                    mParentActivity, false);
        }
    }

    /**
     * The exception message is appended directly to the resource text.
     */
    private void handleZeroQuantityImages(ZeroQuantityImagesException e) {
        showErrorDialog(mParentActivity.getString(R.string.sf_zero_quantity_image) + e.getMessage(), mParentActivity, false);
    }


    /**
     * Builds the upload intent for the current cart type, then starts it with the cart attached.
     */
    private void placeOrder() {
        Intent primaryIntent = getOrderUploadActivityIntent();
        launchOrderUploads(mCartViewModel.getCart(), primaryIntent);
    }

    private void launchOrderUploads(Order order, Intent primaryIntent) {
        // The whole cart is serialized to a string and sent as the "order" extra.
        primaryIntent.putExtra("order", CUiUtils.convertOrder2String(order));
        mParentActivity.startActivityForResult(primaryIntent, ShoppingCartActivity.PLACE_ORDER_REQUEST_CODE);
        // The buttons are re-enabled right after launch; the result returns under
        // PLACE_ORDER_REQUEST_CODE.
        setPlaceOrderButtonEnablement(true);
    }

    /**
     * Retail intents carry the selected store, and when payment is required they also carry the
     * flag and any cached payment. Mail intents always carry the ship address and carry the cached
     * payment when present.
     */
    @NonNull
    private Intent getOrderUploadActivityIntent() {
        Logger.d("placeOrder isRetail: " + mCartViewModel.isRetail());
        Intent primaryIntent = new Intent(mParentActivity, OrderUploadActivity.class);
        if (mCartViewModel.isRetail()) {
            primaryIntent.putExtra("p2r_selected_store", CStoreInfoSectionUtil.convertStoreData2String(mCartViewModel.getStoreRowData()));
            if (mCartViewModel.isRetailPaymentRequired()) {
                primaryIntent.putExtra("p2r_payment_required", mCartViewModel.isRetailPaymentRequired());
                if (mCartViewModel.getCachedPayment() != null) {
                    primaryIntent.putExtra("payment_info", CPaymentInfoDisplayUtil.converPaymentToString(mCartViewModel.getCachedPayment()));
                }
            }
        } else {
            primaryIntent.putExtra("ship_address", CShippingInfoDisplayUtil.convertShippingType2String(mCartViewModel.getAddressType()));
            if (mCartViewModel.getCachedPayment() != null) {
                primaryIntent.putExtra("payment_info", CPaymentInfoDisplayUtil.converPaymentToString(mCartViewModel.getCachedPayment()));
            }
        }
        return primaryIntent;
    }

    private RetailCoreApiResource getRetailCoreApiResource() {
        return new RetailCoreApiResource();
    }

    /**
     * Runs on subscription. It uses the current session, or a new guest session, and looks only at
     * the first ship bin.
     */
    private Single<Order> setRealPickupTimeForOrder(Order order, Context activityContext) {
        Single<Order> retVal = Single.create(emitter -> {
            CSFSession session = (CSFSession) CSessionManager.getInstance().getCurrentSessionOrCreateGuestSession(activityContext);
            ShipBin shipBin = order.getShipBinsList().get(0);
            Order updatedOrder = order;
            // Only a RetailPickup bin, matched case-sensitively here, is changed and posted. Any
            // other order skips to validation unchanged.
            if (shipBin.getDeliveryMethod().equals("RetailPickup")) {
                // The delivery option is cleared before the order is posted.
                shipBin.setDeliveryOption(null);
                try {
                    RetailCoreAPIManager retailCoreAPIManager = new RetailCoreAPIManager();
                    String realPickupTime = retailCoreAPIManager.getFinalPickupTimeForStoreInOrder(session, order);
                    if (!TextUtils.isEmpty(realPickupTime)) {
                        // An empty pickup time keeps the existing metadata. A non-empty one
                        // replaces the bin's whole metadata list.
                        shipBin.setMetadataList(CRetailPickupOrderView.buildPickupMetaDataInfo(realPickupTime));
                    }

                    // The posted result is stored in the view model at once, and
                    // prepareOrderForPlace stores it again on success.
                    updatedOrder = OrderResource.getInstance().post(session, order);
                    mCartViewModel.setCart(updatedOrder);
                } catch (Exception e) {
                    Logger.e("Exception getting real pickup time: " + emitter.toString());
                    // The report uses updatedOrder's id, which is still the original order's
                    // unless the post returned. The error then ends the Single without validation.
                    SplunkReporter.getInstance().reportCartFailure(session, updatedOrder.get_id().toString(), "",
                            "finalPickupTime", e);
                    emitter.onError(e);
                    return;
                }
            }

            // Exceptions thrown by the validators inside Single.create reach the observer's
            // onError, where prepareOrderForPlace maps them to dialogs.
            validateOrder(updatedOrder, session);
            emitter.onSuccess(updatedOrder);
        });
        return retVal;
    }

    /**
     * Checks products and vendor against the cart's SKUs and options, then images against the
     * project list, then project quantities. The first exception stops the rest.
     */
    private void validateOrder(Order order, CSFSession session) {
        COrderValidator.validateProductsAndVendorInOrder(getParentView().getContext(), session, order,
                mCartViewModel.getCartSkus(), mCartViewModel.getCartSkuOptions());
        COrderValidator.validateImagesInOrder(session, order, mCartViewModel.getProjectList());
        COrderValidator.validateProjectQuantities(mCartViewModel.getProjectList());
    }

    private Single<Order> setDeliveryDataAndSaveOrder(Order order, Context activityContext) {
        Single<Order> retVal = Single.create(new SingleOnSubscribe<Order>() {
            @Override
            public void subscribe(SingleEmitter<Order> emitter) throws Exception {
                try {
                    // The estimates are written into the passed order object itself before it is
                    // posted.
                    setOrderMetadataDeliveryDates(order);
                    CSFSession session = (CSFSession) CSessionManager.getInstance().getCurrentSessionOrCreateGuestSession(activityContext);
                    // Validation runs on the order the server returned, not on the local copy.
                    Order updatedOrder = OrderResource.getInstance().post(session, order);
                    validateOrder(updatedOrder, session);
                    emitter.onSuccess(updatedOrder);
                } catch (Exception e) {
                    // Every exception from writing, posting or validating, including the
                    // validators' typed exceptions, is sent to onError.
                    emitter.onError(e);
                }
            }
        });

        return retVal;
    }

    /* ------------------------------------------------
     * Event Tracking
     * ------------------------------------------------ */
    private void reportAfterpayFlow() {
        // Each of the three reporters below refreshes mSession and sends a fixed event at INFO
        // level. Failures are logged and do not stop the click flow.
        mSession = CSessionManager.getActiveSession();
        try {
            SplunkReporter.getInstance().reportEvent(AFTERPAY_LOGIN_FLOW, mSession, null, AReporter.LogLevel.INFO);
        } catch (Exception e) {
            Logger.e("Exception logging to Splunk: " + e);
        }
    }

    private void reportPayPalFlow() {
        mSession = CSessionManager.getActiveSession();
        try {
            SplunkReporter.getInstance().reportEvent(PAYPAL_LOGIN_FLOW, mSession, null, AReporter.LogLevel.INFO);
        } catch (Exception e) {
            Logger.e("Exception logging to Splunk: " + e);
        }
    }

    private void reportPlaceOrderStarted() {
        mSession = CSessionManager.getActiveSession();
        try {
            SplunkReporter.getInstance().reportEvent(ORDER_PLACE_STARTED, mSession, null, AReporter.LogLevel.INFO);
        } catch (Exception e) {
            Logger.e("Exception logging to Splunk: " + e);
        }
    }

    /**
     * Runs only when the GDPR email opt-in resource flag is true. It sends the negation of the
     * cart's consent flag for promotional email.
     */
    private void updateAccountMessagingPreferences() {
        CSFSession session = CSessionManager.getActiveSession();
        if (getParentView().getContext().getResources().getBoolean(R.bool.sf_gdpr_email_optin_visible)) {
            // The update is not awaited; placing the order goes on while it runs on the io
            // scheduler.
            MessagingPreferencesManager.getInstance().setCommunicationPreferencesCompletable(session,
                    NotificationsResource.PreferenceType.PROMOTIONAL,
                    PreferenceChannel.ChannelType.EMAIL,
                    !mCartViewModel.isEmailPromoConsent()
            ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DisposableCompletableObserver() {
                        @Override
                        public void onComplete() {
                            // After the update succeeds, the cart's consent flag is reset to
                            // false. Errors are only logged and leave it unchanged.
                            mCartViewModel.setEmailPromoConsent(false);
                            Logger.d("completing update messaging preferences onComplete()");
                        }

                        @Override
                        public void onError(Throwable error) {
                            Logger.d("completing update messaging preferences onError()");
                        }
                    });
        }
    }

    /**
     * Validation needs both the session feature check and a supported country. A null view model,
     * address or country leaves countryIsOK false, so the result is false.
     */
    private boolean isAddressValidationEnabled() {
        boolean flag = AddressValidationUtils.experianEnabled(mSession);
        boolean countryIsOK = false;
        if (mCartViewModel != null && (mCartViewModel.getAddressType() != null) && (mCartViewModel.getAddressType().getCountry() != null)) {
            countryIsOK = AddressValidationUtils.isCountrySupported(mCartViewModel.getAddressType().getCountry());
        }
        return flag && countryIsOK;
    }

    /**
     * Event names passed to the reporter by the three report methods above.
     */
    private static final String ORDER_PLACE_STARTED = "order_place_started";
    private static final String PAYPAL_LOGIN_FLOW = "order_paypal_login_flow";
    private static final String AFTERPAY_LOGIN_FLOW = "order_afterpay_login_flow";
}
