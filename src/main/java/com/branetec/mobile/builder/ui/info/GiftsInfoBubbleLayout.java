/*
 * Base for gift product info bubbles. inflateInfoBubbleLayout stores the SKU, inflates the shared
 * layout into this view, binds the title and section views, applies fonts and then fills the text.
 * Subclasses supply only the customization tips through getBulletProductTips, which runs during
 * that fill and may read mSku. The details section is shown only when the SKU has a non-empty
 * mobile description.
 */
package com.branetec.mobile.builder.ui.info;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.commons.Util.FontUtils;

public abstract class GiftsInfoBubbleLayout extends LinearLayout {

    private boolean isProductPreview;
    /**
     * Visible to subclasses for building their tips; null until inflateInfoBubbleLayout sets it.
     */
    protected SKUInfo mSku;
    private TextView mTitle;
    private TextView mCustomizationTipsTitle;
    private TextView mCustomizationTipsText;
    private TextView mProductDetailsText;
    private TextView mProductDetailsTitle;

    public GiftsInfoBubbleLayout(Context context) {
        super(context);
    }

    public GiftsInfoBubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftsInfoBubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called once per inflation, after mSku is set; the returned text is placed as-is in the tips
     * view.
     */
    protected abstract StringBuilder getBulletProductTips();

    /**
     * Requires the views bound and mSku set; inflateInfoBubbleLayout calls it last for that
     * reason.
     */
    private void setProductDetails(){
        HeapInternal.suppress_android_widget_TextView_setText(mTitle, mSku.getAttributes().getMobileShortTitle());

        HeapInternal.suppress_android_widget_TextView_setText(mCustomizationTipsText, getBulletProductTips());

        String productDetails = BuilderUtils.getMobileDescriptionBullet(mSku);
        // A null or empty description hides both the details title and text, so no empty section
        // header is shown.
        if(productDetails != null && !productDetails.isEmpty()) {
            HeapInternal.suppress_android_widget_TextView_setText(mProductDetailsText, productDetails);
            mProductDetailsTitle.setVisibility(VISIBLE);
            mProductDetailsText.setVisibility(VISIBLE);
        } else {
            mProductDetailsTitle.setVisibility(GONE);
            mProductDetailsText.setVisibility(GONE);
        }
    }

    /**
     * The regular font is applied to the whole tree first, and the three headings are then set
     * bold; in the reverse order, the bold would be overwritten.
     */
    private void setTypeface(){
        FontUtils.setCustomFontRegularFromRoot(getContext(), this);
        mTitle.setTypeface(FontUtils.getCustomFontBold(getContext()));
        mCustomizationTipsTitle.setTypeface(FontUtils.getCustomFontBold(getContext()));
        mProductDetailsTitle.setTypeface(FontUtils.getCustomFontBold(getContext()));
    }

    /**
     * Inflates any Product Info Layout which extends this class
     * @param sku the product whose details are shown
     * @param productsPreview whether the bubble is shown for a product preview
     */
    public void inflateInfoBubbleLayout(SKUInfo sku, boolean productsPreview){
        // Stored before inflation because setProductDetails and the subclass tips read mSku.
        this.mSku = sku;
        this.isProductPreview = productsPreview;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.gifts_builder_info_layout, this);
        mTitle = (TextView) findViewById(R.id.gift_info_text_title);
        mCustomizationTipsTitle = (TextView) findViewById(R.id.customizationTipsSectionTitle);
        mCustomizationTipsText = (TextView) findViewById(R.id.productTipsText);
        mProductDetailsText = (TextView) findViewById(R.id.productDetailsText);
        mProductDetailsTitle = (TextView) findViewById(R.id.productDetailsSectionTitle);
        // Fonts are applied after the views are bound; these fields are null until the
        // findViewById calls above run.
        setTypeface();
        setProductDetails();
    }
}
