/*
 * Fills a pricing table with a standard column and a premium column for the card in the builder,
 * comparing paper stock, paper weight, the rounded-corner surcharge and return-address printing.
 * initializePricingTable is the entry point. It finds the cells, makes their fonts bold, then
 * picks one of four layouts by SKU kind: seal-and-send, foil, folded, or the default grid of die
 * cut by weight. Each column is filled by populateOptionPricingColumn, which calls
 * applySKUPriceDifference for corner pricing and loadReturnAddressPricing for envelope options.
 * Option lists and prices are read from the view model's maps, keyed by SKU and by option id.
 */
package com.branetec.mobile.library.builder.ui.info;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.PriceGroup;
import com.branetec.android.generated.v2.bean.PriceTier;
import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.cards.BuilderHelper;
import com.branetec.mobile.library.builder.cards.CardsBuilderViewModel;
import com.branetec.mobile.library.builder.cards.folded.FoldedCardUtils;
import com.branetec.mobile.library.builder.util.EnvelopeUtil;
import com.branetec.mobile.library.builder.util.FoilUtil;
import com.branetec.mobile.library.builder.util.SealAndSendUtil;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.CurrencyUtil;
import com.branetec.mobile.library.commons.Util.FontUtils;

import java.util.List;

public class CardsOptionPricingTable extends TableLayout {

    /**
     * Supplies the mass unit shown next to each paper weight; set on every initializePricingTable
     * call.
     */
    private BuilderHelper mBuilderHelper;
    /**
     * Source of the current SKU, its variants and the option and pricing maps read by the helpers
     * below.
     */
    private CardsBuilderViewModel mViewModel;
    private SealAndSendUtil mSealAndSendUtil;

    public CardsOptionPricingTable(Context context) {
        super(context);
    }

