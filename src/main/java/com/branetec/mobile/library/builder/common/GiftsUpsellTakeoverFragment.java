/*
 * Gives the upsell takeover its gift settings: the screen's strings, the view model class, the
 * promo banner key and a fresh dialog for additional upsells. Most behavior comes from the base
 * class. The analytics category, its value and the builder option category are all null here, and
 * the save and report hooks only call the base class.
 */
package com.branetec.mobile.library.builder.common;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.gifts.GiftsBuilderViewModel;
import com.branetec.mobile.library.checkout.datamodel.shop.DealBanner;
import com.branetec.mobile.library.checkout.datamodel.shop.TileUtils;

public class GiftsUpsellTakeoverFragment extends BaseUpsellTakeoverFragment<GiftsBuilderViewModel> {

    /**
     * Banner key passed to the deal-banner lookup in loadPromoBanner.
     */
    public static String UPSELL_GIFTS_PROMO_BANNER = "UPSELL1_GIFTS";

    /**
     * Attaches an empty arguments bundle, so getArguments() is non-null from the start.
     */
    public static BaseUpsellTakeoverFragment getInstance() {
        GiftsUpsellTakeoverFragment frag = new GiftsUpsellTakeoverFragment();
        frag.setArguments(new Bundle());
        return frag;
    }

    @Override
    protected AdditionalUpsellDialogFragment getAdditionalUpsellDialogFragment() {
        return new AdditionalUpsellDialogFragment();
    }

    @Override
    protected int getOrderButtonText() {
        return R.string.takeover_upsell_order_this_gift;
    }

    @Override
    protected String getFromPriceText(SKUInfo upsellSku) {
        // Fills the from-price string with the manager's price for the given upsell SKU.
        return getString(R.string.takeover_from_price,  mUpsellManager.getUpsellPrice(upsellSku));
    }

    @Override
    protected int getSelectionText() {
        return R.string.takeover_upsell_gifts_select;
    }

    @Override
    protected int getSavedProjectText() {
        return R.string.takeover_saved_projects_gifts;
    }

    @Override
    protected int getTakeoverTitle() {
        return R.string.takeover_upsell_title_gifts;
    }

    @Override
    protected Class<GiftsBuilderViewModel> getViewModel() {
        return GiftsBuilderViewModel.class;
    }

    @Override
    protected void loadPromoBanner() {
        // Looks up, among the loaded banners, one matching the upsell SKU and the gifts key; when
        // none matches the banner view is hidden.
        DealBanner dealBanner = TileUtils.getInstance().getUpsellDealBanner(mPromoBanners, mUpsellSku, UPSELL_GIFTS_PROMO_BANNER);
        if (dealBanner != null) {
            showPromoBanner(dealBanner);
        } else {
            mPromoBanner.setVisibility(View.GONE);
        }
    }

    @Override
    protected void getOptionPricing() {
        ((TextView) getView().findViewById(R.id.upsell_additional_page_textview)).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void prepareProjectForSave() {
        super.prepareProjectForSave();
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    @Override
    protected String getBuilderOptionCategory() {
        return null;
    }

    @Override
    protected void reportUpsell(SKUInfo previousSku, SKUInfo upsellSku) {
        super.reportUpsell(previousSku, upsellSku);
    }

    @Override
    protected void reportUpsellSelected(SKUInfo previousSku, SKUInfo upsellSku, int itemQuantity, String builderCategory) {
        super.reportUpsellSelected(previousSku, upsellSku, itemQuantity, builderCategory);
    }

}
