/*
 * Builds the tabbed info bubble for a book product. inflateInfoBubbleLayout inflates a layout
 * resource and binds its title, tips, details, price-table and disclosure views into fields. It
 * then fills them in order: fonts, then SKU-derived text, then the extra-pages price disclosure.
 * The SKU is kept in mSkuInfo so the text setters can read it after inflation. The two tab buttons
 * share this object as their click listener, and onClick swaps which pane is shown and which
 * button is activated.
 */
package com.branetec.mobile.builder.ui.info;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.SkuAttribute;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.checkout.util.BranetecUtils;
import com.branetec.mobile.commons.Util.FontUtils;
import com.branetec.mobile.commons.logging.Logger;

import f.a.u0.b_2;

import java.util.Formatter;

public class BooksPreviewInfoBubbleLayout extends RelativeLayout implements View.OnClickListener {

	public static final String TAG = BooksPreviewInfoBubbleLayout.class.getName();
	private SKUInfo mSkuInfo;
	private TextView mInfoBubbleWindowTitle;
	private TextView mCustomizationTipsTitle;
	private TextView mCustomizationTipsText;
	private TextView mProductDetailsText;
	private TextView mProductDetailsTitle;
	private TextView mPriceTableLeftCell;
	private TextView mPriceTableRightCell;
	private TextView mTableLeftColumnTitle;
	private TextView mTableRightColumnTitle;
	private TextView mExtraPagesDisclosure;
	private Button mProductDetailButton;
	private Button mProductPriceButton;
	private LinearLayout mProductDetailInfo;
	private LinearLayout mProductPriceTableLayout;
	protected b_2 mDisposables;
	
	public BooksPreviewInfoBubbleLayout(Context context) {
		super(context);
	}
	
	public BooksPreviewInfoBubbleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BooksPreviewInfoBubbleLayout(Context context, AttributeSet attrs, 
			int defStyle) {
		super(context, attrs, defStyle);		
	}

