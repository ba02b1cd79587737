/*
 * Wraps an already inflated prints preview view and wires its menu radio buttons, the glossy/matte
 * finish choice, a quantity stepper and a Done button. A single listener factory binds each button
 * to a string tag, and a switch on that tag routes the click to tracking, bus events, the caller's
 * photo listener or local handlers. The quantity is never held in a field of its own: it is read
 * from and written back to the quantity text view each time it is needed. The constructor must
 * find the views before it attaches listeners. Done reads the current choices, hides the options
 * layout and then notifies the ProductOptionCallback.
 */
package com.branetec.mobile.builder.prints;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.d_2;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.event.PrintsReviewCropClickedEvent;
import com.branetec.mobile.builder.ui.HelpBubble;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.mobile.component.util.CBusProvider;
import com.branetec.mobile.commons.Util.FontUtils;

public class PrintsPreviewMenu {

    /**
     * Called once per Done click, after the options layout has been hidden, so an implementor can
     * read the final choices through getProductOption and getOrderQuantity.
     */
    public interface ProductOptionCallback {
        public void updateProductOptions();
    }

    private Context mCtx;
    private View mView;
    private ActionBar mActionBar;
    private SKUInfo mSku;
    private RadioButton mAddPhotosBtn;
    private RadioButton mReviewCropBtn;
    private RadioButton mOrderOptionsBtn;
    private RadioButton mGlossyBtn;
    private RadioButton mMatteBtn;
    private RadioGroup mMenuOptionsGroup;
    private RadioGroup mOrderOptionGroup;
    private ProductOptionCallback mProductOptionCallback;
    private LinearLayout mOrdersOptionLayout;
    private Button mIncrementBtn;
    private Button mDecrementBtn;
    private Button mDoneBtn;
    private TextView mQuantityTxtView;
    private PopupWindow mTipPopUpWindow;
    /**
     * Finish name taken from the SKU at construction; initViews passes it to setProductOption to
     * preselect glossy or matte.
     */
    private String mStartingOption;
    private View.OnClickListener mAddphotosListener;
    /**
     * Written only by getOrderQuantity, so it holds the last parsed quantity rather than a live
     * value.
     */
    private int mOrderQuantity;
    /**
     * Controls whether showReviewCropHelpBubble shows the tooltip at all.
     */
    private boolean mInitialLaunch;
    /**
     * When true, initViews disables the matte button and draws it at half opacity.
     */
    private boolean mDisableOption;

    /**
     * These tags are the switch keys in getOnclickListener; every button gets its own listener
     * instance bound to exactly one tag.
     */
    private static final String GLOSSY_TAG = "GLOSSY_BUTTON";
    private static final String MATTE_TAG = "MATTE_BUTTON";
    private static final String INC_TAG = "INCREMENT_BUTTON";
    private static final String DEC_TAG = "DECREMENT_BUTTON";
    private static final String DONE_TAG = "DONE_BUTTON";
    private static final String REVIEW_CROP_TAG = "REVIEW_CROP_BUTTON";
    private static final String ORDER_OPTIONS_TAG = "ORDER_OPTIONS_BUTTON";
    private static final String ADD_PHOTOS_TAG = "ADD_PHOTOS_BUTTON";

    /**
     * The sku must be non-null because its attributes are read at once. Fields are assigned before
     * initViews because it reads mDisableOption, mInitialLaunch and mStartingOption, and
     * setOnclickListener runs last because it needs the views that initViews found.
     */
    public PrintsPreviewMenu(Context context, ActionBar actionBar, View view, SKUInfo sku, boolean disableOption, boolean initialLaunch, View.OnClickListener listener, ProductOptionCallback productOptionCallback) {
        mCtx = context;
        mView = view;
        mActionBar = actionBar;
        mSku = sku;
        mStartingOption = sku.getAttributes().getFinishName();
        mDisableOption = disableOption;
        mInitialLaunch = initialLaunch;
        mProductOptionCallback = productOptionCallback;
        mAddphotosListener = listener;
        initViews();
        setOnclickListener();
    }

    /**
     * Reads the quantity from the text view and disables decrement at 1 or below: "1" gives
     * disabled and "2" gives enabled. Text that is not an integer throws NumberFormatException.
     */
    private void checkLowerQuantity() {
        if (Integer.valueOf(mQuantityTxtView.getText().toString()) <= 1) {
            mDecrementBtn.setEnabled(false);
        } else {
            mDecrementBtn.setEnabled(true);
        }
    }

    /**
     * Floors at 1: "3" becomes "2", and "1" stays "1". The enable state of the decrement button is
     * refreshed either way.
     */
    private void decrement() {
        int quantity = Integer.valueOf(mQuantityTxtView.getText().toString());
        if (quantity > 1) {
            mQuantityTxtView.setText("" + (quantity - 1));
        }
        checkLowerQuantity();
    }

