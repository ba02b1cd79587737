package com.branetec.mobile.library.checkout.ui.coupon;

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
import androidx.lifecycle.ViewModelProvider;

import com.branetec.android.generated.v2.bean.PromotionCodesType;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.ui.ShoppingCartActivity;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.checkout.ui.viewModels.ShoppingCartViewModel;
import com.branetec.mobile.library.commons.Util.FontUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Custom {@link LinearLayout} display the coupon code / pin {@link com.branetec.android.generated.v2.bean.PromotionCodesType} {@link String}
 * along with a removal button to remove the item from the order object
 * </p>
 */

public class CartCouponItemView extends LinearLayout {

    /**
     * Key in the "AppParameters" preferences. When true, removing an applied coupon skips the
     * warning dialog. It defaults to false when absent.
     */
    private static final String PREF_CHANGE_COUPON_REMOVING_DIALOG = "PREF_CHANGE_COUPON_REMOVING_DIALOG";

    private ShoppingCartViewModel mShoppingCartViewModel;
    private ShoppingCartActivity mShoppingCartActivity;

    private TextView mCouponDetailsText;
    private ImageView mCouponItemSuccessIcon;
    private View mCouponRemoveIcon;

    // We keep record of the name in case the text view contains markup (fails message)
    private String mCouponName;
    private boolean mIsSuccessfulCoupon;

    public CartCouponItemView (Context context) {
        super(context);
        init();
    }

    public CartCouponItemView (Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CartCouponItemView (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout is only inflated when hosted by ShoppingCartActivity. Under any other context
        // the child views stay null, so the show methods must only be called on views created with
        // that activity.
        if (getContext() instanceof ShoppingCartActivity) {
            mShoppingCartActivity = (ShoppingCartActivity) getContext();
            // The provider is scoped to the activity, so this returns the same
            // ShoppingCartViewModel the activity and CartCouponView use, and removals here edit
            // that shared cart.
            mShoppingCartViewModel = new ViewModelProvider((FragmentActivity) getContext()).get(ShoppingCartViewModel.class);
            initViews();
        }
    }

    /**
     * Initializes UI listeners for the remove coupon icon
     * Remove coupon process :
     * 1- Removing a failed coupon will remove the coupon without warning/dialog
     * 2- Removing a successful coupon will show a warning/dialog to remove the coupon and update
     * the order . There is a checkbox below the dialog to not show the warning the next time
     */

    private void initUIListeners() {
        mCouponRemoveIcon.setOnClickListener((view) -> {
            // This flag is set by the last show call and defaults to false, so a failed coupon is
            // removed at once with no confirmation.
            if (!mIsSuccessfulCoupon) {
                removeCouponFromOrder();
            }
            else {
                showRemovingCouponWarning();
            }
   
        });
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.coupon_code_item_view_layout, this);
        // Setup our component views
        mCouponItemSuccessIcon = view.findViewById(R.id.couponItemSuccessIcon);
        mCouponRemoveIcon = view.findViewById(R.id.couponItemRemoveIcon);
        mCouponDetailsText = view.findViewById(R.id.couponItemDetails);
        initUIListeners();
    }