	@TargetApi(21)
	public BooksPreviewInfoBubbleLayout(Context context, AttributeSet attrs, 
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	
	public BooksPreviewInfoBubbleLayout inflateInfoBubbleLayout(final SKUInfo skuInfo, 
			final CommerceOption additionalPageOptions, final ProductPricingInfo pricingInfo) {

		mDisposables = new b_2();
		
		mSkuInfo = skuInfo;
		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the result is a separate view tree; every field below points
		// into that tree, while the fields and click handling stay on this instance.
		View view = vi.inflate(R.layout.books_info_bubble_tabbed_layout, null);	
		
		mInfoBubbleWindowTitle = (TextView) view.findViewById(R.id.infoBubbleTitle);
		mCustomizationTipsTitle = (TextView) view.findViewById(R.id.customizationTipsSectionTitle);
		mCustomizationTipsText = (TextView) view.findViewById(R.id.productTipsText);		
		mProductDetailsText = (TextView) view.findViewById(R.id.productDetailsText);
		mProductDetailsTitle = (TextView) view.findViewById(R.id.productDetailsSectionTitle);
		mPriceTableLeftCell = (TextView) view.findViewById(R.id.tableLeftValue);
		mPriceTableRightCell = (TextView) view.findViewById(R.id.tableRightValue);
		mTableLeftColumnTitle = (TextView) view.findViewById(R.id.tableLeftHeader);
		mTableRightColumnTitle = (TextView) view.findViewById(R.id.tableRightHeader);		
		mExtraPagesDisclosure = (TextView) view.findViewById(R.id.extraPagesDisclosure);
		
		mProductDetailButton = (Button) view.findViewById(R.id.productInfoTab);
		mProductPriceButton = (Button) view.findViewById(R.id.productPricingTab);
		mProductDetailInfo = (LinearLayout) view.findViewById(R.id.productDetailsLayout);
		mProductPriceTableLayout= (LinearLayout) view.findViewById(R.id.productPriceTableLayout);
		
		// The details tab starts activated, so the pricing tab only becomes active through
		// onClick.
		if (mProductDetailButton != null){
			mProductDetailButton.setOnClickListener(this);
			mProductDetailButton.setActivated(true);
			mProductPriceButton.setOnClickListener(this);
		}

		// Fonts go first so the bold overrides in setTypeface land after the regular pass; setText
		// relies on mSkuInfo having been assigned above.
		setTypeface(view);
		setText();
		setAdditionaOptionsCostDisclosure(additionalPageOptions, pricingInfo);
		// The layout's root element must be this class for the cast to succeed; callers must add
		// the returned view, not this instance.
		return (BooksPreviewInfoBubbleLayout) view;
	}
	
	
	/**
	 * Joins four bullet items with newlines and no trailing newline; if any getter throws, the
	 * error is logged and the text built so far is returned.
	 */
	private StringBuilder getBulletProductDescription(final SkuAttribute skuAttribute){
		final StringBuilder productDetailsBuilder = new StringBuilder();
		try{
			productDetailsBuilder.append("\u2022 ").append(skuAttribute.getDescriptionBulletMobileItem1()).append("\n")
			.append("\u2022 ").append(skuAttribute.getDescriptionBulletMobileItem2())
			.append("\n").append("\u2022 ").append(skuAttribute.getDescriptionBulletMobileItem3())
			.append("\n").append("\u2022 ").append(skuAttribute.getDescriptionBulletMobileItem4());
			
		} catch (Exception ex){
			ex.printStackTrace();
			Logger.e(TAG, ex.getMessage());
		}
		return productDetailsBuilder;
	}

	/**
	 * Two bullets read from string resources; a failed lookup is logged and the partial text is
	 * returned.
	 */
	private StringBuilder getBulletProductTips(){
		final StringBuilder productTipsBuilder = new StringBuilder();
		try{
			productTipsBuilder.append("\u2022 ").append(getResources().getString(R.string.sfb_info_bubble_tips_bullet1))
			.append("\n").append("\u2022 ").append(getResources().getString(R.string.sfo_info_bubble_tips_bullet2));			
		} catch (Exception ex){
			ex.printStackTrace();
			Logger.e(TAG, ex.getMessage());
		}
		return productTipsBuilder;
	}
	
	private void setAdditionaOptionsCostDisclosure(final CommerceOption additionalPageOptions, final ProductPricingInfo pricingInfo) {				
		// Both views are needed, since this method toggles the pricing tab and the disclosure
		// together.
		if (mProductPriceButton == null || mExtraPagesDisclosure == null)
			return;
			
		// The pricing tab and disclosure appear only when both the options and the pricing info
		// are present; otherwise both are removed from layout with GONE.
		if (pricingInfo != null && additionalPageOptions != null) {
			
			mProductPriceButton.setVisibility(View.VISIBLE);
			mExtraPagesDisclosure.setVisibility(View.VISIBLE);
			final String priceFormatString =  getResources().getString(R.string.sfb_info_bubble_price_disclosure);
			final int consecutive32Pages = additionalPageOptions.getAttributes().getAdditionalSurfacesIncrement();				
			final Formatter formatter = new Formatter();			
			// The increment fills the format string; for example, with a "%d" placeholder and an
			// increment of 32, the 32 is substituted, and the tier one price is then appended as
			// plain text.
			formatter.format(priceFormatString, consecutive32Pages);
			final String tierOnePrice = formatter.toString() + BuilderUtils.getTierOnePrice(pricingInfo, this.getContext());
			
			mExtraPagesDisclosure.setText(tierOnePrice);
		}
		else {
			mProductPriceButton.setVisibility(View.GONE);
			mExtraPagesDisclosure.setVisibility(View.GONE);
		}
	}
	
	private void setProductDetailsText() {
		
		if ((mProductDetailsText == null) || (mProductDetailsTitle == null)) {
			return;
		}
		// Whether the details section shows depends only on the first bullet item; when it is
		// absent, the title and text are both hidden.
		if (mSkuInfo.getAttributes() != null && mSkuInfo.getAttributes().getDescriptionBulletMobileItem1() != null) {
			mProductDetailsText.setText(getBulletProductDescription(mSkuInfo.getAttributes()));
		}
		else {
			mProductDetailsTitle.setVisibility(View.GONE);
			mProductDetailsText.setVisibility(View.GONE);
		}
	}
	
	private void setText() {
		
		if (mSkuInfo != null) {
			if (mInfoBubbleWindowTitle != null) {
				mInfoBubbleWindowTitle.setText(CSKUManager.getSkuTitle(mSkuInfo));
			}

			if (mCustomizationTipsText != null) {
				mCustomizationTipsText.setText(getBulletProductTips());				
			}
			
			if (mPriceTableLeftCell != null) {
				// The minimum surface count is shown with an asterisk, so 20 is displayed as
				// "20*".
				mPriceTableLeftCell.setText(mSkuInfo.getAttributes().getMinimumNumberOfSurfaces() + "*");
			}
			
			// The price is converted to float and formatted for the app's locale; this runs even
			// when the right cell is absent.
			final String priceText = BranetecUtils.formatCurrency(mSkuInfo.getAttributes().getPrice().floatValue(), 
					CommonSettingsPreferences.getAppLocale(getContext()));
			if (mPriceTableRightCell != null) {
				mPriceTableRightCell.setText(priceText);
			}
		
			setProductDetailsText();
		}
	}
	
	private void setTypeface(final View view){
		// Applies the regular font across the whole tree first, then switches the titles, tab
		// buttons and column headers to bold.
		FontUtils.setCustomFontRegularFromRoot(getContext(), (ViewGroup)view);
		FontUtils.setCustomFontBold(view.getContext(), mInfoBubbleWindowTitle);
		FontUtils.setCustomFontBold(view.getContext(), mProductDetailButton);
		FontUtils.setCustomFontBold(view.getContext(), mProductPriceButton);
		FontUtils.setCustomFontBold(view.getContext(), mCustomizationTipsTitle);
		FontUtils.setCustomFontBold(view.getContext(), mProductDetailsTitle);
		FontUtils.setCustomFontBold(view.getContext(), mTableLeftColumnTitle);
		FontUtils.setCustomFontBold(view.getContext(), mTableRightColumnTitle);
	}

	@Override
	public void onClick(View v) {
		// Panes switch with INVISIBLE rather than GONE, so the hidden pane keeps its space and the
		// bubble does not resize between tabs.
		if (v.getId() == R.id.productInfoTab) {
			mProductDetailButton.setActivated(true);		
			mProductPriceButton.setActivated(false);
			mProductDetailInfo.setVisibility(View.VISIBLE);
			mProductPriceTableLayout.setVisibility(View.INVISIBLE);
		}
		else if (v.getId() == R.id.productPricingTab) {
			mProductPriceButton.setActivated(true);
			mProductDetailButton.setActivated(false);
			mProductDetailInfo.setVisibility(View.INVISIBLE);
			mProductPriceTableLayout.setVisibility(View.VISIBLE);
		}
	}
}
