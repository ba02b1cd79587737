/*
 * Adapts the generic upsell takeover screen to card projects by supplying card-specific string
 * resources, the "Envelopes" option category, the follow-up dialog and the promo banner key.
 * getOptionPricing chains two background requests. It first fetches the SKU's commerce options and
 * keeps the available one whose id matches the envelope option. It then fetches that option's
 * price and, on the main thread, reveals the additional-page message. The matched option is kept
 * in mCommerceOption so the later price callback can read it. Progress display and closing are
 * handed to the hosting CardsBuilderActivity and the fragment back stack.
 */
package com.branetec.mobile.library.builder.common;

import android.view.View;
import android.widget.TextView;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.cards.CardsBuilderActivity;
import com.branetec.mobile.library.builder.cards.CardsBuilderViewModel;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.datamodel.shop.DealBanner;
import com.branetec.mobile.library.checkout.datamodel.shop.TileUtils;
import com.branetec.mobile.library.checkout.internal.biz.OptionsDataManager;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableMaybeObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CardsUpsellTakeoverFragment extends BaseUpsellTakeoverFragment<CardsBuilderViewModel> {

    /**
     * Key that loadPromoBanner passes to TileUtils to pick the upsell banner; it is public, static
     * and not final, so assigning it elsewhere changes which banner is looked up.
     */
    public static String UPSELL_CARDS_PROMO_BANNER = "CARDS";

    @Override
    protected Class<CardsBuilderViewModel> getViewModel() {
        return CardsBuilderViewModel.class;
    }

    @Override
    protected void getOptionPricing() {
        final OptionsDataManager optionsDataManager = new OptionsDataManager(getContext());
        // Work runs on the io scheduler and results arrive on the main thread, so the callbacks
        // may touch views; the subscription is added to mDisposables with the fragment's other
        // subscriptions.
        mDisposables.add(optionsDataManager.getCommerceOptionsForSku(mViewModel.getSku().get_id(), true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableMaybeObserver<List<CommerceOption>>() {
                    @Override
                    public void onError(Throwable e) {
                        // A failure is only logged, and the additional-page message stays hidden
                        // because the price request is never made.
                        Logger.e("Error getting commerce option: " + e.getMessage());
                    }

                    @Override
                    public void onSuccess(List<CommerceOption> commerceOptions) {
                        // The id is derived from the current SKU and the "Envelopes" category,
                        // then compared case-insensitively against each option id.
                        String optionId = mUpsellManager.getOptionIdFromSku(mViewModel.getSku(), getBuilderOptionCategory());
                        for (CommerceOption commerceOption : commerceOptions) {
                            // The loop does not stop at a match, so each available matching option
                            // starts its own price request and mCommerceOption ends as the last
                            // one; an empty list does nothing.
                            if (commerceOption.get_id().equalsIgnoreCase(optionId) &&
                                    OptionsDataManager.isOptionAvailable(getContext(), commerceOption)) {

                                // Must be set before the price request starts, because onSuccess
                                // in getOptionPrice reads this field rather than receiving the
                                // option.
                                mCommerceOption = commerceOption;

                                getOptionPrice(optionsDataManager, optionId);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Perform a Rx API request to get the CommerceOption Price
     *
     * @param optionId String value representing the CommerceOption Id of reference
     */
    private void getOptionPrice(OptionsDataManager optionsDataManager, final String optionId) {
        // Callers in this class always pass a manager; a new one is created only when null is
        // given.
        if (optionsDataManager == null) {
            optionsDataManager = new OptionsDataManager(getContext());
        }
        mDisposables.add(optionsDataManager.getCommerceOptionPrice(optionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableMaybeObserver<ProductPricingInfo>() {
                    @Override
                    public void onError(@NonNull Throwable e) {
                        Logger.e("Error getting commerce option price: " + e.getMessage());
                    }

                    @Override
                    public void onSuccess(@NonNull ProductPricingInfo productPricingInfo) {
                        updateOptionsPriceString(mViewModel.getSku(), mCommerceOption, productPricingInfo);
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }


    protected void updateOptionsPriceString(SKUInfo sku, final CommerceOption commerceOption, final ProductPricingInfo productPricingInfo) {
        // Every value in the chain is checked first, including the tier-one price and the surface
        // increment, even though the message only uses the minimum surface count; if any value is
        // missing, the view is left as it was.
        if (BuilderUtils.getTierOnePrice(productPricingInfo, getContext()) != null && sku != null && sku.getAttributes() != null &&
                sku.getAttributes().getMinimumNumberOfSurfaces() != null && commerceOption != null &&
                commerceOption.getAttributes() != null && commerceOption.getAttributes().getAdditionalSurfacesIncrement() != null) {

            TextView costsMessage = (TextView) getView().findViewById(R.id.upsell_additional_page_textview);
            costsMessage.setTypeface(FontUtils.getCustomFontRegular(getContext()));
            costsMessage.setText(getString(R.string.takeover_additional_pages, sku.getAttributes().getMinimumNumberOfSurfaces().toString()));
            costsMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected AdditionalUpsellDialogFragment getAdditionalUpsellDialogFragment() {
        return new CardsUpsellDialogFragment();
    }

    @Override
    protected String getBuilderOptionCategory() {
        // Passed to getOptionIdFromSku, so it must match the category name under which the SKU's
        // envelope option is listed.
        return "Envelopes";
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        // Both analytics category values are null for cards.
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    @Override
    protected int getTakeoverTitle() {
        return R.string.takeover_upsell_title_card;
    }

    @Override
    protected int getSavedProjectText() {
        return R.string.takeover_saved_projects_card;
    }

    @Override
    protected int getOrderButtonText() {
        return R.string.takeover_upsell_order_this_card;
    }

    @Override
    protected int getSelectionText() {
        return R.string.takeover_upsell_card_select;
    }

    @Override
    protected void loadPromoBanner() {
        // If no banner matches mPromoBanners, mUpsellSku and the CARDS key, the banner view is
        // hidden. An exception thrown while showing a banner is logged and the view hidden, so it
        // does not propagate.
        DealBanner upsellBanner = TileUtils.getInstance().getUpsellDealBanner(mPromoBanners, mUpsellSku, CardsUpsellTakeoverFragment.UPSELL_CARDS_PROMO_BANNER);
        if (upsellBanner != null) {
            try {
                showPromoBanner(upsellBanner);
            } catch (Exception e) {
                Logger.e(e);
                mPromoBanner.setVisibility(View.GONE);
            }
        } else {
            mPromoBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgress(boolean show) {
        // Returns before updating mInProgress when the host is missing or is another activity, so
        // the flag keeps its old value.
        if (getActivity() == null || !(getActivity() instanceof CardsBuilderActivity)) {
            return;
        }
        mInProgress = show;
        ((CardsBuilderActivity) getActivity()).showProgress(show);
    }

    @Override
    protected String getFromPriceText(SKUInfo upsellSku) {
        // Formats the price from mUpsellManager into the card-specific "from" string.
        return getString(R.string.takeover_from_price_card, mUpsellManager.getUpsellPrice(upsellSku));
    }

    @Override
    protected void prepareProjectForSave() {
        super.prepareProjectForSave();
    }

    @Override
    protected void reportUpsell(SKUInfo originalSKU, SKUInfo upsellSKU) {
        super.reportUpsell(originalSKU, upsellSKU);
    }

    @Override
    protected void reportUpsellSelected(SKUInfo originalSKU, SKUInfo upsellSKU, int uplellResponseType, String optionIncluded) {
        super.reportUpsellSelected(originalSKU, upsellSKU, uplellResponseType, optionIncluded);
    }

    @Override
    protected void upsellFinished(SKUInfo upsetSku) {
        super.upsellFinished(upsetSku);
        // After the base handling, pops the top back-stack entry synchronously, so the pop is
        // complete before this method returns.
        getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * Factory that returns a new card takeover typed as the base fragment.
     */
    public static BaseUpsellTakeoverFragment getInstance() {
        return new CardsUpsellTakeoverFragment();
    }
}