    public CardsOptionPricingTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every cell is found by id, so the table's rows must already be inflated.
     * setOptionPricingTableFonts dereferences each lookup, so a missing id throws
     * NullPointerException before any pricing is shown.
     */
    public void initializePricingTable(BuilderHelper builderHelper, CardsBuilderViewModel viewModel) {
        mViewModel = viewModel;

        mBuilderHelper = builderHelper;
        mSealAndSendUtil = new SealAndSendUtil();
        TextView standardOptionView = findViewById(R.id.standard_option_text_view);
        TextView standardWeightView = findViewById(R.id.standard_weight_text_view);
        TextView standardRoundCornersView = findViewById(R.id.standard_round_corners_text_view);
        TextView standardReturnAddressView = findViewById(R.id.standard_return_address_text_view);
        TextView standardReturnAddressDesignView = findViewById(R.id.standard_return_address_design_text_view);

        TextView premiumOptionView = findViewById(R.id.premium_option_text_view);
        TextView premiumWeightView = findViewById(R.id.premium_weight_text_view);
        TextView premiumRoundCornersView = findViewById(R.id.premium_round_corners_text_view);
        TextView premiumReturnAddressView = findViewById(R.id.premium_return_address_text_view);
        TextView premiumReturnAddressDesignView = findViewById(R.id.premium_return_address_design_text_view);

        setOptionPricingTableFonts();

        // Seal-and-send shows one premium column built from the current SKU itself rather than
        // from a variant, so it has no rounded-corner comparison.
        if (mSealAndSendUtil.isSealAndSendSku(mViewModel.getSku())) {
            setVisibility(View.VISIBLE);
            premiumOptionView.setText(mViewModel.getSku().getAttributes().getPaperTypeName());

            // Weight text truncates through intValue, so a weight value of 110.7 shows as "110", a
            // space, then the unit getMassUnit returns.
            String massUnit = mBuilderHelper.getMassUnit(mViewModel.getSku().getAttributes().getPaperWeight());
            premiumWeightView.setText(mViewModel.getSku().getAttributes().getPaperWeight().getValue().intValue() + " " + massUnit);
            loadReturnAddressPricing(mViewModel.getSku(), premiumReturnAddressView, premiumReturnAddressDesignView);

            premiumOptionView.setVisibility(View.VISIBLE);
            premiumWeightView.setVisibility(View.VISIBLE);

            //Only 1 column on sealAndSend, make layout changes
            findViewById(R.id.option_pricing_divider_weight).setVisibility(View.GONE);
            // These hides run after loadReturnAddressPricing, which can turn the corners divider
            // on. Doing them last keeps the single-column layout free of it.
            findViewById(R.id.option_pricing_corners_row).setVisibility(View.GONE);
            findViewById(R.id.option_pricing_corners_divider).setVisibility(View.GONE);
        } else if (FoilUtil.isFoilCard(mViewModel.getSku()) ) {
            //Foil Cards
        	SKUInfo foilSquareSku = BuilderHelper.getSkuInfoByDieCut("square", mViewModel.getSkuVariants());
        	SKUInfo foilRoundedCutSku = BuilderHelper.getSkuInfoByDieCut("rounded", mViewModel.getSkuVariants());
            // Foil cards fill only the premium column, comparing the square and rounded die-cut
            // variants. populateOptionPricingColumn dereferences the first SKU, so a square
            // variant must exist among the variants.
            populateOptionPricingColumn(foilSquareSku, foilRoundedCutSku, premiumOptionView, premiumWeightView, premiumRoundCornersView, premiumReturnAddressView, premiumReturnAddressDesignView);
        } else if( (new FoldedCardUtils().isFoldedCard(mViewModel.getSku())) ){
            //Folded Cards
            SKUInfo square35SKU = BuilderHelper.getSkuInfoByWeight("stationeryCardstock", mViewModel.getSkuVariants());
            SKUInfo square50SKU = BuilderHelper.getSkuInfoByWeight("stationeryCardstockPremium", mViewModel.getSkuVariants());

            // Folded cards pick variants by weight alone and pass no rounded SKU, so neither call
            // fills a corners cell or shows the corners row.
            if (square35SKU != null)
                populateOptionPricingColumn(square35SKU, null, standardOptionView, standardWeightView, standardRoundCornersView, standardReturnAddressView, standardReturnAddressDesignView);
            if (square50SKU != null)
                populateOptionPricingColumn(square50SKU, null, premiumOptionView, premiumWeightView, premiumRoundCornersView, premiumReturnAddressView, premiumReturnAddressDesignView);
        }else {
            //Everything else
            // get skus
            SKUInfo square35SKU = BuilderHelper.getSkuInfoByDieCutAndWeight("square", "stationeryCardstock", mViewModel.getSkuVariants());
            // The default grid looks up four variants, die cut crossed with the two cardstock
            // weights. A column is filled only when its square variant exists. A missing rounded
            // variant leaves that column's corner cell unset.
            SKUInfo square50SKU = BuilderHelper.getSkuInfoByDieCutAndWeight("square", "stationeryCardstockPremium", mViewModel.getSkuVariants());
            SKUInfo roundCorners35SKU = BuilderHelper.getSkuInfoByDieCutAndWeight("rounded", "stationeryCardstock", mViewModel.getSkuVariants());
            SKUInfo roundCorners50SKU = BuilderHelper.getSkuInfoByDieCutAndWeight("rounded", "stationeryCardstockPremium", mViewModel.getSkuVariants());

            // populate standard column
            if (square35SKU != null)
                populateOptionPricingColumn(square35SKU, roundCorners35SKU, standardOptionView, standardWeightView, standardRoundCornersView, standardReturnAddressView, standardReturnAddressDesignView);

            if (square50SKU != null)
                populateOptionPricingColumn(square50SKU, roundCorners50SKU, premiumOptionView, premiumWeightView, premiumRoundCornersView, premiumReturnAddressView, premiumReturnAddressDesignView);
        }
    }

