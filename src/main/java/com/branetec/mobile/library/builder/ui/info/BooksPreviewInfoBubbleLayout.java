/*
 * Builds a tabbed info bubble for a book SKU: a title, bulleted tips, bulleted product details, a
 * one-row price table and an optional extra-pages disclosure. inflateInfoBubbleLayout must run
 * first; it stores the SKU, looks up the views, applies fonts, fills the text and then the
 * disclosure. The receiver holds the view references and listens to both tabs, while the returned
 * object is the inflated root. onClick switches which panel shows by toggling visibility and the
 * tabs' activated states.
 */
package com.branetec.mobile.library.builder.ui.info;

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
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Formatter;

public class BooksPreviewInfoBubbleLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * View references found in inflateInfoBubbleLayout; each stays null if the layout lacks that
     * id.
     */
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

    /**
     * Replaced by a new CompositeDisposable on each inflate call.
     */
    protected CompositeDisposable mDisposables;

    /**
     * When null, setText fills nothing.
     */
    private SKUInfo mSkuInfo;

    public BooksPreviewInfoBubbleLayout(Context context) {
        super(context);
    }

    public BooksPreviewInfoBubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BooksPreviewInfoBubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The layout's root must be this class, or the cast at the end throws ClassCastException.
     */
    public BooksPreviewInfoBubbleLayout inflateInfoBubbleLayout(SKUInfo skuInfo, CommerceOption option, ProductPricingInfo productPricingInfo) {
        mDisposables = new CompositeDisposable();
        mSkuInfo = skuInfo;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null parent means the root's layout_ attributes are not turned into layout params.
        View view = inflater.inflate(R.layout.books_info_bubble_tabbed_layout, null);

        // Views missing from the layout come back null; later steps check for null before using
        // most of them.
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
        mProductPriceTableLayout = (LinearLayout) view.findViewById(R.id.productPriceTableLayout);

        // Both tab listeners hinge on the detail tab being found, and the details tab starts
        // activated.
        if (mProductDetailButton != null) {
            mProductDetailButton.setOnClickListener(this);
            mProductDetailButton.setActivated(true);
            mProductPriceButton.setOnClickListener(this);
        }

        // Fonts go first, and setText needs mSkuInfo, which is stored above.
        setTypeface(view);
        setText();
        setAdditionaOptionsCostDisclosure(option, productPricingInfo);

        return (BooksPreviewInfoBubbleLayout) view;
    }

    /**
     * Matches on view id, so a click from any other view changes nothing.
     */
    @Override
    public void onClick(View v) {
        // INVISIBLE keeps the hidden panel's space in the layout, unlike GONE.
        if (v.getId() == R.id.productInfoTab) {
            mProductDetailButton.setActivated(true);
            mProductPriceButton.setActivated(false);
            mProductDetailInfo.setVisibility(View.VISIBLE);
            mProductPriceTableLayout.setVisibility(View.INVISIBLE);
        } else if (v.getId() == R.id.productPricingTab) {
            mProductPriceButton.setActivated(true);
            mProductDetailButton.setActivated(false);
            mProductDetailInfo.setVisibility(View.INVISIBLE);
            mProductPriceTableLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Emits four bullet lines joined by newlines, with none after the last; a null item appears as
     * the text null, and a failure returns the lines built so far.
     */
    private StringBuilder getBulletProductDescription(SkuAttribute attr) {
        StringBuilder response = new StringBuilder();
        try {
            response.append("\u2022 ");
            response.append(attr.getDescriptionBulletMobileItem1());
            response.append("\n");

            response.append("\u2022 ");
            response.append(attr.getDescriptionBulletMobileItem2());
            response.append("\n");

            response.append("\u2022 ");
            response.append(attr.getDescriptionBulletMobileItem3());
            response.append("\n");

            response.append("\u2022 ");
            response.append(attr.getDescriptionBulletMobileItem4());
        } catch (Exception ex) {
            Logger.e(ex);
            Logger.e(ex.getMessage());
        }
        return response;
    }

    /**
     * Two bullets from string resources, separated by one newline.
     */
    private StringBuilder getBulletProductTips() {
        StringBuilder response = new StringBuilder();
        try {
            response.append("\u2022 ");
            response.append(getResources().getString(R.string.sfb_info_bubble_tips_bullet1));
            response.append("\n");

            response.append("\u2022 ");
            response.append(getResources().getString(R.string.sfo_info_bubble_tips_bullet2));
        } catch (Exception ex) {
            Logger.e(ex);
            Logger.e(ex.getMessage());
        }
        return response;
    }

    /**
     * Runs only when the price tab and the disclosure view both exist. With pricing info and an
     * option, both are shown and the text is the formatted disclosure string followed directly by
     * the tier-one price; without either, both are hidden.
     */
    private void setAdditionaOptionsCostDisclosure(CommerceOption option, ProductPricingInfo productPricingInfo) {
        if (mProductPriceButton != null && mExtraPagesDisclosure != null) {
            if (productPricingInfo != null && option != null) {
                mProductPriceButton.setVisibility(View.VISIBLE);
                mExtraPagesDisclosure.setVisibility(View.VISIBLE);

                String extraPagesDisclosure = getResources().getString(R.string.sfb_info_bubble_price_disclosure);
                Integer additionalSurfacesIncrement = option.getAttributes()
                        .getAdditionalSurfacesIncrement();
                // The additional-surfaces increment fills the resource string's format
                // placeholder.
                extraPagesDisclosure = new Formatter().format(extraPagesDisclosure, additionalSurfacesIncrement)
                        .toString()
                        + BuilderUtils.getTierOnePrice(productPricingInfo,getContext());
                mExtraPagesDisclosure.setText(extraPagesDisclosure);
            } else {
                mProductPriceButton.setVisibility(View.GONE);
                mExtraPagesDisclosure.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Requires mSkuInfo to be set; setText only calls it then.
     */
    private void setProductDetailsText() {
            if (mProductDetailsText != null && mProductDetailsTitle != null) {
                // Only the first bullet is checked: when it or the attributes are missing, the
                // details title and text are both hidden; otherwise all four bullets are shown.
                if (mSkuInfo.getAttributes() != null && mSkuInfo.getAttributes().getDescriptionBulletMobileItem1() != null) {
                    mProductDetailsText.setText(getBulletProductDescription(mSkuInfo.getAttributes()));
                } else {
                    mProductDetailsTitle.setVisibility(View.GONE);
                    mProductDetailsText.setVisibility(View.GONE);
                }
            }
    }

    private void setText() {
        if (mSkuInfo != null) {

            // Each view is filled only if the layout has it.
            if (mInfoBubbleWindowTitle != null) {
                String title = CSKUManager.getSkuTitle(mSkuInfo);
                mInfoBubbleWindowTitle.setText(title);
            }

            if (mCustomizationTipsText != null) {
                mCustomizationTipsText.setText(getBulletProductTips());
            }
            if (mPriceTableLeftCell != null && mSkuInfo.getAttributes() != null) {
                // For example, a minimum of 20 surfaces shows "20*".
                mPriceTableLeftCell.setText(mSkuInfo.getAttributes().getMinimumNumberOfSurfaces() + "*");
            }

            if (mSkuInfo.getAttributes() != null) {
                // The price is converted to float and formatted with the app's locale.
                String price = BranetecUtils.formatCurrency(mSkuInfo.getAttributes().getPrice().floatValue(), CommonSettingsPreferences.getAppLocale(getContext()));

                if (mPriceTableRightCell != null) {
                    mPriceTableRightCell.setText(price);
                }
            }

            // Runs last, still only when mSkuInfo is set.
            setProductDetailsText();
        }
    }

    /**
     * Casts the root to ViewGroup, applies the regular font from it, then sets the bold font on
     * the title, both tabs and the section and column titles.
     */
    private void setTypeface(View view) {
        FontUtils.setCustomFontRegularFromRoot((ViewGroup) view);
        FontUtils.setCustomFontBold(mInfoBubbleWindowTitle);
        FontUtils.setCustomFontBold(mProductDetailButton);
        FontUtils.setCustomFontBold(mProductPriceButton);
        FontUtils.setCustomFontBold(mCustomizationTipsTitle);
        FontUtils.setCustomFontBold(mProductDetailsTitle);
        FontUtils.setCustomFontBold(mTableLeftColumnTitle);
        FontUtils.setCustomFontBold(mTableRightColumnTitle);
    }
}
