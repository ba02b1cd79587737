/*
 * Base for the gift help bubbles, which show a product title, a customization-tips section and an
 * optional product-details section for one SKU. inflateInfoBubbleLayout stores the SKU, inflates
 * the shared layout into this view, finds the text views, sets their fonts, then fills them.
 * Subclasses supply the tips text through getBulletProductTips. Since mSku is assigned before that
 * call, subclasses can read it. The views exist only after inflation, so the private helpers
 * depend on that order.
 */
package com.branetec.mobile.library.builder.ui.info;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.commons.Util.FontUtils;

public abstract class GiftsInfoBubbleLayout extends LinearLayout {

    private TextView mTitle;
    private TextView mCustomizationTipsTitle;
    private TextView mCustomizationTipsText;
    private TextView mProductDetailsTitle;
    private TextView mProductDetailsText;
    /**
     * Set at the start of inflateInfoBubbleLayout and read by subclasses while building their
     * tips.
     */
    protected SKUInfo mSku;
    private boolean isProductPreview;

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
     * Relies on the views found in inflateInfoBubbleLayout, so it must run after them. The tips
     * text is set even when the tips section is hidden.
     */
    private void setProductDetails() {
        mTitle.setText(CSKUManager.getSkuTitle(mSku));
        mCustomizationTipsText.setText(getBulletProductTips());
        String mobileDescriptionBullets = BuilderUtils.getMobileDescriptionBullet(mSku);

        // show product bullets section only if it exists for current sku
        if (mobileDescriptionBullets != null && !mobileDescriptionBullets.isEmpty()) {
            mProductDetailsText.setText(mobileDescriptionBullets);
            mProductDetailsTitle.setVisibility(View.VISIBLE);
            mProductDetailsText.setVisibility(View.VISIBLE);
        } else {
            mProductDetailsTitle.setVisibility(View.GONE);
            mProductDetailsText.setVisibility(View.GONE);
        }
    }

    private void setTypeface() {
        // The regular font is applied to the whole view tree first, so the bold calls after it
        // must come later or they would be overwritten.
        FontUtils.setCustomFontRegularFromRoot(this);

        mTitle.setTypeface(FontUtils.getCustomFontBold(getContext()));
        mCustomizationTipsTitle.setTypeface(FontUtils.getCustomFontBold(getContext()));
        mProductDetailsTitle.setTypeface(FontUtils.getCustomFontBold(getContext()));
    }

    protected abstract StringBuilder getBulletProductTips();

    public void inflateInfoBubbleLayout(SKUInfo sku, boolean isProductPreview, boolean hidePrintFormatTips) {
        mSku = sku;
        this.isProductPreview = isProductPreview;
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.gifts_builder_info_layout, this);
        mTitle = findViewById(R.id.gift_info_text_title);
        mCustomizationTipsTitle = findViewById(R.id.customizationTipsSectionTitle);
        // hidePrintFormatTips hides the tips title and text together.
        mCustomizationTipsTitle.setVisibility(hidePrintFormatTips ? View.GONE : View.VISIBLE);
        mCustomizationTipsText = findViewById(R.id.productTipsText);
        mCustomizationTipsText.setVisibility(hidePrintFormatTips ? View.GONE : View.VISIBLE);
        mProductDetailsText = findViewById(R.id.productDetailsText);
        mProductDetailsTitle = findViewById(R.id.productDetailsSectionTitle);

        setTypeface();
        setProductDetails();
    }
}
