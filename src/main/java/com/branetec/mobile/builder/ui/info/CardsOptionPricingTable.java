/*
 * Fills a comparison table of card paper options for the Cards builder. initializePricingTable
 * looks up SKUs from the variant map by die cut and paper stock, then picks one of three layouts.
 * A seal-and-send SKU fills only the premium column and hides the corner rows. A foil
 * square/rounded pair fills the premium column. Otherwise the standard and premium pairs each fill
 * their own column. Each filled column shows paper name, weight, the extra cost of rounded corners
 * and return-address prices from the view model. The table's child views must already be inflated,
 * because every step looks cells up with findViewById.
 */
package com.branetec.mobile.builder.ui.info;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;
import android.widget.TextView;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.PriceGroup;
import com.branetec.android.generated.v2.bean.PriceTier;
import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.cards.BuilderHelper;
import com.branetec.mobile.builder.cards.CardsBuilderViewModel;
import com.branetec.mobile.builder.util.EnvelopeUtil;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.commons.Util.CurrencyUtil;
import com.branetec.mobile.commons.Util.FontUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A {@link TableLayout} that contains pricing information for the Cards builder.
 */
public class CardsOptionPricingTable extends TableLayout {

    /**
     * Holds the commerce-option and option-pricing maps read by loadReturnAddressPricing; it is
     * null until initializePricingTable stores it.
     */
    private CardsBuilderViewModel mViewModel;
    /**
     * Replaced by the caller's map in initializePricingTable; only its key set is used, as the
     * pool of SKUs to search.
     */
    private Map<SKUInfo, ProductPricingInfo> mSkuVariants = new HashMap<>();
    /**
     * Supplies the mass unit label for weights; populateOptionPricingColumn dereferences it, so it
     * must be set first.
     */
    private BuilderHelper mBuilderHelper;

    public CardsOptionPricingTable(Context context) {
        super(context);
    }

    public CardsOptionPricingTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Applies the bold custom font to all fifteen header and value cells, labels included; each id
     * must exist in the inflated layout, or the matching setTypeface call throws a
     * NullPointerException.
     */
    private void setOptionPricingTableFonts() {
        TextView optionText = findViewById(R.id.options_text_view);
        TextView premiumText = findViewById(R.id.premium_option_text_view);
        TextView standardText = findViewById(R.id.standard_option_text_view);
        TextView weightText = findViewById(R.id.weight_option_text);
        TextView premiumWeightText = findViewById(R.id.premium_weight_text_view);
        TextView standardWeightText = findViewById(R.id.standard_weight_text_view);
        TextView roundCornersText = findViewById(R.id.round_corners_option_text);
        TextView premiumRoundCornerText = findViewById(R.id.premium_round_corners_text_view);
        TextView standardRoundCornerText = findViewById(R.id.standard_round_corners_text_view);
        TextView returnAddressText = findViewById(R.id.return_address_printing_option_text);
        TextView premiumReturnAddressText = findViewById(R.id.premium_return_address_text_view);
        TextView standardReturnAddressText = findViewById(R.id.standard_return_address_text_view);
        TextView returnAddressPrintedText = findViewById(R.id.return_address_design_option_text);
        TextView premiumReturnAddressPrintedText = findViewById(R.id.premium_return_address_design_text_view);
        TextView standardReturnAddressPrintedText = findViewById(R.id.standard_return_address_design_text_view);
        optionText.setTypeface(FontUtils.getCustomFontBold(getContext()));
        premiumText.setTypeface(FontUtils.getCustomFontBold(getContext()));
        standardText.setTypeface(FontUtils.getCustomFontBold(getContext()));
        weightText.setTypeface(FontUtils.getCustomFontBold(getContext()));
        premiumWeightText.setTypeface(FontUtils.getCustomFontBold(getContext()));
        standardWeightText.setTypeface(FontUtils.getCustomFontBold(getContext()));
        roundCornersText.setTypeface(FontUtils.getCustomFontBold(getContext()));
        premiumRoundCornerText.setTypeface(FontUtils.getCustomFontBold(getContext()));
        standardRoundCornerText.setTypeface(FontUtils.getCustomFontBold(getContext()));
        returnAddressText.setTypeface(FontUtils.getCustomFontBold(getContext()));
        premiumReturnAddressText.setTypeface(FontUtils.getCustomFontBold(getContext()));
        standardReturnAddressText.setTypeface(FontUtils.getCustomFontBold(getContext()));
        returnAddressPrintedText.setTypeface(FontUtils.getCustomFontBold(getContext()));
        premiumReturnAddressPrintedText.setTypeface(FontUtils.getCustomFontBold(getContext()));
        standardReturnAddressPrintedText.setTypeface(FontUtils.getCustomFontBold(getContext()));
    }

