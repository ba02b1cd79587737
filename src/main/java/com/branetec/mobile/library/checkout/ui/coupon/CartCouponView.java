package com.branetec.mobile.library.checkout.ui.coupon;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.branetec.android.generated.v2.bean.ErrorsType;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.PromotionCodesType;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.internal.exception.util.CErrorCodesMessageMapping;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.AReporter;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.ShoppingCartActivity;
import com.branetec.mobile.library.checkout.ui.viewModels.ShoppingCartViewModel;
import com.branetec.mobile.library.checkout.util.CClearableEditText;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.OrderUtils;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Custom {@link LinearLayout} which displays the coupon code system to the user.
 * </p>
 */

public class CartCouponView extends LinearLayout {

    /**
     * Compared case-insensitively with the first error's commerce code. Coupons failing with this
     * code never get an item view. They are pulled from the cart and put back into the text field
     * instead.
     */
    private static final String INAVLID_PROMO_ERROR_CODE = "InvalidPromotion";

    private ShoppingCartViewModel mShoppingCartViewModel;
    private ShoppingCartActivity mShoppingCartActivity;

    private LinearLayout mCouponListLayout;
    private TextView mTemporaryText;
    private Button mApplyButton;
    private CClearableEditText mCouponField;

    public CartCouponView(Context context) {
        super(context);
        init();
    }

