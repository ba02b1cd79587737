/*
 * Drives the prints preview menu inside the view passed in. It looks up that view's radio buttons,
 * quantity counter and order-options panel, gives each button a click listener, and reports the
 * user's choices outward. Clicks are routed by a string tag to tracking calls, the add-photos
 * listener, an event-bus post, or local quantity and finish updates. The menu button opens the
 * order-options panel and hides the action bar; Done reads the quantity, closes the panel and then
 * calls the product-option callback. The paper finish is the checked button of the order-option
 * radio group, read back as "Glossy" or "Matte".
 */
package com.branetec.mobile.library.builder.prints;

import android.content.Context;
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
import androidx.core.content.ContextCompat;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.event.PrintsReviewCropClickedEvent;
import com.branetec.mobile.library.builder.ui.HelpBubble;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.mobile.component.util.CBusProvider;
import com.branetec.mobile.library.commons.Util.FontUtils;

public class PrintsPreviewMenu
{
    private View.OnClickListener mAddphotosListener;
    private Context mCtx;
    private RadioButton mAddPhotosBtn;
    private RadioButton mOrderOptionsBtn;
    private RadioButton mMatteBtn;
    private RadioButton mGlossyBtn;
    private RadioButton mReviewCropBtn;
    private RadioGroup mMenuOptionsGroup;
    private RadioGroup mOrderOptionGroup;
    private LinearLayout mOrdersOptionLayout;
    private Button mDecrementBtn;
    private Button mDoneBtn;
    private Button mIncrementBtn;
    private String mStartingOption;
    private TextView mQuantityTxtView;
    private View mView;
    private PopupWindow mTipPopUpWindow;
    private ActionBar mActionBar;
    private int mOrderQuantity;
    private boolean mDisableOption;
    private boolean mInitialLaunch;
    private SKUInfo mSku;

    private ProductOptionCallback mProductOptionCallback;
    private static final String REVIEW_CROP_TAG = "REVIEW_CROP_BUTTON";
    private static final String ADD_PHOTOS_TAG = "ADD_PHOTOS_BUTTON";
    private static final String ORDER_OPTIONS_TAG = "ORDER_OPTIONS_BUTTON";
    private static final String GLOSSY_TAG = "GLOSSY_BUTTON";
    private static final String MATTE_TAG = "MATTE_BUTTON";
    private static final String INC_TAG = "INCREMENT_BUTTON";
    private static final String DEC_TAG = "DECREMENT_BUTTON";
    private static final String DONE_TAG = "DONE_BUTTON";

    public PrintsPreviewMenu(Context ctx, ActionBar actionBar,  View v, SKUInfo sku, boolean ratioOrientation, boolean initialLaunch,
            View.OnClickListener addPhotosListener,ProductOptionCallback productOptionCallback)
    {
        this.mCtx = ctx;
        this.mView = v;
        this.mActionBar = actionBar;
        this.mSku = sku;
        // The SKU must be non-null here; its finish is applied once the views exist, by the
        // setProductOption call at the end of initViews.
        this.mStartingOption = sku.getAttributes().getFinish();
        this.mDisableOption = ratioOrientation;
        this.mInitialLaunch = initialLaunch;
        this.mProductOptionCallback=productOptionCallback;
        this.mAddphotosListener = addPhotosListener;

        // setOnclickListener attaches listeners to the buttons found by initViews, so it has to
        // run after it.
        initViews();
        setOnclickListener();

    }

