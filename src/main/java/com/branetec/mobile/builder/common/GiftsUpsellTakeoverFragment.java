/*
 * Supplies the gift-specific parts of the shared upsell takeover screen: the view model class, the
 * string resources for its button and title texts, and a promo banner picked by a fixed banner
 * key. The pricing text is hidden instead of filled in, and the analytics and option category
 * values are null. The other overrides only call the base class.
 */
package com.branetec.mobile.builder.common;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.gifts.GiftsBuilderViewModel;
import com.branetec.mobile.checkout.datamodel.shop.DealBanner;
import com.branetec.mobile.checkout.datamodel.shop.TileUtils;

/**
 * Handles Upsell UI
 */
public class GiftsUpsellTakeoverFragment extends BaseUpsellTakeoverFragment<GiftsBuilderViewModel> {
    /**
     * Key passed to TileUtils together with the promo banners and the upsell SKU when choosing the
     * deal banner to show.
     */
    public static String UPSELL_GIFTS_PROMO_BANNER = "UPSELL1_GIFTS";

    public GiftsUpsellTakeoverFragment() {
    }

    /**
     * Returns a new fragment that already has an empty arguments bundle set.
     */
    public static BaseUpsellTakeoverFragment getInstance() {
        GiftsUpsellTakeoverFragment upsellTakeoverFragment = new GiftsUpsellTakeoverFragment();
        Bundle args = new Bundle();
        upsellTakeoverFragment.setArguments(args);
        return upsellTakeoverFragment;
    }

    @Override
    protected void getOptionPricing() {
        // getView() must not be null here, so this can only run once the view exists; INVISIBLE
        // hides the pricing text but keeps its layout space.
        TextView pricingTextView = (TextView) getView().findViewById(R.id.upsell_additional_page_textview);
        pricingTextView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void prepareProjectForSave() {
        super.prepareProjectForSave();
    }

    @Override
    protected Class<GiftsBuilderViewModel> getViewModel() {
        return GiftsBuilderViewModel.class;
    }

    @Override
    protected void loadPromoBanner() {
        // When no banner matches the key, the banner view is hidden instead of left showing.
        DealBanner banner = TileUtils.getInstance().getUpsellDealBanner(mPromoBanners, mUpsellSku, UPSELL_GIFTS_PROMO_BANNER);
        if (banner != null) {
            showPromoBanner(banner);
        } else {
            mPromoBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void reportUpsell(SKUInfo productInfo, SKUInfo upsellInfo) {
        super.reportUpsell(productInfo,upsellInfo);
    }

    @Override
    protected void reportUpsellSelected(SKUInfo productInfo, SKUInfo upsellInfo, int upsellDisplayed, String upsellType) {
        super.reportUpsellSelected(productInfo, upsellInfo, upsellDisplayed,upsellType);
    }

    /**
     * These three category getters return null for gifts.
     */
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

    /**
     * String resources giving the gift wording for the order button, saved projects, selection
     * prompt and title.
     */
    @Override
    protected int getOrderButtonText() {
        return R.string.takeover_upsell_order_this_gift;
    }

    @Override
    protected int getSavedProjectText() {
        return R.string.takeover_saved_projects_gifts;
    }

    @Override
    protected int getSelectionText() {
        return R.string.takeover_upsell_gifts_select;
    }

    @Override
    protected int getTakeoverTitle() {
        return R.string.takeover_upsell_title_gifts;
    }


}