    public CartCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CartCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Same precondition as the item view: the layout is only built when hosted by
        // ShoppingCartActivity.
        if (getContext() instanceof ShoppingCartActivity) {
            mShoppingCartActivity = (ShoppingCartActivity) getContext();
            mShoppingCartViewModel = new ViewModelProvider((FragmentActivity) getContext()).get(ShoppingCartViewModel.class);
            initViews();
        }
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.coupon_code_view_layout, this);
        // Setup our component views
        TextView title = view.findViewById(R.id.couponViewTitle);
        FontUtils.setCustomFontBold(title);
        mTemporaryText = view.findViewById(R.id.couponViewTemporaryMessage);
        FontUtils.setCustomFontRegular(mTemporaryText);
        mCouponField = view.findViewById(R.id.couponViewCouponField);
        FontUtils.setCustomFontRegular(mCouponField);
        mApplyButton = view.findViewById(R.id.couponViewApplyButton);
        FontUtils.setCustomFontBold(mApplyButton);
        mApplyButton.setContentDescription(getContext().getString(R.string.accessibility_cart_apply_coupon_button));
        mCouponListLayout = view.findViewById(R.id.couponViewCouponListLayout);
        // The message is stored in the view model before a cart refresh and used here once.
        // Clearing it afterwards keeps later inflations from showing it again.
        showTemporaryMessageOnRefresh();
    }

    private void showTemporaryMessageOnRefresh() {
        if (mShoppingCartViewModel.getTemporaryCouponMessageAfterRefresh() != null){
            showTemporarySuccess(mShoppingCartViewModel.getTemporaryCouponMessageAfterRefresh());
            mShoppingCartViewModel.setTemporaryCouponMessageAfterRefresh(null);
        }
    }

    /**
     * Initialises the UI components onClick listeners
     */
    public void initUI() {
        mApplyButton.setOnClickListener((view) -> {
            // Guests never claim a code and the field text is ignored. A non-guest with an empty
            // field gets no action at all.
            if (mShoppingCartViewModel.isGuest()) {
                // Login as guest when the user clicks on Apply
                mShoppingCartActivity.showProgress();
                runGuestLogin();
            } else if (!TextUtils.isEmpty(mCouponField.getText())) {
                CUiUtils.dismissKeyboard(mShoppingCartActivity, mCouponField);
                claimPin();
            }
        });
        mCouponField.setOnEditorActionListener((v, actionId, event) -> {
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs. The enabled check keeps Done from firing a disabled button.
            if (actionId == EditorInfo.IME_ACTION_DONE && mApplyButton.isEnabled()) {
                mApplyButton.performClick();
            }
            return false;
        });
        if (mShoppingCartViewModel.isGuest()) {
            // For guests the field cannot take focus, so a tap starts login instead of text entry.
            mCouponField.setFocusable(false);
            mCouponField.setOnClickListener((view) -> runGuestLogin());
        }
        else {
            mCouponField.setFocusable(true);
        }
    }

    /**
     * Runs the guest login flow if the user taps on Apply with a guest order
     */
    protected void runGuestLogin() {
        mShoppingCartActivity.launchLogin(mShoppingCartViewModel.getCart().get_id(), CommonSettingsPreferences.getAppLocale(getContext()));
    }

    //If the claim succeeds, we will be returned the promo Ids for the pin codes
    //that were added to the account.  Update the order and check if they are applied on the order
    //or not
    private void checkForPinInOrder(Order order, final List<Long> pinPromotionsApplied) {
        final boolean isPinCodesAppliedInOrder = OrderUtils.isPromotionAppliedToOrder(order, pinPromotionsApplied);

        reportPinCodeToSplunk(pinPromotionsApplied, isPinCodesAppliedInOrder);

        if (isPinCodesAppliedInOrder) {
            // Not shown directly. It is stored and then displayed by showTemporaryMessageOnRefresh
            // the next time this view initialises. Progress is not hidden on this branch.
            mShoppingCartViewModel.setTemporaryCouponMessageAfterRefresh(R.string.sf_coupon_code_applied_to_order);
            // If we apply the pin codes to the order, notify user with failure/success symbol next to each coupon item view
            mShoppingCartActivity.refreshCartData();
        }
        else {
            showTemporarySuccess(R.string.sf_coupon_code_applied_to_account);
            mShoppingCartActivity.hideProgress();
        }
    }

    private void reportPinCodeToSplunk(List<Long> promoIds, boolean isPinCodesAppliedInOrder){
        // A null or empty list sends no event.
        if(promoIds != null && promoIds.size() != 0){
            JSONObject jsonData = new JSONObject();

            try {
                jsonData.put("PinCodes", promoIds);
                jsonData.put("AppliedToOrder", Boolean.toString(isPinCodesAppliedInOrder));
                SplunkReporter.getInstance().reportEvent(getContext(), SFSessionManager.getActiveSession(),
                        "pin_entered", jsonData, AReporter.LogLevel.VERBOSE);
            } catch (JSONException e) {
                Logger.e(e);
            }

        }
    }

    private void claimPin() {
        // Progress is hidden in both branches of checkForPinInOrder and in the refresh error path.
        mShoppingCartActivity.showProgress();

        mShoppingCartActivity.getDisposables()
                .add(mShoppingCartViewModel.claimPromotionPin(mCouponField.getText().toString().trim())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<List<Long>>() {

                            @Override
                            public void onSuccess(List<Long> pinPromotionsApplied) {
                                // If the claim succeeded, refresh the order and check if the Pins applied are actually applied on the order
                                updateOrderAndCheckForPin(pinPromotionsApplied);
                            }

                            @Override
                            public void onError(Throwable e) {
                                //If the claim fails we retry through the order since if the promo applied
                                //on the account it will be applied to the order if it is applicable
                                claimCoupon();
                            }
                        })
        );
    }

    private void claimCoupon(){
        // The field is read again here, so it uses whatever text it holds when the claim error
        // arrives.
        OrderUtils.applyPromotionCodesList(mShoppingCartViewModel.getCart(), mCouponField.getText().toString().trim());
        mShoppingCartActivity.updateCartData();
    }

    private void updateOrderAndCheckForPin(final List<Long> pinPromotionsApplied) {
        mShoppingCartActivity.getDisposables()
                .add(mShoppingCartViewModel.getCartAsync()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableCompletableObserver() {
                            @Override
                            public void onComplete() {
                                // Reads the cart held by the view model once the async load
                                // completes.
                                checkForPinInOrder(mShoppingCartViewModel.getCart(), pinPromotionsApplied);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // If the refresh fails or the update fails, we are left in an unknown state
                                // we must inform the user of the failure to do anything
                                mShoppingCartActivity.hideProgress();
                                mShoppingCartActivity.handleDataError(e, "Could not update order to check for pin");
                            }
                        })
        );
    }



    /**
     * Display the coupons attached to the order in the UI using {@link CartCouponItemView}
     * If the promotion has errors, call {@link #handleFailedCoupon(PromotionCodesType)} using the first error code (usually the one we keep)
     * Otherwise display the promotion code using {@link #handleSuccessfulCoupon(PromotionCodesType)}
     * @param order - the {@link com.branetec.android.generated.v2.bean.Order} we want to display the coupons for
     */
    public void displayCoupons (final Order order) {
        try {
            // Cleared first so repeated calls rebuild the list rather than append duplicate items.
            mCouponListLayout.removeAllViews();

            // A null order or a null or empty list hides the list and switches to the empty hint.
            if (order != null && order.getPromotionCodesList() != null && order.getPromotionCodesList().size() > 0) {
                for (PromotionCodesType promotionCodesType : order.getPromotionCodesList()) {
                    if (promotionCodesType.getErrorsList() != null && promotionCodesType.getErrorsList().size() != 0) {
                        handleFailedCoupon(promotionCodesType);
                    }
                    else {
                        handleSuccessfulCoupon(promotionCodesType);
                    }
                }
                // Runs after the loop because handleFailedCoupon skips InvalidPromotion entries,
                // leaving them to be handled here.
                handleInvalidErrorCoupons(order.getPromotionCodesList());
                mCouponListLayout.setVisibility(VISIBLE);
                mCouponField.setHint(R.string.sf_coupon_code_hint);
            }
            else {
                mCouponListLayout.setVisibility(GONE);
                mCouponField.setHint(R.string.sf_coupon_code_hint_empty);
            }
        }
        catch (Exception e){
            Logger.e(e);
        }
    }

    /**
     * Iterates through all of the promotion codes list attached to the order and finds which ones have errors with name {@link #INAVLID_PROMO_ERROR_CODE}
     * We handle InvalidPromotion error codes in a unique way:
     * <p>We remove the promotion code from the order and set the text field to the value in error,
     * notifying the user of the error using {@link #showTemporaryError(int)}</p>
     * @param couponList - the list of the coupons attached to the order
     */
    private void handleInvalidErrorCoupons(List<PromotionCodesType> couponList) {

        boolean invalidErrorFound = false;
        // A copy is iterated because matching entries are removed from the view model's cart list
        // inside the loop.
        List<PromotionCodesType> tempCouponList = new ArrayList<>(couponList);
        for (PromotionCodesType promotionCodesType : tempCouponList) {
            if(promotionCodesType.getErrorsList() != null && promotionCodesType.getErrorsList().size() > 0) {
                ErrorsType firstError = promotionCodesType.getErrorsList().get(0);
                // Only the first error is checked. A coupon whose InvalidPromotion error is not
                // first is shown as an ordinary failed item.
                if (firstError.getCommerceErrorCode().equalsIgnoreCase(INAVLID_PROMO_ERROR_CODE)){
                    showTemporaryError(CErrorCodesMessageMapping.getUserFriendlyErrorMessage(firstError.getCommerceErrorCode()));
                    // With several invalid coupons, the field and message end up holding the last
                    // one found.
                    mCouponField.setText(promotionCodesType.getPromotionName());
                    mCouponField.setErrorBackground();
                    mShoppingCartViewModel.getCart().getPromotionCodesList().remove(promotionCodesType);
                    invalidErrorFound = true;
                }
            }

        }
        // If we removed a coupon, update the cart in the backend to remove the invalid coupon from the cart
        if (invalidErrorFound){
            // The backend update is only sent when something was removed. The local list has
            // already changed by this point.
            mShoppingCartActivity.getDisposables()
                    .add(mShoppingCartViewModel.updateCart()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new DisposableCompletableObserver() {
                                @Override
                                public void onComplete() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    mShoppingCartActivity.handleDataError(e, "Could not remove invalid coupon from order");
                                }
                            })
            );
        }
    }

    /****************************************************/
    /* ======================================== UI ======================================== */
    /****************************************************/
    /**
     * Displays a temporary error under the Apply button in red text stating the error in the clear
     *
     * @param resourceId - the id of the resource to display to the user
     */
    private void showTemporaryError(final int resourceId) {
        mTemporaryText.setVisibility(VISIBLE);
        mTemporaryText.setTextColor(getResources().getColor(R.color.sf_bright_failed_order_message_txt_color));
        mTemporaryText.setText(resourceId);
    }

    /**
     * Displays a temporary success message informing the user the claim was successful and the coupon
     * was added to their account or order
     */
    private void showTemporarySuccess(final int resourceId) {
        mTemporaryText.setVisibility(VISIBLE);
        mTemporaryText.setTextColor(getResources().getColor(R.color.sf_promo_green));
        mTemporaryText.setText(resourceId);
    }

    /**
     * Handles a {@link com.branetec.android.generated.v2.bean.PromotionCodesType} error <p>
     * Converts the error to a user-friendly message using {@link CErrorCodesMessageMapping} which will
     * be displayed to the user</p>
     * @param promotionCodesType the {@link com.branetec.android.generated.v2.bean.PromotionCodesType} type containing error
     */
    private void handleFailedCoupon(final PromotionCodesType promotionCodesType) {
        // The caller only passes promotions with a non-empty error list, and only the first error
        // is shown.
        ErrorsType error = promotionCodesType.getErrorsList().get(0);
        // InvalidPromotion coupons get no item here; handleInvalidErrorCoupons processes them
        // after the loop.
        if (!error.getCommerceErrorCode().equalsIgnoreCase(INAVLID_PROMO_ERROR_CODE)){
            CartCouponItemView couponItemView = new CartCouponItemView(getContext());
            couponItemView.showErrorCoupon(promotionCodesType.getPromotionName(), CErrorCodesMessageMapping.getUserFriendlyErrorMessage(error.getCommerceErrorCode()));
            mCouponListLayout.addView(couponItemView);
        }
    }

    /**
     * Displays a successful {@link com.branetec.android.generated.v2.bean.PromotionCodesType} using a {@link CartCouponItemView}
     * @param promotionCodesType - the {@link com.branetec.android.generated.v2.bean.PromotionCodesType} to display
     */
    private void handleSuccessfulCoupon(final PromotionCodesType promotionCodesType) {
        CartCouponItemView couponItemView = new CartCouponItemView(getContext());
        couponItemView.showSuccessCoupon(promotionCodesType.getPromotionName());
        mCouponListLayout.addView(couponItemView);
    }
}
