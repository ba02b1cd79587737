/*
 * Renders a card builder's info bubble with a product-details tab and a pricing tab.
 * inflateInfoBubbleLayout must run first: it inflates the layout into this view, binds the child
 * views, creates the helpers and then fills typefaces, details text and pricing, in that order.
 * Foil and seal-and-send SKUs get one pricing table. Other SKUs get separate basic and premium
 * cardstock tables. Each table is built row by row from maps keyed "setrange", "priceperset" and
 * "pricepercard". The tab buttons switch which of the two scroll views is visible, and updateInfo
 * refreshes only the details text, never the pricing tables.
 */
package com.branetec.mobile.library.builder.ui.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.cards.BuilderHelper;
import com.branetec.mobile.library.builder.cards.CardsBuilderViewModel;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.builder.util.FoilUtil;
import com.branetec.mobile.library.builder.util.SealAndSendUtil;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.CurrencyUtil;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Every view and helper field stays null until inflateInfoBubbleLayout assigns it, so onClick and
 * updateInfo depend on that call having happened.
 */
public class CardsBuilderInfoBubbleLayout extends RelativeLayout implements View.OnClickListener {

    private View mMainView;
    private Button mProductDetailButton;
    private Button mProductPriceButton;
    private ScrollView mProductPriceTableLayout;
    private ScrollView mProductDetailLayout;
    private TextView mCustomizationTipsTitle;
    private TextView mCustomizationTipsText;
    private TextView mProductDetailsText;
    private TableLayout mTableLayout;
    private TableLayout mPremiumCardStockTableLayout;
    private TextView mProductDetailsTitle;
    private CardsOptionPricingTable mOptionPricingTableLayout;
    private BuilderHelper mCardBuilderHelper;
    private CardsBuilderViewModel mViewModel;
    private TextView mTitle;
    private SealAndSendUtil mSealAndSendUtil;

    public CardsBuilderInfoBubbleLayout(Context context) {
        super(context);
    }

    public CardsBuilderInfoBubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardsBuilderInfoBubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Makes the table visible, fills its header, then asks the helper for row data. SKUs sold as
     * "individual" (case-insensitive) are priced with a set quantity of 1, and all others use
     * their set size, e.g. 10 for a pack of ten.
     */
    private void buildPricingTable(TableLayout tableLayout, SKUInfo skuInfo, ProductPricingInfo productPricing) {

        int setQty;
        tableLayout.setVisibility(View.VISIBLE);
        setupPricingTableHeader(tableLayout, skuInfo);

        if (skuInfo.getAttributes().getSoldAs().equalsIgnoreCase("individual")) {
            setQty = 1;
        } else {
            setQty = skuInfo.getAttributes().getSetSize();
        }
        List<Map<String, String>> data = mCardBuilderHelper.getCardsPricingTable(productPricing, setQty);
        buildPricingTableRows(tableLayout, data);

    }

    /**
     * A divider is requested after every row except the last, e.g. three rows get dividers after
     * rows 0 and 1 only.
     */
    private void buildPricingTableRows(TableLayout tableLayout, List<Map<String, String>> pricingDetails) {
        for (int i = 0; i < pricingDetails.size(); i++) {
            boolean isNotLastRow = pricingDetails.size() - 1 > i;
            buildPricingTableRow(tableLayout, pricingDetails.get(i), isNotLastRow);
        }
    }

    /**
     * Adds one row: the set range in column 0, then an optional price-per-set cell in column 1,
     * then the price-per-card cell in the next free column. A divider row may follow it.
     */
    private void buildPricingTableRow(TableLayout tableLayout, Map<String, String> priceSet, boolean addDivider) {
        TableRow row = new TableRow(getContext());
        TableLayout.LayoutParams rowLayoutParams = new TableLayout.LayoutParams();
        rowLayoutParams.gravity = Gravity.CENTER;
        row.setLayoutParams(rowLayoutParams);
        row.setGravity(Gravity.CENTER);
        // px (5dp) is used only as the start padding of the price-per-set cell, and py (10dp) pads
        // every row above and below.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
        int py = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
        row.setPadding(0, py, 0, py);

        TextView setRange = new TextView(getContext());
        TableRow.LayoutParams setRangeParam = new TableRow.LayoutParams(0);
        setRangeParam.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        setRangeParam.gravity = Gravity.CENTER;
        setRange.setLayoutParams(setRangeParam);
        setRange.setGravity(Gravity.CENTER);

        setRange.setTextColor(ContextCompat.getColor(getContext(), R.color.cards_info_text_grey));
        setRange.setTypeface(FontUtils.getCustomFontBold(getContext()));
        setRange.setText(priceSet.get("setrange"));
        row.addView(setRange);

        TextView pricePerSet = null;
        if (priceSet.get("priceperset") != null) {
            pricePerSet = new TextView(getContext());
            TableRow.LayoutParams pricePerSetParam = new TableRow.LayoutParams(1);
            pricePerSetParam.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            pricePerSetParam.gravity = Gravity.CENTER;
            pricePerSetParam.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
            pricePerSet.setLayoutParams(pricePerSetParam);
            pricePerSet.setGravity(Gravity.CENTER);
            pricePerSet.setPadding(px, 0, 0, 0);
            pricePerSet.setTextColor(ContextCompat.getColor(getContext(), R.color.cards_info_text_grey));
            pricePerSet.setTypeface(FontUtils.getCustomFontBold(getContext()));
            pricePerSet.setMaxWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()));