    /**
     * squareSKU must be non-null, since its attributes are read at once. roundedCornersSKU may be
     * null, and then the corner cell is not touched. The whole table is made visible on each call.
     */
    private void populateOptionPricingColumn(SKUInfo squareSKU, SKUInfo roundedCornersSKU, TextView optionTextView, TextView weightTextView, TextView roundCornersTextView, TextView returnAddressView, TextView returnAddressDesignView) {
        setVisibility(View.VISIBLE);
        // paper type info
        optionTextView.setText(squareSKU.getAttributes().getPaperTypeName());

        // getMassUnit is called even when the weight is null. The weight text is only set when a
        // weight exists, and the cell is made visible either way.
        String massUnit = mBuilderHelper.getMassUnit(squareSKU.getAttributes().getPaperWeight());
        if (squareSKU.getAttributes().getPaperWeight() != null) {
            weightTextView.setText(String.valueOf(squareSKU.getAttributes().getPaperWeight().getValue().intValue()) + " " + massUnit);
        }

        // round corners pricing
        if (roundedCornersSKU != null) {
            applySKUPriceDifference(squareSKU, roundedCornersSKU, roundCornersTextView);

            roundCornersTextView.setVisibility(View.VISIBLE);
            // The corners row is shared by both columns, so either column having a rounded variant
            // reveals it.
            findViewById(R.id.option_pricing_corners_row).setVisibility(View.VISIBLE);
        }

        // Return-address pricing is keyed on the square variant, not on the rounded one.
        loadReturnAddressPricing(squareSKU, returnAddressView, returnAddressDesignView);

        optionTextView.setVisibility(View.VISIBLE);
        weightTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Gets the commerce options stored for this SKU and filters them through EnvelopeUtil. An
     * option is shown only if the pricing map has an entry for its id. A null filtered list shows
     * nothing.
     */
    private void loadReturnAddressPricing(SKUInfo skuInfo, TextView returnAddressView, TextView returnAddressDesignView) {
        List<CommerceOption> cardsOptionsList = mViewModel.getCommerceOptionMap().get(skuInfo);
        List<CommerceOption> returnAddressOptions = EnvelopeUtil.getAvailableEnvelopeOptions(getContext(), cardsOptionsList);

        if (returnAddressOptions != null) {

            for (CommerceOption returnAddressOption : returnAddressOptions) {
                ProductPricingInfo returnAddressPricingInfo = mViewModel.getOptionsPricingInfoMap().get(returnAddressOption.get_id());

                if (returnAddressPricingInfo != null) {
                    // The per-card price is the first price level of the first tier of the first
                    // price group. Each of those lists must be non-empty, or get(0) throws
                    // IndexOutOfBoundsException.
                    PriceGroup returnAddressPriceGroup = returnAddressPricingInfo.getPriceGroupsList().get(0);
                    float returnAddressPrice = returnAddressPriceGroup.getTiersList().get(0).getPriceLevelList().get(0);

                    // The design check comes first, so an option matching both tests fills only
                    // the design row.
                    if(EnvelopeUtil.isReturnAddressWithDesignOption(returnAddressOption)){
                        //show design option
                        findViewById(R.id.option_pricing_return_address_design_row).setVisibility(View.VISIBLE);
                        findViewById(R.id.option_pricing_return_address_divider).setVisibility(View.VISIBLE);
                        returnAddressDesignView.setVisibility(View.VISIBLE);

                        // A positive price such as 0.5 shows "+ ", then 0.5 formatted for the app
                        // locale, then the per-card suffix. Zero or a negative price shows the
                        // free text instead.
                        if (returnAddressPrice > 0) {
                            returnAddressDesignView.setText("+ " + CurrencyUtil.formatCurrency(
                                    getContext(), CommonSettingsPreferences.getAppLocale(getContext()), returnAddressPrice)
                                    + getContext().getString(R.string.cards_options_info_per_card));
                        } else {
                            returnAddressDesignView.setText(R.string.cards_options_info_free);
                        }
                    }else if(EnvelopeUtil.isReturnAddressOption(returnAddressOption) ) {
                        //show return address option
                        findViewById(R.id.option_pricing_return_address_row).setVisibility(View.VISIBLE);
                        findViewById(R.id.option_pricing_return_address_divider).setVisibility(View.VISIBLE);
                        // Unlike the design branch, a plain return-address option also reveals the
                        // corners divider.
                        findViewById(R.id.option_pricing_corners_divider).setVisibility(View.VISIBLE);
                        returnAddressView.setVisibility(View.VISIBLE);

                        if (returnAddressPrice > 0) {
                            returnAddressView.setText("+ " + CurrencyUtil.formatCurrency(
                                    getContext(), CommonSettingsPreferences.getAppLocale(getContext()), returnAddressPrice)
                                    + getContext().getString(R.string.cards_options_info_per_card));
                        } else {
                            returnAddressView.setText(R.string.cards_options_info_free);
                        }
                    }
                }

            }
        }
    }

    /**
     * The difference is the rounded price minus the square price. With square 2.00 and rounded
     * 2.25 it is 0.25, shown as "+ " plus the formatted 0.25 and the captions. A negative value
     * gets no "+" and relies on formatCurrency for its sign. Zero shows the plain free text
     * without captions, and a null SKU empties the cell.
     */
    private void applySKUPriceDifference(SKUInfo squareSKU, SKUInfo skuToCalculateDifference, TextView priceDifferenceTextView) {
        if (squareSKU != null && skuToCalculateDifference != null) {
            float differenceInPrice = skuToCalculateDifference.getAttributes().getPrice() - squareSKU.getAttributes().getPrice();

            if (differenceInPrice > 0) {
                priceDifferenceTextView.setText(getSpannableStringForRoundedCornersPriceDiff("+ " + CurrencyUtil.formatCurrency(
                        getContext(), CommonSettingsPreferences.getAppLocale(getContext()), differenceInPrice)));
            } else if (differenceInPrice < 0) {
                priceDifferenceTextView.setText(getSpannableStringForRoundedCornersPriceDiff(CurrencyUtil.formatCurrency(
                        getContext(), CommonSettingsPreferences.getAppLocale(getContext()), differenceInPrice)));
            } else {
                priceDifferenceTextView.setText(getContext().getString(R.string.cards_options_info_free));
            }
        } else {
            priceDifferenceTextView.setText("");
        }
    }

    @NonNull
    private SpannableString getSpannableStringForRoundedCornersPriceDiff(String priceDiff) {
        try {
            String perCardString = getContext().getString(R.string.cards_options_info_per_card);
            String roundedCornersString = getContext().getString(R.string.cards_options_info_per_card_rounded_corners);
            String stringToFormat = priceDiff + perCardString + "\n" + roundedCornersString;
            SpannableString spannableStringResult = new SpannableString(stringToFormat);
            // lastIndexOf points at the caption appended last, even if the price or per-card text
            // happens to hold the same words. That caption is then drawn at 80% size.
            int start = spannableStringResult.toString().lastIndexOf(roundedCornersString);
            int end = start + roundedCornersString.length();
            spannableStringResult.setSpan(new RelativeSizeSpan(0.8f), start, end, 0);
            return spannableStringResult;
        } catch (Exception e) {
            return new SpannableString(priceDiff);
        }
    }

    /**
     * Makes the row headers and both columns' cells bold. Each lookup is used without a null
     * check, so every id must exist in the inflated table.
     */
    private void setOptionPricingTableFonts(){
        TextView optionTextView = findViewById(R.id.options_text_view);
        TextView premiumOptionTextView = findViewById(R.id.premium_option_text_view);
        TextView standardOptionTextView = findViewById(R.id.standard_option_text_view);
        TextView weightOptionTextView = findViewById(R.id.weight_option_text);
        TextView premiumWeightTextView = findViewById(R.id.premium_weight_text_view);
        TextView standardWeightTextView = findViewById(R.id.standard_weight_text_view);
        TextView roundCornersOptionText = findViewById(R.id.round_corners_option_text);
        TextView premiumRoundCornersTextView = findViewById(R.id.premium_round_corners_text_view);
        TextView standardRoundCornersTextView = findViewById(R.id.standard_round_corners_text_view);
        TextView returnAddressPrintingOptionText = findViewById(R.id.return_address_printing_option_text);
        TextView premiumReturnAddressTextView = findViewById(R.id.premium_return_address_text_view);
        TextView standardReturnAddressTextView = findViewById(R.id.standard_return_address_text_view);
        TextView returnAddressDesignOptionText = findViewById(R.id.return_address_design_option_text);
        TextView premiumReturnAddressDesignTextView = findViewById(R.id.premium_return_address_design_text_view);
        TextView standardReturnAddressDesignTextView = findViewById(R.id.standard_return_address_design_text_view);

        optionTextView.setTypeface(FontUtils.getCustomFontBold(getContext()));
        premiumOptionTextView.setTypeface(FontUtils.getCustomFontBold(getContext()));
        standardOptionTextView.setTypeface(FontUtils.getCustomFontBold(getContext()));
        weightOptionTextView.setTypeface(FontUtils.getCustomFontBold(getContext()));
        premiumWeightTextView.setTypeface(FontUtils.getCustomFontBold(getContext()));
        standardWeightTextView.setTypeface(FontUtils.getCustomFontBold(getContext()));
        roundCornersOptionText.setTypeface(FontUtils.getCustomFontBold(getContext()));
        premiumRoundCornersTextView.setTypeface(FontUtils.getCustomFontBold(getContext()));
        standardRoundCornersTextView.setTypeface(FontUtils.getCustomFontBold(getContext()));
        returnAddressPrintingOptionText.setTypeface(FontUtils.getCustomFontBold(getContext()));
        premiumReturnAddressTextView.setTypeface(FontUtils.getCustomFontBold(getContext()));
        standardReturnAddressTextView.setTypeface(FontUtils.getCustomFontBold(getContext()));
        returnAddressDesignOptionText.setTypeface(FontUtils.getCustomFontBold(getContext()));
        premiumReturnAddressDesignTextView.setTypeface(FontUtils.getCustomFontBold(getContext()));
        standardReturnAddressDesignTextView.setTypeface(FontUtils.getCustomFontBold(getContext()));

    }
}