    private void initViews()
    {
    	if(mView != null){
	        // Order Options Button List
	        mDoneBtn = mView.findViewById(R.id.order_option_done_btn);
	        mMatteBtn = mView.findViewById(R.id.order_option_matte_btn);
            // When the ratio/orientation flag passed in is true, matte cannot be picked, and the
            // button is dimmed to half opacity to show it.
            if (mDisableOption)
            {
                mMatteBtn.setEnabled(false);
                mMatteBtn.setAlpha(0.5f);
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
			// Glossy is checked as a default, but setProductOption below can switch the group to
			// matte from the SKU's finish.
			mGlossyBtn.setChecked(true);
			// Sets the decrement button's state from the quantity text in the layout; that text
			// must parse as an integer.
			checkLowerQuantity();
    		// Waits for the first draw, when the button has been laid out and has a height, before
    		// placing the tip against it. The listener removes itself, so the tip is shown at most
    		// once per menu, and returning true lets that frame draw.
    		mReviewCropBtn.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
					mReviewCropBtn.getViewTreeObserver().removeOnPreDrawListener(this);
                    showReviewCropHelpBubble();
                    return true;
                }
            });

	        // set default product option with selected sku
	        setProductOption(mStartingOption);
    	}
    }

    /**
     * Returns the review crop tip popup window, or null if it was not shown.
     */
    public PopupWindow getTipPopUpWindow()
    {
        return mTipPopUpWindow;
    }

    private void setOnclickListener()
    {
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
     * Each button gets its own listener that captures its tag, and one switch routes every click;
     * a tag with no case does nothing.
     */
    private View.OnClickListener getOnclickListener(final String tag)
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switch (tag)
                {
                    case ADD_PHOTOS_TAG:
                        TrackingManager.getInstance().trackBuilderAddPhotos(mCtx, mSku);
                        navigateToPhotoPicker(v);
                        break;
                    case GLOSSY_TAG:
                        TrackingManager.getInstance().trackPrintsPaperFinish(mCtx, "GLOSSY");
						// Only the text colours change here; the checked state changes through the
						// radio button itself.
						setButtonTxtColor(mGlossyBtn, mMatteBtn);
						break;
                    case MATTE_TAG:
                        TrackingManager.getInstance().trackPrintsPaperFinish(mCtx, "MATTE");
						setButtonTxtColor(mMatteBtn, mGlossyBtn);
						break;
                    case REVIEW_CROP_TAG:
                        TrackingManager.getInstance().trackPrintsReviewCropClicked(mCtx);
                        // The crop screen is not opened here; an event is posted to the bus on the
                        // UI thread for a subscriber to handle.
                        CBusProvider.getInstance().postOnUIThread(new PrintsReviewCropClickedEvent());
                        break;

                    case ORDER_OPTIONS_TAG:
                        shouldShowOrderOptionsLayout(true);
                        break;
                    case DONE_TAG:
						handleDone();
                        break;
					case DEC_TAG:
						decrement();
						break;
					case INC_TAG:
						increment();
						break;
				}
            }
		};
	}

	/**
	 * The quantity is cached before the panel closes and the action bar returns, so the callback
	 * runs with the menu already back in its normal state.
	 */
	private void handleDone(){
		getOrderQuantity();
		shouldShowOrderOptionsLayout(false);
		mProductOptionCallback.updateProductOptions();
	}
	private void increment(){
		int curQuantity = Integer.valueOf(mQuantityTxtView.getText().toString());
		// True for any value of 1 or more: "3" becomes "4". At Integer.MAX_VALUE the sum wraps
		// negative, so the value stays as it is.
		if(curQuantity+1 > 1){
			curQuantity += 1;
			mQuantityTxtView.setText(curQuantity+"");
		}
		checkLowerQuantity();
	}

	private void decrement(){
		int curQuantity = Integer.valueOf(mQuantityTxtView.getText().toString());
		// One is the floor: "2" becomes "1", then checkLowerQuantity disables the button.
		if(curQuantity > 1){
			curQuantity -= 1;
			mQuantityTxtView.setText(curQuantity+"");
		}
		checkLowerQuantity();
	}

	private void checkLowerQuantity(){
		int currQuantity = Integer.valueOf(mQuantityTxtView.getText().toString());
		// The decrement button is disabled at 1 or below, so the buttons cannot take the quantity
		// under 1.
		if(currQuantity <= 1) {
			mDecrementBtn.setEnabled(false);
		}
		else{
			mDecrementBtn.setEnabled(true);
		}
	}

	public void applyViewFont(){
		FontUtils.setCustomFontBold(mDoneBtn);
		FontUtils.setCustomFontBold(mGlossyBtn);
		FontUtils.setCustomFontBold(mMatteBtn);
	}

    private void navigateToPhotoPicker(View v)
    {
        mAddphotosListener.onClick(v);
    }

    private void showReviewCropHelpBubble()
    {
    	// The tip appears only on the initial launch; otherwise mTipPopUpWindow stays null.
    	if(mInitialLaunch){
			HelpBubble helpBubble =
					new HelpBubble(mCtx);
            helpBubble.setAnchorMarginEnd(
                    mCtx.getResources().getDimensionPixelSize(R.dimen.tooltip_anchor_marginEnd_prints));
			helpBubble.setAnchorPosition(HelpBubble.ANCHOR_POSITION_BOTTOM);
			PopupWindow tipPopUpWindow =
					helpBubble.createTooltipPopup(mCtx.getResources().getString(R.string.prints_builder_review_crop_tip));
			// With BOTTOM|END gravity the offsets count from the window's bottom-end corner: 30 px
			// in from the end, and the button's height plus 100 px up. A 48 px button puts the tip
			// 148 px above the bottom.
			tipPopUpWindow.showAtLocation(mReviewCropBtn, Gravity.BOTTOM | Gravity.END, 30,
					mReviewCropBtn.getHeight() + 100);
	        mTipPopUpWindow = tipPopUpWindow;
    	}
    }

	public LinearLayout getOrdersOptionLayout()
	{
		return mOrdersOptionLayout;
	}

	public int getOrderQuantity(){
		// Parsed fresh from the displayed text each time and cached in mOrderQuantity; text that
		// is not an integer throws NumberFormatException.
		mOrderQuantity = Integer.parseInt(mQuantityTxtView.getText().toString());
		return mOrderQuantity;
	}

	/**
	 * The Boolean is unboxed, so a null argument would throw; showing the panel hides the action
	 * bar, and hiding it shows the bar again.
	 */
	public void shouldShowOrderOptionsLayout(Boolean show)
	{
		if (show)
		{
			if (mActionBar != null)
			{
				mActionBar.hide();
			}
			mOrdersOptionLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			if (mActionBar != null)
			{
				mActionBar.show();
			}
			mOrdersOptionLayout.setVisibility(View.GONE);
		}
	}

	public String getProductOption(){
		// Any checked id other than glossy, including no selection (-1), reads as "Matte".
		return mOrderOptionGroup.getCheckedRadioButtonId() == mGlossyBtn.getId()?"Glossy":"Matte";
	}

	public void toggleButton(Boolean done){
		// Clears every check in the menu group first, so at most the review-crop button stays
		// checked.
		mMenuOptionsGroup.clearCheck();
		if(done) {
			mReviewCropBtn.setChecked(true);
		}
		else{
			mReviewCropBtn.setChecked(false);
		}
	}

	public void setProductOption(String finish){
		// Matches "matt" as a substring after lowercasing, so "Matte" or "MATT" selects matte;
		// null or any other finish falls back to glossy.
		if (finish != null && finish.toLowerCase().contains("matt")){
			mOrderOptionGroup.check(mMatteBtn.getId());
			setButtonTxtColor(mMatteBtn, mGlossyBtn);
		}
		else{
			mOrderOptionGroup.check(mGlossyBtn.getId());
			setButtonTxtColor(mGlossyBtn, mMatteBtn);
		}
	}

	/**
	 * The first button gets the preview background colour as its text colour, and the second gets
	 * white.
	 */
	private void setButtonTxtColor(RadioButton bgBtn, RadioButton txtBtn){
		bgBtn.setTextColor(ContextCompat.getColor(mCtx, R.color.preview_builder_background));
		txtBtn.setTextColor(ContextCompat.getColor(mCtx, R.color.sfb_text_white));
	}

    /**
     * Implemented by the menu's owner and called only after Done, once the quantity has been read.
     */
    public interface ProductOptionCallback{
    	void updateProductOptions();
	}
    
}