    /**
     * Fills one column from a square-cut SKU and its rounded-corner counterpart, and makes the
     * whole table visible. Return-address cells are not shown here; loadReturnAddressPricing shows
     * them only when a matching option exists.
     */
    private void populateOptionPricingColumn(SKUInfo currentSKU, SKUInfo roundedCornerSKU, TextView currentSkuCell,
                                             TextView weightCell, TextView rCornerCell, TextView returnAddressCell,
                                             TextView returnAddrPrintingCell) {
        setVisibility(VISIBLE);
        // currentSKU and its attributes must be non-null; every caller checks the SKU pair before
        // calling.
        HeapInternal.suppress_android_widget_TextView_setText(currentSkuCell, currentSKU.getAttributes().getPaperTypeName());
        String massUnit = mBuilderHelper.getMassUnit(currentSKU.getAttributes().getPaperWeight());
        // intValue truncates toward zero, so a weight value of 110.9 is shown as "110" followed by
        // a space and the unit from the helper.
        HeapInternal.suppress_android_widget_TextView_setText(weightCell, currentSKU.getAttributes().getPaperWeight().getValue().intValue()
                + " " + massUnit);
        // The rounded-corner cell shows the rounded SKU's price relative to this square SKU, not
        // an absolute price.
        applySKUPriceDifference(currentSKU, roundedCornerSKU, rCornerCell);
        loadReturnAddressPricing(currentSKU, returnAddressCell, returnAddrPrintingCell);
        currentSkuCell.setVisibility(VISIBLE);
        weightCell.setVisibility(VISIBLE);
        rCornerCell.setVisibility(VISIBLE);
    }

    private void loadReturnAddressPricing(SKUInfo currentSKU, TextView returnAddressCell,
                                          TextView returnAddressPrintingCell) {
        // Yields null when the SKU has no entry in the view model's map; that null is passed on to
        // EnvelopeUtil unchanged.
        List<CommerceOption> commerceOptions = mViewModel.getCommerceOptionMap().get(currentSKU);
        List<CommerceOption> mAvailableEnvelopeOptions = EnvelopeUtil
                .getAvailableEnvelopeOptions(getContext(), commerceOptions);
        // A null result leaves both return-address rows and cells as the layout defines them.
        if (mAvailableEnvelopeOptions != null) {
            // When several options of the same kind are present, each one overwrites the same
            // cell, so the last one in the list decides the text.
            for (CommerceOption commerceOption : mAvailableEnvelopeOptions) {
                // Pricing is keyed by option id; an option with no pricing entry is skipped and
                // leaves its row untouched.
                ProductPricingInfo productPricingInfo = mViewModel.getOptionsPricingInfoMap().get(commerceOption.get_id());
                if (productPricingInfo != null) {
                    // Only the first price group, first tier and first price level are read; each
                    // list must be non-empty, and the unboxing cast throws on a null level.
                    PriceGroup priceGroup = productPricingInfo.getPriceGroupsList().get(0);
                    PriceTier priceTier = priceGroup.getTiersList().get(0);
                    float price = (Float)priceTier.getPriceLevelList().get(0);
                    // Checked before the plain return-address test, so an option matching both
                    // lands only in the design row.
                    if (EnvelopeUtil.isReturnAddressWithDesignOption(commerceOption)) {
                        findViewById(R.id.option_pricing_return_address_design_row).setVisibility
                                (VISIBLE);
                        findViewById(R.id.option_pricing_return_address_divider).setVisibility(VISIBLE);
                        returnAddressPrintingCell.setVisibility(VISIBLE);
                        // Any price above zero is shown as "+ amount per card", and zero or less
                        // is shown as free; for example, 0.5 becomes "+ " plus the formatted 0.5
                        // plus the per-card suffix.
                        if (price > 0) {
                            String currency = CurrencyUtil.formatCurrency(getContext(),
                                    CommonSettingsPreferences.getAppLocale(getContext()),
                                    price);
                            HeapInternal.suppress_android_widget_TextView_setText(returnAddressPrintingCell, "+ " + currency
                                    + getContext().getString(R.string.cards_options_info_per_card));
                        } else {
                            HeapInternal.suppress_android_widget_TextView_setText(returnAddressPrintingCell,
                                    R.string.cards_options_info_free);
                        }
                    } else if (EnvelopeUtil.isReturnAddressOption(commerceOption)) {
                        findViewById(R.id.option_pricing_return_address_row).setVisibility(VISIBLE);
                        findViewById(R.id.option_pricing_return_address_divider).setVisibility(VISIBLE);
                        // This branch also shows the corner divider, which separates the corner
                        // row from the return-address row.
                        findViewById(R.id.option_pricing_corners_divider).setVisibility(VISIBLE);
                        returnAddressCell.setVisibility(VISIBLE);
                        if (price > 0) {
                            String currency = CurrencyUtil.formatCurrency(getContext(),
                                    CommonSettingsPreferences.getAppLocale(getContext()),
                                    price);
                            HeapInternal.suppress_android_widget_TextView_setText(returnAddressCell, "+ " + currency
                                    + getContext().getString(R.string.cards_options_info_per_card));
                        } else {
                            HeapInternal.suppress_android_widget_TextView_setText(returnAddressCell,
                                    R.string.cards_options_info_free);
                        }
                    }
                }
            }
        }
    }