    /**
     * Removes the {@link com.branetec.android.generated.v2.bean.PromotionCodesType} from the {@link com.branetec.android.generated.v2.bean.Order} and
     * updates the cart using {@link ShoppingCartActivity#updateCartData()}
     */
    private void removeCouponFromOrder() {
        // Iterating a copy lets the live list be modified inside the loop. The break means only
        // the first case-insensitive match is removed, even if several entries share the name.
        List<PromotionCodesType> promotionCodesList = new ArrayList<>(mShoppingCartViewModel.getCart().getPromotionCodesList());
        for (PromotionCodesType promotionCodesType : promotionCodesList) {
            if (promotionCodesType.getPromotionName().equalsIgnoreCase(mCouponName)) {
                mShoppingCartViewModel.getCart().getPromotionCodesList().remove(promotionCodesType);
                break;
            }
        }
        // Runs even when no entry matched, for example when mCouponName is null.
        mShoppingCartActivity.updateCartData();
    }
    /**
     * Displays a dialog if the user tries to remove a coupon code that was successfully added to the order
     * The {@link BranetecDialogFragment} contains a checkbox to not display the dialog the next time
     * We keep a reference of this using a {@link android.content.SharedPreferences} which we keep here in {@link #PREF_CHANGE_COUPON_REMOVING_DIALOG}
     */
    private void showRemovingCouponWarning() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("AppParameters", Context.MODE_PRIVATE);
        // The warning is shown until the user accepts it with "don't show again" ticked.
        if (!sharedPreferences.getBoolean(PREF_CHANGE_COUPON_REMOVING_DIALOG, false)) {
            BranetecDialogFragment branetecDialogFragment = new BranetecDialogFragment();
            branetecDialogFragment.setCancelable(true);
            branetecDialogFragment.setPrimaryButtonTextResourceId(R.string.sf_coupon_code_remove_dialog_accept);
            branetecDialogFragment.setSecondaryButtonTextResourceId(R.string.cancel_button);
            // The name is wrapped in quotes for the title, e.g. SAVE10 becomes 'SAVE10'.
            branetecDialogFragment.setTitleTextString("'" + mCouponName + "'");
            branetecDialogFragment.setMessageTextResourceId(R.string.sf_coupon_code_remove_dialog_text);
            branetecDialogFragment.setDontShowAgainCheckBoxVisible(true);
            branetecDialogFragment.setDialogFragmentListener(new BranetecDialogFragment.DialogFragmentListener() {
                @Override
                public void clickedPrimaryButton(boolean dontShowAgainIsChecked) {
                    SharedPreferences.Editor prefEditor = getContext().getSharedPreferences("AppParameters", Context.MODE_PRIVATE).edit();
                    // Written only on accept. Cancelling leaves the stored value unchanged, so the
                    // warning appears again next time.
                    prefEditor.putBoolean(PREF_CHANGE_COUPON_REMOVING_DIALOG, dontShowAgainIsChecked);
                    prefEditor.apply();
                    // We proceed with the removal if the user accepted the warning
                    removeCouponFromView(CartCouponItemView.this);
                }

                @Override
                public void clickedSecondaryButton(boolean dontShowCheckBoxChecked) {
                    //Do nothing this action will dismiss the actual dialog and will not do anything
                }
            });
            branetecDialogFragment.show(mShoppingCartActivity.getSupportFragmentManager(),"RemoveCouponWarning");
        }
        else {
            removeCouponFromOrder();
        }
    }

    /**
     * Called from the dialog listener with the outer view, so removal runs against this item's
     * mCouponName.
     */
    private static void removeCouponFromView(CartCouponItemView couponItemView) {
        couponItemView.removeCouponFromOrder();
    }

    /* ========================== PUBLIC METHODS ================================= */
    /**
     * Displays the coupon details with an icon to remove it from the order
     *
     * @param coupon {@link String} the coupon code
     */
    public void showSuccessCoupon(final String coupon) {
        mCouponItemSuccessIcon.setVisibility(VISIBLE);
        mCouponDetailsText.setText(coupon);
        FontUtils.setCustomFontRegular(mCouponDetailsText);
        mCouponDetailsText.setTextColor(getResources().getColor(R.color.sf_small_font_color));
        mCouponDetailsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sf_small_font_dim));
        mCouponRemoveIcon.setVisibility(VISIBLE);
        mIsSuccessfulCoupon = true;
        // The raw code is kept separately because removal matches on it, not on the displayed
        // text.
        mCouponName = coupon;
    }

    /**
     * Displays the coupon details with an icon to remove it from the order, along with a failure message
     * corresponding to the error code passed in argument
     *
     * @param coupon {@link String} the coupon code
     * @param errorMessageId the resource id for the error to display to the user
     */
    public void showErrorCoupon(final String coupon, final int errorMessageId) {
        mCouponItemSuccessIcon.setVisibility(GONE);
        mCouponRemoveIcon.setVisibility(VISIBLE);
        mCouponDetailsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sf_small_font_dim));
        // The displayed text joins code and message, e.g. "SAVE10 - <message>", which is why
        // mCouponName holds the bare code.
        mCouponDetailsText.setText(String.format("%s - %s", coupon, getResources().getString(errorMessageId)));
        mCouponDetailsText.setTextColor(getResources().getColor(R.color.sf_bright_failed_order_message_txt_color));
        FontUtils.setCustomFontRegular(mCouponDetailsText);
        mIsSuccessfulCoupon = false;
        mCouponName = coupon;
    }

}