    private View.OnClickListener getOnclickListener(final String tag) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (tag) {
                    case DONE_TAG:
                        handleDone();
                        break;
                    case ADD_PHOTOS_TAG:
                        // The add-photos event is tracked before control passes to the caller's
                        // listener.
                        TrackingManager.getInstance().trackBuilderAddPhotos(mCtx, mSku);
                        navigateToPhotoPicker(view);
                        break;
                    case ORDER_OPTIONS_TAG:
                        shouldShowOrderOptionsLayout(true);
                        break;
                    case REVIEW_CROP_TAG:
                        TrackingManager.getInstance().trackPrintsReviewCropClicked(mCtx);
                        // Review/crop changes no local state; it only posts an event on the bus's
                        // UI thread for other code to handle.
                        CBusProvider.getInstance().postOnUIThread(new PrintsReviewCropClickedEvent());
                        break;
                    case GLOSSY_TAG:
                        TrackingManager.getInstance().trackPrintsPaperFinish(mCtx, "GLOSSY");
                        // Only the text colours change here; the checked state comes from the
                        // radio button click itself.
                        setButtonTxtColor(mGlossyBtn, mMatteBtn);
                        break;
                    case MATTE_TAG:
                        TrackingManager.getInstance().trackPrintsPaperFinish(mCtx, "MATTE");
                        setButtonTxtColor(mMatteBtn, mGlossyBtn);
                        break;
                    case INC_TAG:
                        increment();
                        break;
                    case DEC_TAG:
                        decrement();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Reads the finish and the quantity (which caches mOrderQuantity) before hiding the layout and
     * firing the callback, so the callback sees the values current at the moment Done was pressed.
     */
    private void handleDone() {
        getProductOption();
        this.getOrderQuantity();
        this.shouldShowOrderOptionsLayout(false);
        mProductOptionCallback.updateProductOptions();
    }

    /**
     * Adds one and writes the result only if it exceeds 1, so 1 becomes 2, while a text of 0 or
     * less would stay unchanged. There is no upper limit.
     */
    private void increment() {
        int quantity = Integer.valueOf(mQuantityTxtView.getText().toString()) + 1;
        if (quantity > 1) {
            mQuantityTxtView.setText("" + (quantity));
        }
        checkLowerQuantity();
    }

    /**
     * Does nothing when mView is null. Glossy is checked first as a default, and setProductOption
     * at the end may switch the choice to matte.
     */
    private void initViews() {
        if (mView != null) {
            mDoneBtn = mView.findViewById(R.id.order_option_done_btn);
            mMatteBtn = mView.findViewById(R.id.order_option_matte_btn);

            if (mDisableOption) {
                mMatteBtn.setEnabled(false);
                mMatteBtn.setAlpha((float) 0.5);
            }
            mGlossyBtn = mView.findViewById(R.id.order_option_glossy_btn);
            mMenuOptionsGroup = mView.findViewById(R.id.menu_options_group);
            mReviewCropBtn = mView.findViewById(R.id.menu_review_crop_btn);
            mAddPhotosBtn = mView.findViewById(R.id.menu_add_photos_btn);
            mOrderOptionsBtn = mView.findViewById(R.id.menu_order_option_btn);
            mOrdersOptionLayout = mView.findViewById(R.id.order_option_layout);
            mOrderOptionGroup = mView.findViewById(R.id.order_option_radio_group);
            mIncrementBtn = mView.findViewById(R.id.order_option_increment_btn);
            mDecrementBtn = mView.findViewById(R.id.order_option_decrement_btn);
            mQuantityTxtView = mView.findViewById(R.id.order_option_quantity_txt);
            mGlossyBtn.setChecked(true);
            // Sets the decrement button's initial state from whatever quantity text the layout
            // starts with.
            checkLowerQuantity();
            // Defers the help bubble until just before the first draw, when the button has a
            // measured height for positioning. The listener removes itself so it fires only once,
            // and returning true lets the draw proceed.
            mReviewCropBtn.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mReviewCropBtn.getViewTreeObserver().removeOnPreDrawListener(this);
                    showReviewCropHelpBubble();
                    return true;
                }
            });
            setProductOption(mStartingOption);
        }
    }

    private void navigateToPhotoPicker(View view) {
        // Forwards the clicked view to the listener supplied by the caller.
        mAddphotosListener.onClick(view);
    }

    /**
     * Gives the selected button the preview_builder_background colour and the other one
     * sfb_text_white.
     */
    private void setButtonTxtColor(RadioButton currRadioBtn, RadioButton otherRadioBtn) {
        currRadioBtn.setTextColor(d_2.e(mCtx, R.color.preview_builder_background));
        otherRadioBtn.setTextColor(d_2.e(mCtx, R.color.sfb_text_white));
    }

    private void setOnclickListener() {
        mDoneBtn.setOnClickListener(getOnclickListener(DONE_TAG));
        mMatteBtn.setOnClickListener(getOnclickListener(MATTE_TAG));
        mGlossyBtn.setOnClickListener(getOnclickListener(GLOSSY_TAG));
        mIncrementBtn.setOnClickListener(getOnclickListener(INC_TAG));
        mDecrementBtn.setOnClickListener(getOnclickListener(DEC_TAG));
        mAddPhotosBtn.setOnClickListener(getOnclickListener(ADD_PHOTOS_TAG));
        mReviewCropBtn.setOnClickListener(getOnclickListener(REVIEW_CROP_TAG));
        mOrderOptionsBtn.setOnClickListener(getOnclickListener(ORDER_OPTIONS_TAG));
    }


    /**
     * Shows the tip only when mInitialLaunch is set. It is anchored at the bottom right of the
     * window, 30 px in horizontally, and raised by the button height plus 100 px on Lollipop and
     * later, or by the button height alone on earlier versions. The popup is kept so that callers
     * can dismiss it through getTipPopUpWindow; otherwise that field stays null.
     */
    private void showReviewCropHelpBubble() {
        if (mInitialLaunch) {
            HelpBubble helpBubble = new HelpBubble(mCtx);
            helpBubble.setAnchorMarginEnd(mCtx.getResources().getDimensionPixelSize(R.dimen.tooltip_anchor_marginEnd_prints));
            helpBubble.setAnchorPosition(2);

            PopupWindow tipPopUpWindow = helpBubble.createTooltipPopup(mCtx.getResources().getString(R.string.prints_builder_review_crop_tip));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tipPopUpWindow.showAtLocation(mReviewCropBtn, Gravity.BOTTOM | Gravity.RIGHT, 30, mReviewCropBtn.getHeight() + 100);
            } else {
                tipPopUpWindow.showAtLocation(mReviewCropBtn, Gravity.BOTTOM | Gravity.RIGHT, 30, mReviewCropBtn.getHeight());
            }
            mTipPopUpWindow = tipPopUpWindow;
        }
    }

    /**
     * Only the Done, glossy and matte buttons are set bold, and only when a caller invokes this
     * method.
     */
    public void applyViewFont() {
        FontUtils.setCustomFontBold(mCtx, mDoneBtn);
        FontUtils.setCustomFontBold(mCtx, mGlossyBtn);
        FontUtils.setCustomFontBold(mCtx, mMatteBtn);
    }

    /**
     * Parses the quantity text each time and caches it in mOrderQuantity.
     */
    public int getOrderQuantity() {
        mOrderQuantity = Integer.parseInt(mQuantityTxtView.getText().toString());
        return mOrderQuantity;
    }

    public LinearLayout getOrdersOptionLayout() {
        return mOrdersOptionLayout;
    }

    public String getProductOption() {
        // Any state other than glossy checked, including no checked button (id -1), reports
        // "Matte".
        return mOrderOptionGroup.getCheckedRadioButtonId() == mGlossyBtn.getId() ? "Glossy" : "Matte";
    }

    public PopupWindow getTipPopUpWindow() {
        return mTipPopUpWindow;
    }

    public void setProductOption(String option) {
        // Case-insensitive substring test: "Matte" or "MATTE finish" selects matte, while null,
        // "Glossy" or any other text selects glossy. The text colours are updated together with
        // the check.
        if (option == null || !option.toLowerCase().contains("matt")) {
            mOrderOptionGroup.check(mGlossyBtn.getId());
            setButtonTxtColor(mGlossyBtn, mMatteBtn);
        } else {
            mOrderOptionGroup.check(mMatteBtn.getId());
            setButtonTxtColor(mMatteBtn, mGlossyBtn);
        }
    }

    /**
     * The Boolean parameter is unboxed, so passing null throws. The action bar calls are skipped
     * when no action bar was supplied.
     */
    public void shouldShowOrderOptionsLayout(Boolean shouldShow) {
        if (shouldShow) {
            if (mActionBar != null) {
                mActionBar.C();
            }
            mOrdersOptionLayout.setVisibility(View.VISIBLE);
        } else {
            if (mActionBar != null) {
                mActionBar.C0();
            }
            mOrdersOptionLayout.setVisibility(View.GONE);
        }
    }

    public void toggleButton(Boolean toggle) {
        // Clears every check in the menu group first, so afterwards either review/crop is the only
        // checked item or nothing is checked.
        mMenuOptionsGroup.clearCheck();
        if (toggle) {
            mReviewCropBtn.setChecked(true);
        } else {
            mReviewCropBtn.setChecked(false);
        }
    }
}