    /**
     * Works out what rounded corners add to the square-cut price: the rounded SKU's price minus
     * the current SKU's price.
     */
    private void applySKUPriceDifference(SKUInfo currentSKU, SKUInfo roundedCornerSKU, TextView roundCornerCell) {
        // Price difference between the current SKU and the "Rounded" version
        String priceDifference = "";
        // If either SKU is null, no difference is computed and the cell gets the initial text.
        if (currentSKU != null && roundedCornerSKU != null) {
            // Example: square 2.50 and rounded 2.75 give 0.25, which takes the "+" branch; as
            // float arithmetic, the free branch is reached only when the two prices subtract to
            // exactly zero.
            float skuPriceDifference = roundedCornerSKU.getAttributes().getPrice() - currentSKU.getAttributes().getPrice();
            if (skuPriceDifference > 0) {
                String currency = CurrencyUtil.formatCurrency(getContext(), CommonSettingsPreferences.getAppLocale(getContext()), skuPriceDifference);
                priceDifference = "+ " + currency + getContext().getString(R.string.cards_options_info_per_card);
            } else if (skuPriceDifference < 0) {
                String currency = CurrencyUtil.formatCurrency(getContext(), CommonSettingsPreferences.getAppLocale(getContext()), skuPriceDifference);
                priceDifference = currency + getContext().getString(R.string.cards_options_info_per_card);
            } else {
                priceDifference = getContext().getString(R.string.cards_options_info_free);
            }
        }
        HeapInternal.suppress_android_widget_TextView_setText(roundCornerCell, priceDifference);
    }