            // The per-set price goes through Float.valueOf, so it must use a dot decimal, unlike
            // the per-card price, which is parsed with the device locale. A non-numeric value
            // throws, and setPricingInfo catches it and hides both tabs.
            String priceStr = CurrencyUtil.formatCurrency(getContext(), CommonSettingsPreferences.getAppLocale(getContext()), Float.valueOf(priceSet.get("priceperset")));
            SpannableString ss = new SpannableString(this.getContext().getString(R.string.cards_help_pricing_table_price_per_set, priceStr));
            // Text after the last occurrence of the formatted price is drawn at 80% size. If the
            // string ends with the price, the span is empty.
            ss.setSpan(new RelativeSizeSpan(0.8f), ss.toString().lastIndexOf(priceStr) + priceStr.length(), ss.length(), 0);
            pricePerSet.setText(ss);
            row.addView(pricePerSet);
        }


        TextView pricePerCard = new TextView(getContext());
        TableRow.LayoutParams pricePerCardParam = null;
        // The column index depends on whether the per-set cell was added, so the cells stay in
        // adjacent columns: 0,1,2 or 0,1.
        if (priceSet.get("priceperset") != null) {
            pricePerCardParam = new TableRow.LayoutParams(2);
        } else {
            pricePerCardParam = new TableRow.LayoutParams(1);
        }
        pricePerCardParam.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
        pricePerCardParam.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        pricePerCardParam.gravity = Gravity.CENTER;
        pricePerCard.setLayoutParams(pricePerCardParam);
        pricePerCard.setGravity(Gravity.CENTER);

        pricePerCard.setTextColor(ContextCompat.getColor(getContext(), R.color.cards_info_text_grey));
        pricePerCard.setTypeface(FontUtils.getCustomFontBold(getContext()));

        // Parsed with the device's default locale but formatted below with the app locale. If
        // parsing fails, the cell shows a formatted zero price, because the value keeps its 0f
        // default.
        NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
        Number pricePerCardNumber = 0f;
        try {
            pricePerCardNumber = format.parse(priceSet.get("pricepercard"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        float pricePerCardFloat = pricePerCardNumber.floatValue();
        String pricePerCardStr = CurrencyUtil.formatCurrency(getContext(),
                CommonSettingsPreferences.getAppLocale(getContext()), pricePerCardFloat);
        SpannableString ss;
        if (priceSet.get("priceperset") != null) {
            ss = new SpannableString(this.getContext().getString(R.string.cards_help_pricing_table_price_per_card, pricePerCardStr));
        } else {
            ss = new SpannableString(this.getContext().getString(R.string.cards_help_pricing_table_price_per_card_single, pricePerCardStr));

        }
        // The span starts one character past the end of the price, so that character stays full
        // size. For example, with the price at index 0 and length 5 in a 12-character string,
        // characters 6 to 11 shrink.
        ss.setSpan(new RelativeSizeSpan(0.8f), ss.toString().lastIndexOf(pricePerCardStr) + pricePerCardStr.length() + 1, ss.length(), 0);
        pricePerCard.setText(ss);

        row.addView(pricePerCard);
        tableLayout.addView(row);

        // The divider is a 1px view in its own row, spanning all three columns and stretched to
        // the parent width.
        if (addDivider) {
            TableRow emptyRow = new TableRow(getContext());
            View divider = new View(getContext());
            TableRow.LayoutParams divider_params = new TableRow.LayoutParams(0);
            divider_params.gravity = Gravity.CENTER;
            divider_params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            divider_params.height = 1;
            divider_params.span = 3;
            divider.setLayoutParams(divider_params);
            divider.setBackground(getResources().getDrawable(R.drawable.divider_color));
            emptyRow.addView(divider);
            tableLayout.addView(emptyRow);
        }
    }

    /**
     * Prefers a square die cut in premium cardstock among the variants, falls back to any die cut
     * with that paper, and returns null when neither exists.
     */
    private SKUInfo findPremiumSku() {
        SKUInfo skuInfo = BuilderHelper.getSkuInfoByDieCutAndWeight("square", "stationeryCardstockPremium", mViewModel.getSkuVariants());
        return skuInfo == null ? BuilderHelper.getSkuInfoByWeight("stationeryCardstockPremium", mViewModel.getSkuVariants()) : skuInfo;
    }

    /**
     * Same lookup as findPremiumSku, but for standard cardstock.
     */
    private SKUInfo findBasicSku() {
        SKUInfo skuInfo = BuilderHelper.getSkuInfoByDieCutAndWeight("square", "stationeryCardstock", mViewModel.getSkuVariants());
        return skuInfo == null ? BuilderHelper.getSkuInfoByWeight("stationeryCardstock", mViewModel.getSkuVariants()) : skuInfo;
    }

    /**
     * Sets the title from the current SKU and always sets the tips. The details section title and
     * text are both hidden when the mobile description is null or empty, so an empty heading never
     * shows.
     */
    private void setProductDetails() {
        mTitle.setText(CSKUManager.getSkuTitle(mViewModel.getSku()));
        mCustomizationTipsText.setText(getBulletProductTips());
        String description = BuilderUtils.getMobileDescriptionBullet(mViewModel.getSku());
        if (description != null && !description.isEmpty()) {
            mProductDetailsText.setText(description);
            mProductDetailsTitle.setVisibility(VISIBLE);
            mProductDetailsText.setVisibility(VISIBLE);
        } else {
            mProductDetailsTitle.setVisibility(GONE);
            mProductDetailsText.setVisibility(GONE);
        }
    }

    /**
     * The option pricing table is initialised before the branch, so it is filled for every SKU
     * type. Any exception in this chain is logged and removes both tab buttons, leaving only
     * whichever panel the layout shows by default.
     */
    private void setPricingInfo() {
        try {
            mOptionPricingTableLayout.initializePricingTable(mCardBuilderHelper, mViewModel);
            // Foil and seal-and-send cards get one table for the current SKU's own die cut and
            // paper. The premium table stays untouched for them.
            if (FoilUtil.isFoilCard(mViewModel.getSku()) || mSealAndSendUtil.isSealAndSendSku(mViewModel.getSku())) {
                setSpecialCardPricingInfo();
            } else {
                setStandardAndPremiumPricingInfo();
            }
        } catch (Exception e) {
            Logger.e(e);
            mProductDetailButton.setVisibility(GONE);
            mProductPriceButton.setVisibility(GONE);
        }
    }

    private void setSpecialCardPricingInfo() {
        // The search runs over the keys of the pricing map, so a match is a SKU that has pricing
        // data.
        SKUInfo skuInfo1 = BuilderHelper.getSkuInfoByDieCutAndWeight(mViewModel.getSku().getAttributes().getDieCut(), mViewModel.getSku().getAttributes().getPaperType(), new ArrayList<>(mViewModel.getProductPricingInfo().keySet()));
        ProductPricingInfo productPricingInfo1 = mViewModel.getProductPricingInfo().get(skuInfo1);
        buildPricingTable(mTableLayout, skuInfo1, productPricingInfo1);
    }

    /**
     * The bold calls come after the root-wide regular pass, so bold is the last typeface set on
     * those five views.
     */
    private void setTypeface() {
        FontUtils.setCustomFontRegularFromRoot((ViewGroup) mMainView);
        mTitle.setTypeface(FontUtils.getCustomFontBold(getContext()));
        mProductDetailButton.setTypeface(FontUtils.getCustomFontBold(getContext()));
        mProductPriceButton.setTypeface(FontUtils.getCustomFontBold(getContext()));
        mCustomizationTipsTitle.setTypeface(FontUtils.getCustomFontBold(getContext()));
        mProductDetailsTitle.setTypeface(FontUtils.getCustomFontBold(getContext()));
    }
    /**
     * Tabs are hidden only when neither stock has pricing. Otherwise each table is built only if
     * its pricing exists, and a missing one stays as the layout defines it.
     */
    private void setStandardAndPremiumPricingInfo() {
        SKUInfo basicCardSku = findBasicSku();
        ProductPricingInfo basicProductPricingInfo = mViewModel.getProductPricingInfo().get(basicCardSku);
        SKUInfo premiumCardSku = findPremiumSku();
        ProductPricingInfo premiumProductPricingInfo = mViewModel.getProductPricingInfo().get(premiumCardSku);

        if (premiumProductPricingInfo == null && basicProductPricingInfo == null) {
            mProductDetailButton.setVisibility(GONE);
            mProductPriceButton.setVisibility(GONE);
        } else {
            if (basicProductPricingInfo != null) {
                buildPricingTable(mTableLayout, basicCardSku, basicProductPricingInfo);
            }

            if (premiumProductPricingInfo != null) {
                buildPricingTable(mPremiumCardStockTableLayout, premiumCardSku, premiumProductPricingInfo);
            }
        }

    }


    /**
     * Both header views are looked up inside the given table and are optional. For individual SKUs
     * the title switches to the single-card text, and the paper-type header spans one column,
     * which requires it to sit in a TableRow.
     */
    private void setupPricingTableHeader(TableLayout tableLayout, SKUInfo skuInfo) {
        TextView paperType = (TextView) tableLayout.findViewById(R.id.paper_type_text_view);
        TextView pricingTableTitle = (TextView) tableLayout.findViewById(R.id.sets_text_view);
        if (pricingTableTitle != null) {
            pricingTableTitle.setTypeface(FontUtils.getCustomFontBold(getContext()));
            if (skuInfo.getAttributes().getSoldAs().equalsIgnoreCase("individual")) {
                pricingTableTitle.setText(R.string.cards_help_pricing_table_header_single);
            }
        }
        if (paperType != null) {
            paperType.setTypeface(FontUtils.getCustomFontBold(getContext()));
            paperType.setText(skuInfo.getAttributes().getPaperTypeName());
            if (skuInfo.getAttributes().getSoldAs().equalsIgnoreCase("individual")) {
                ((TableRow.LayoutParams) paperType.getLayoutParams()).span = 1;
            }
        }
    }

    /**
     * Joins three bulleted tips with newlines. On an exception it logs and returns whatever was
     * appended so far, possibly an empty builder.
     */
    @SuppressLint("StringFormatInvalid")
    protected StringBuilder getBulletProductTips() {
        StringBuilder builder = new StringBuilder();
        try {
            builder.append("\u2022 ");
            builder.append(getResources().getString(R.string.cards_help_customization_tips_1));
            builder.append("\n");
            builder.append("\u2022 ");
            builder.append(getResources().getString(R.string.cards_help_customization_tips_2));
            builder.append("\n");
            builder.append("\u2022 ");
            builder.append(getResources().getString(R.string.cards_help_customization_tips_3));
        } catch (Exception e) {
            Logger.e(e);
            Logger.e(e.getMessage());
        }
        return builder;
    }

    /**
     * Inflating with this as root attaches the bubble layout as this view's child. Pricing runs
     * last, so a pricing failure only hides the tabs after the details are already filled.
     */
    public void inflateInfoBubbleLayout(CardsBuilderViewModel viewModel) {
        mViewModel = viewModel;
        mCardBuilderHelper = new BuilderHelper(new ShoppingCartDataManager());
        mSealAndSendUtil = new SealAndSendUtil();
        mMainView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cards_builder_help_bubble, this);
        mProductDetailButton = mMainView.findViewById(R.id.productInfoTab);
        mProductPriceButton = mMainView.findViewById(R.id.productPricingTab);
        mProductPriceTableLayout = mMainView.findViewById(R.id.productPriceTableLayout);
        mProductDetailLayout = mMainView.findViewById(R.id.productDetailsLayout);
        mCustomizationTipsTitle = mMainView.findViewById(R.id.customizationTipsSectionTitle);
        mCustomizationTipsText = mMainView.findViewById(R.id.productTipsText);
        mProductDetailsText = mMainView.findViewById(R.id.productDetailsText);
        mProductDetailsTitle = mMainView.findViewById(R.id.productDetailsSectionTitle);
        mTableLayout = mMainView.findViewById(R.id.pricing_table);
        mOptionPricingTableLayout = mMainView.findViewById(R.id.option_pricing_table);
        mPremiumCardStockTableLayout = mMainView.findViewById(R.id.premium_card_stock_pricing_table);
        mTitle = mMainView.findViewById(R.id.info_text_title);
        mProductDetailButton.setOnClickListener(this);
        // Only the details button starts activated. Panel visibility is left as the layout defines
        // it until a tab is clicked.
        mProductDetailButton.setActivated(true);
        mProductPriceButton.setOnClickListener(this);
        setTypeface();
        setProductDetails();
        setPricingInfo();
    }


    /**
     * Each branch activates one tab and shows its panel while deactivating and hiding the other.
     * Clicks on any other view are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.productInfoTab) {
            mProductDetailButton.setActivated(true);
            mProductPriceButton.setActivated(false);
            mProductDetailLayout.setVisibility(VISIBLE);
            mProductPriceTableLayout.setVisibility(GONE);
        } else if (view.getId() == R.id.productPricingTab) {
            mProductPriceButton.setActivated(true);
            mProductDetailButton.setActivated(false);
            mProductDetailLayout.setVisibility(GONE);
            mProductPriceTableLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Re-reads title, tips and description from the view model. Pricing tables built earlier keep
     * their content.
     */
    public void updateInfo() {
        setProductDetails();
    }
}
