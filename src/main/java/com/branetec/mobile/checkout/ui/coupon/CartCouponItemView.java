/*
 * Shows one promotion in the cart's coupon list, either as applied or as failed, with a remove
 * control. The parent calls showSuccessCoupon or showErrorCoupon, and each stores the coupon name
 * and a success flag that the remove click reads later. Removing a successful coupon first asks
 * for confirmation, unless the stored don't-show-again preference is set. A failed coupon is
 * removed at once. Removal drops the matching promotion from the shared cart model and asks the
 * activity to update the cart data.
 */
package com.branetec.mobile.checkout.ui.coupon;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.d0;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.PromotionCodesType;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.ui.ShoppingCartActivity;
import com.branetec.mobile.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.checkout.ui.viewModels.ShoppingCartViewModel;

import java.util.ArrayList;

public class CartCouponItemView extends LinearLayout {

    /**
     * Key in the "AppParameters" preferences; true means removing a successful coupon skips the
     * confirmation dialog.
     */
    private static final String PREF_CHANGE_COUPON_REMOVING_DIALOG = "PREF_CHANGE_COUPON_REMOVING_DIALOG";
    private ImageView mCouponItemSuccessIcon;
    private View mCouponRemoveIcon;
    private TextView mCouponDetailsText;

    /**
     * Both fields are written only by showErrorCoupon and showSuccessCoupon, and are read when the
     * remove icon is clicked.
     */
    private boolean mIsSuccessfulCoupon;
    private String mCouponName;

    private ShoppingCartViewModel mShoppingCartViewModel;
    private ShoppingCartActivity mShoppingCartActivity;

    public CartCouponItemView(Context context) {
        super(context);

        init();
    }

    public CartCouponItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CartCouponItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // Views, listener and view model are set up only when the view sits directly in
        // ShoppingCartActivity; the show methods rely on the child views found in initViews.
        if (getContext() instanceof ShoppingCartActivity) {
            mShoppingCartActivity = (ShoppingCartActivity) getContext();
            mShoppingCartViewModel = d0.c((FragmentActivity)getContext()).a(ShoppingCartViewModel.class);

            initViews();
        }
    }

    private void initUIListeners() {
        mCouponRemoveIcon.setOnClickListener(view -> {
            HeapInternal.capture_android_view_View_OnClickListener_onClick(view);
            // The branch depends on whichever show method ran last: applied coupons get a
            // confirmation step, failed ones are dropped directly.
            if (mIsSuccessfulCoupon) {
                showRemovingCouponWarning();
            } else {
                removeCouponFromOrder();
            }
        });
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With this view as root, the layout is attached to this LinearLayout, so the returned
        // view is this view itself.
        View couponItemView =  inflater.inflate(R.layout.coupon_code_item_view_layout, this);

        mCouponItemSuccessIcon = couponItemView.findViewById(R.id.couponItemSuccessIcon);
        mCouponRemoveIcon = couponItemView.findViewById(R.id.couponItemRemoveIcon);
        mCouponDetailsText = couponItemView.findViewById(R.id.couponItemDetails);

        initUIListeners();
    }

    private void removeCouponFromOrder() {
        // Iterates over a copy so the live list can be changed inside the loop. The break removes
        // only the first case-insensitive name match: with [SAVE10, save10] and name "SAVE10",
        // only the first entry goes.
        for (PromotionCodesType promotionCodesType : new ArrayList<>(mShoppingCartViewModel.getCart().getPromotionCodesList())) {
            if (promotionCodesType.getPromotionName().equalsIgnoreCase(mCouponName)) {
                mShoppingCartViewModel.getCart().getPromotionCodesList().remove(promotionCodesType);
                break;
            }
        }

        // The activity is asked to update the cart even when no promotion matched the name.
        mShoppingCartActivity.updateCartData();
    }

    private void showRemovingCouponWarning() {
        // Defaults to false, so the dialog appears until the user confirms once with the checkbox
        // ticked.
        boolean dontShowAgain = getContext().getSharedPreferences("AppParameters", Context.MODE_PRIVATE).getBoolean(PREF_CHANGE_COUPON_REMOVING_DIALOG, false);
        if (!dontShowAgain) {
            BranetecDialogFragment dialogFragment = new BranetecDialogFragment();
            dialogFragment.setCancelable(true);
            dialogFragment.setPrimaryButtonTextResourceId(R.string.sf_coupon_code_remove_dialog_accept);
            dialogFragment.setSecondaryButtonTextResourceId(R.string.cancel_button);
            // The title is the coupon name in single quotes, for example 'SAVE10'.
            dialogFragment.setTitleTextString("'" + mCouponName + "'");
            dialogFragment.setMessageTextResourceId(R.string.sf_coupon_code_remove_dialog_text);
            dialogFragment.setDontShowAgainCheckBoxVisible(true);
            dialogFragment.setDialogFragmentListener(new BranetecDialogFragment.DialogFragmentListener() {
                @Override
                public void clickedPrimaryButton(boolean dontShowAgain) {
                    SharedPreferences storedPreferences = getContext().getSharedPreferences("AppParameters", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editAppParameters = storedPreferences.edit();
                    // The checkbox state is stored only when the user confirms; cancelling leaves
                    // the preference unchanged and keeps the coupon.
                    editAppParameters.putBoolean(PREF_CHANGE_COUPON_REMOVING_DIALOG, dontShowAgain);
                    editAppParameters.apply();

                    removeCouponFromOrder();
                }

                @Override
                public void clickedSecondaryButton(boolean dontShowAgain) {
                    //Nothing to do, the coupon is kept
                }
            });
            dialogFragment.show(mShoppingCartActivity.getSupportFragmentManager(), "");

        } else {
            removeCouponFromOrder();
        }
    }

    public void showErrorCoupon(String promoName, int errorResource) {
        mCouponItemSuccessIcon.setVisibility(GONE);
        mCouponRemoveIcon.setVisibility(VISIBLE);
        // getDimension already returns pixels, so the size is applied in PX units to avoid scaling
        // it twice.
        mCouponDetailsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sf_small_font_dim));

        // Builds text such as "SAVE10 - " followed by the localized error message for the given
        // resource.
        String textWithError = String.format("%s - %s", promoName, getResources().getString(errorResource));
        HeapInternal.suppress_android_widget_TextView_setText(mCouponDetailsText, textWithError);
        mCouponDetailsText.setTextColor(getResources().getColor(R.color.sf_bright_failed_order_message_txt_color));

        // Marked as failed, so a later remove click skips the confirmation dialog.
        mIsSuccessfulCoupon = false;
        mCouponName = promoName;
    }

    public void showSuccessCoupon(String promoName) {
        mCouponItemSuccessIcon.setVisibility(VISIBLE);

        HeapInternal.suppress_android_widget_TextView_setText(mCouponDetailsText, promoName);
        mCouponDetailsText.setTextColor(getResources().getColor(R.color.sf_small_font_color));
        mCouponDetailsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sf_small_font_dim));

        mCouponRemoveIcon.setVisibility(VISIBLE);

        mIsSuccessfulCoupon = true;
        mCouponName = promoName;
    }
}