    /**
     * Initializes the pricing table with pricing from the current Cards context.
     * @param skuVariants map of the current SKUs and pricing
     */
    public void initializePricingTable(Map<SKUInfo, ProductPricingInfo> skuVariants, BuilderHelper builderHelper, CardsBuilderViewModel viewModel) {
        // The fields are stored before any lookup, because the column helpers read the helper and
        // view model through them.
        mViewModel = viewModel;
        mSkuVariants = skuVariants;
        mBuilderHelper = builderHelper;

        // Each lookup copies the current key set into a fresh list; the null checks below treat a
        // null result as "no SKU with this die cut and stock".
        SKUInfo mStandardSkuSquareCut = BuilderHelper.getSkuInfoByDieCutAndWeight(
                "square", "stationeryCardstock", new ArrayList<>(mSkuVariants.keySet()));
        SKUInfo mPremiumSkuSquareCut = BuilderHelper.getSkuInfoByDieCutAndWeight(
                "square", "stationeryCardstockPremium", new ArrayList<>(mSkuVariants.keySet()));
        SKUInfo mStandardSkuRoundedCut = BuilderHelper.getSkuInfoByDieCutAndWeight(
                "rounded", "stationeryCardstock", new ArrayList<>(mSkuVariants.keySet()));
        SKUInfo mPremiumSkuRoundedCut = BuilderHelper.getSkuInfoByDieCutAndWeight(
                "rounded", "stationeryCardstockPremium", new ArrayList<>(mSkuVariants.keySet()));
        SKUInfo mFoilSkuSquareCut = BuilderHelper.getSkuInfoByDieCutAndWeight(
                "square", "stationeryCardstockFoil", new ArrayList<>(mSkuVariants.keySet()));
        SKUInfo mFoilSkuRoundedCut = BuilderHelper.getSkuInfoByDieCutAndWeight(
                "rounded", "stationeryCardstockFoil", new ArrayList<>(mSkuVariants.keySet()));
        // Seal-and-send is looked up only as rounded, so it has no square/rounded pair to price
        // against.
        SKUInfo mPremiumSkuSealAndSend = BuilderHelper.getSkuInfoByDieCutAndWeight(
                "rounded", "stationeryCardstockSealAndSend", new ArrayList<>(mSkuVariants.keySet()));
        // The premium column's cells are shared by the seal-and-send, foil and premium cases; at
        // most one of those cases runs.
        TextView premiumSkuTextView = findViewById(R.id.premium_option_text_view);
        TextView premiumSkuWeightTextView = findViewById(R.id.premium_weight_text_view);
        TextView premiumRoundCornerTextView = findViewById(R.id.premium_round_corners_text_view);
        TextView premiumReturnAddrTextView = findViewById(R.id.premium_return_address_text_view);
        TextView premiumReturnAddrPrintingTextView = findViewById(R.id.premium_return_address_design_text_view);
        // Fonts are set before any text, on all cells, including those later hidden.
        setOptionPricingTableFonts();

        // Seal-and-send takes priority over foil and the regular stocks; the standard column is
        // not touched in this case.
        if (mPremiumSkuSealAndSend != null) {
            setVisibility(VISIBLE);
            HeapInternal.suppress_android_widget_TextView_setText(premiumSkuTextView, mPremiumSkuSealAndSend.getAttributes().getPaperTypeName());
            String massUnit = mBuilderHelper.getMassUnit(mPremiumSkuSealAndSend.getAttributes().getPaperWeight());
            HeapInternal.suppress_android_widget_TextView_setText(premiumSkuWeightTextView, mPremiumSkuSealAndSend.getAttributes().getPaperWeight().getValue().intValue() + " " + massUnit);
            loadReturnAddressPricing(mPremiumSkuSealAndSend, premiumReturnAddrTextView, premiumReturnAddrPrintingTextView);
            premiumSkuTextView.setVisibility(VISIBLE);
            premiumSkuWeightTextView.setVisibility(VISIBLE);

            // With no square variant there is no corner price to show, so the corner row and its
            // dividers are removed.
            findViewById(R.id.option_pricing_divider_weight).setVisibility(GONE);
            findViewById(R.id.option_pricing_corners_row).setVisibility(GONE);
            findViewById(R.id.option_pricing_corners_divider).setVisibility(GONE);
        } else if (mFoilSkuSquareCut != null && mFoilSkuRoundedCut != null) {
            populateOptionPricingColumn(mFoilSkuSquareCut, mFoilSkuRoundedCut, premiumSkuTextView,
                    premiumSkuWeightTextView, premiumRoundCornerTextView, premiumReturnAddrTextView,
                    premiumReturnAddrPrintingTextView);
        } else {
            // The standard and premium pairs are checked independently, so either column can be
            // filled alone; if neither pair exists, nothing here makes the table visible.
            if (mStandardSkuSquareCut != null && mStandardSkuRoundedCut != null) {
                populateOptionPricingColumn(mStandardSkuSquareCut, mStandardSkuRoundedCut, findViewById(R.id
                        .standard_option_text_view), findViewById(R.id.standard_weight_text_view), findViewById(R.id
                        .standard_round_corners_text_view), findViewById(R.id.standard_return_address_text_view),
                        findViewById(R.id.standard_return_address_design_text_view));
            }
            if (mPremiumSkuSquareCut != null && mPremiumSkuRoundedCut != null) {
                populateOptionPricingColumn(mPremiumSkuSquareCut, mPremiumSkuRoundedCut, premiumSkuTextView,
                        premiumSkuWeightTextView, premiumRoundCornerTextView, premiumReturnAddrTextView,
                        premiumReturnAddrPrintingTextView);
            }
        }
    }
}
