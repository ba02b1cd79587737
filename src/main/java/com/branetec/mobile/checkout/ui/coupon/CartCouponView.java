/*
 * Provides the shopping cart's coupon entry field, its apply button and the list of promotions on
 * the order. After construction, the host must call initUI to wire the button and field; guests
 * are sent to login instead of applying a code. An entered code is first claimed as a PIN through
 * the view model. On success the cart is reloaded to see whether the PIN's promotions reached the
 * order; on error the text is added to the cart as an ordinary promotion code. displayCoupons
 * rebuilds the rows from an order, and a success message meant to outlive a refresh is parked in
 * the view model.
 */
package com.branetec.mobile.checkout.ui.coupon;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.d0;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.ErrorsType;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.PromotionCodesType;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.internal.exception.util.CErrorCodesMessageMapping;
import com.branetec.mobile.checkout.internal.reporting.Splunk.AReporter;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.ui.ShoppingCartActivity;
import com.branetec.mobile.checkout.ui.viewModels.ShoppingCartViewModel;
import com.branetec.mobile.checkout.util.CClearableEditText;
import com.branetec.mobile.checkout.util.CUiUtils;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.checkout.util.FontUtils;
import com.branetec.mobile.checkout.util.OrderUtils;

import f.a.d1.b_2;
import f.a.s0.d.a_2;
import f.a.z0.c_2;
import f.a.z0.f_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CartCouponView extends LinearLayout {

    /**
     * Commerce error code whose promotions are not listed as rows; they are shown in the input
     * field and removed from the cart.
     */
    private static final String INAVLID_PROMO_ERROR_CODE = "InvalidPromotion";
    private CClearableEditText mCouponField;
    private TextView mApplyButton, mTemporaryText;
    private LinearLayout mCouponListLayout;
    private ShoppingCartViewModel mShoppingCartViewModel;
    private ShoppingCartActivity mShoppingCartActivity;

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
        // Same hosting rule as the coupon rows: nothing is inflated unless the context is
        // ShoppingCartActivity.
        if (getContext() instanceof ShoppingCartActivity) {
            mShoppingCartActivity = (ShoppingCartActivity) getContext();
            mShoppingCartViewModel = d0.c((FragmentActivity)getContext()).a(ShoppingCartViewModel.class);

            initViews();
        }
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View couponView = inflater.inflate(R.layout.coupon_code_view_layout, this);

        TextView couponViewTextView = couponView.findViewById(R.id.couponViewTitle);

        mTemporaryText = couponView.findViewById(R.id.couponViewTemporaryMessage);
        mCouponField = couponView.findViewById(R.id.couponViewCouponField);
        mApplyButton = couponView.findViewById(R.id.couponViewApplyButton);
        mCouponListLayout = couponView.findViewById(R.id.couponViewCouponListLayout);

        FontUtils.setCustomFontBold(couponViewTextView);
        FontUtils.setCustomFontRegular(mTemporaryText);
        FontUtils.setCustomFontRegular(mCouponField);
        FontUtils.setCustomFontBold(mApplyButton);

        // Shows, once, a message that an earlier instance parked in the view model before the cart
        // was refreshed.
        showTemporaryMessageOnRefresh();
    }

    private void showTemporaryMessageOnRefresh() {
        if (mShoppingCartViewModel.getTemporaryCouponMessageAfterRefresh() != null) {
            showTemporarySuccess(mShoppingCartViewModel.getTemporaryCouponMessageAfterRefresh());
            // Cleared right after display, so the message appears for only one construction.
            mShoppingCartViewModel.setTemporaryCouponMessageAfterRefresh(null);
        }
    }

    /**
     * Listeners are not set during construction; this must run after the views exist.
     */
    public void initUI() {
        mApplyButton.setOnClickListener(view -> {
            HeapInternal.capture_android_view_View_OnClickListener_onClick(view);
            // Guests get the login flow and any typed text is ignored; for signed-in users an
            // empty field makes the click do nothing.
            if (mShoppingCartViewModel.isGuest()) {
                mShoppingCartActivity.showProgress();
                runGuestLogin();
            } else if (!TextUtils.isEmpty(mCouponField.getText())) {
                CUiUtils.dismissKeyboard(mShoppingCartActivity, mCouponField);
                claimPin();
            }
        });

        // The keyboard's Done action follows the same path as tapping the enabled apply button;
        // returning false leaves the action unconsumed.
        mCouponField.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (mApplyButton.isEnabled()) {
                    mApplyButton.performClick();
                }
            }
            return false;
        });

        // For guests the field cannot take focus, so tapping it opens login instead of the
        // keyboard.
        if (mShoppingCartViewModel.isGuest()) {
            mCouponField.setFocusable(false);
            mCouponField.setOnClickListener(view -> {
                HeapInternal.capture_android_view_View_OnClickListener_onClick(view);
                runGuestLogin();
            });
        } else {
            mCouponField.setFocusable(true);
        }
    }

    protected void runGuestLogin() {
        // Login receives the cart id and the app locale.
        mShoppingCartActivity.launchLogin(mShoppingCartViewModel.getCart().get_id(),CommonSettingsPreferences.getAppLocale(getContext()));
    }

    private void claimPin()
    {
        // The progress indicator shown here is hidden in this class only on the reload-error and
        // applied-to-account paths.
        mShoppingCartActivity.showProgress();
        // The subscription is added to the activity's disposables. The code is trimmed first, so "
        // ABC12 " is claimed as "ABC12".
        mShoppingCartActivity.getDisposables().b(mShoppingCartViewModel.claimPromotionPin(mCouponField.getText().toString().trim())
                .b1(b_2.d())
                .G0(a_2.c())
                .c1(new f_2<List<Long>>()
                {
                    @Override
                    public void onSuccess(List<Long> pinPromotionsApplied) {
                        //successfully applied pin code to account
                        updateOrderAndCheckForPin(pinPromotionsApplied);
                    }

                    // Any failure of the PIN claim, whatever its cause, falls back to treating the
                    // text as a coupon code.
                    @SuppressWarnings("ThrowableNotThrown")
                    @Override
                    public void onError(Throwable throwable) {
                        //could not apply pin code - try just using it as a coupon
                        claimCoupon();
                    }

                }));
    }

    private void claimCoupon()
    {
        // Reads the field again, adds the trimmed text to the cart's promotion codes, then lets
        // the activity push the updated cart.
        OrderUtils.applyPromotionCodesList(mShoppingCartViewModel.getCart(), mCouponField.getText().toString().trim());
        mShoppingCartActivity.updateCartData();
    }

    private void updateOrderAndCheckForPin(List<Long> pinPromotionsApplied)
    {
        // Reloads the cart so the following check sees whether the claimed PIN promotions reached
        // the order.
        mShoppingCartActivity.getDisposables().b(mShoppingCartViewModel.getCartAsync()
                .J0(b_2.d())
                .n0(a_2.c())
                .K0(new c_2()
                {
                    @Override
                    public void onComplete() {
                        //successfully updated order
                        checkForPinInOrder(mShoppingCartViewModel.getCart(), pinPromotionsApplied);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        //couldn't update order to check against pin code
                        mShoppingCartActivity.hideProgress();
                        // On reload failure the progress is hidden and the error is handed to the
                        // activity with a fixed description.
                        mShoppingCartActivity.handleDataError(throwable, "Could not update order to check for pin");

                    }
                }));
    }

    private void checkForPinInOrder(Order order, List<Long> pinPromotions)
    {
        boolean pinAppliedToOrder;
        // Checks whether any of the promotion ids returned by the PIN claim appear on the reloaded
        // order.
        pinAppliedToOrder = OrderUtils.isPromotionAppliedToOrder(order, pinPromotions);

        // The event is reported before branching, so both outcomes are logged.
        reportPinCodeToSplunk(pinPromotions, pinAppliedToOrder);

        if (pinAppliedToOrder) {
            //entered code was applied to order
            mShoppingCartViewModel.setTemporaryCouponMessageAfterRefresh(R.string.sf_coupon_code_applied_to_order);
            // The success text is parked for showTemporaryMessageOnRefresh rather than shown now,
            // and progress is left to the refresh.
            mShoppingCartActivity.refreshCartData();

        } else {
            //entered code was applied to account
            showTemporarySuccess(R.string.sf_coupon_code_applied_to_account);
            // No refresh is needed when the code only went to the account, so the message shows
            // immediately and progress is hidden here.
            mShoppingCartActivity.hideProgress();
        }
    }

    /**
     * Error and success share one text view and differ only in colour; the text stays visible
     * after it is set.
     */
    private void showTemporaryError(int stringRes) {
        mTemporaryText.setVisibility(View.VISIBLE);
        mTemporaryText.setTextColor(getResources().getColor(R.color.sf_bright_failed_order_message_txt_color));
        HeapInternal.suppress_android_widget_TextView_setText(mTemporaryText, stringRes);
    }

    private void showTemporarySuccess(int stringRes) {
        mTemporaryText.setVisibility(View.VISIBLE);
        mTemporaryText.setTextColor(getResources().getColor(R.color.sf_promo_green));
        HeapInternal.suppress_android_widget_TextView_setText(mTemporaryText, stringRes);
    }

    /**
     * Clears and rebuilds every row on each call. A null order, or one without promotions, hides
     * the list and uses the empty-state hint.
     */
    public void displayCoupons(Order order) {
        try {
            mCouponListLayout.removeAllViews();

            if (order != null && order.getPromotionCodesList() != null && order.getPromotionCodesList().size() > 0) {

                for (PromotionCodesType promo : order.getPromotionCodesList()) {
                    // A promotion with a null or empty error list counts as applied.
                    if (promo.getErrorsList() == null || promo.getErrorsList().size() == 0) {
                        //This is a successful coupon
                        handleSuccessfulCoupon(promo);
                    } else {
                        //This coupon has errors
                        handleFailedCoupon(promo);
                    }
                }

                // Runs after the rows are built, over the same order list, to handle the invalid
                // codes skipped by handleFailedCoupon.
                handleInvalidErrorCoupons(order.getPromotionCodesList());

                mCouponListLayout.setVisibility(View.VISIBLE);
                mCouponField.setHint(R.string.sf_coupon_code_hint);

            } else {
                mCouponListLayout.setVisibility(View.GONE);
                mCouponField.setHint(R.string.sf_coupon_code_hint_empty);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void handleFailedCoupon(PromotionCodesType promo) {
        // Only the first error on a promotion decides how it is shown.
        ErrorsType error = (ErrorsType) promo.getErrorsList().get(0);

        //Invalid promotions are handled separately in handleInvalidErrorCoupons, do not display them here
        if (!error.getCommerceErrorCode().equalsIgnoreCase(INAVLID_PROMO_ERROR_CODE)) {
            CartCouponItemView couponItemView = new CartCouponItemView(getContext());
            // The commerce error code is mapped to a string resource for the row's message.
            couponItemView.showErrorCoupon(promo.getPromotionName(), CErrorCodesMessageMapping.getUserFriendlyErrorMessage(error.getCommerceErrorCode()));

            mCouponListLayout.addView(couponItemView);
        }
    }

    private void handleInvalidErrorCoupons(List<PromotionCodesType> promotionCodesTypeList) {
        boolean removedCoupon = false;

        //show an error for invalid coupons and remove them from the cart
        for (PromotionCodesType promo : new ArrayList<>(promotionCodesTypeList)) {
            if (promo.getErrorsList() != null && promo.getErrorsList().size() > 0) {
                ErrorsType error = (ErrorsType) promo.getErrorsList().get(0);

                //if invalid promotion then display error in field
                if (error.getCommerceErrorCode().equalsIgnoreCase(INAVLID_PROMO_ERROR_CODE)) {
                    // Each invalid code overwrites the message and the field, so with two invalid
                    // codes the field ends up showing the last one's name.
                    showTemporaryError(CErrorCodesMessageMapping.getUserFriendlyErrorMessage(error.getCommerceErrorCode()));
                    HeapInternal.suppress_android_widget_TextView_setText(mCouponField,promo.getPromotionName());
                    mCouponField.setErrorBackground();

                    // Removes the promotion from the view model's cart, not from the order
                    // argument.
                    mShoppingCartViewModel.getCart().getPromotionCodesList().remove(promo);
                    removedCoupon = true;
                }
            }
        }

        if (removedCoupon) {
            // The cart update is sent once after the loop, however many invalid codes were
            // removed.
            mShoppingCartViewModel.updateCart().J0(b_2.d()).F0();
        }

    }

    private void handleSuccessfulCoupon(PromotionCodesType promo) {
        CartCouponItemView couponItemView = new CartCouponItemView(getContext());
        couponItemView.showSuccessCoupon(promo.getPromotionName());

        mCouponListLayout.addView(couponItemView);
    }

    private void reportPinCodeToSplunk(List<Long> pinCodes, boolean appliedToOrder) {
        // Nothing is reported for a null or empty list of PIN promotions.
        if (pinCodes != null && pinCodes.size() != 0) {
            JSONObject data = new JSONObject();
            try {
                data.put("PinCodes", pinCodes);
                // The flag is stored as the string "true" or "false", not as a JSON boolean.
                data.put("AppliedToOrder", Boolean.toString(appliedToOrder));

                // Sent as a verbose "pin_entered" event tied to the active session.
                SplunkReporter.getInstance().reportEvent(this.getContext(), SFSessionManager.getActiveSession(), "pin_entered", data, AReporter.LogLevel.VERBOSE);

            } catch (JSONException e) {
                // A JSON error only skips the report; the caller's flow continues unchanged.
                e.printStackTrace();
            }

        }
    }
}
