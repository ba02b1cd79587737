/*
 * Configures the shared upsell takeover screen for the books builder by giving the base class its
 * view model class, string resources, option category and promo banner key. Pricing runs in two
 * asynchronous steps. getOptionPricing loads the commerce options for the current SKU, keeps the
 * available one whose ID matches the SKU's option for the "additionalPages" category in
 * mCommerceOption, and then requests that option's price. The price result reaches
 * updateOptionsPriceString, which reveals the additional-pages text. Every subscription is added
 * to mDisposables, and progress display is forwarded to the hosting BooksBuilderActivity.
 */
package com.branetec.mobile.library.builder.common;

import android.view.View;
import android.widget.TextView;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.books.BooksBuilderActivity;
import com.branetec.mobile.library.builder.books.BooksBuilderViewModel;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.checkout.datamodel.shop.DealBanner;
import com.branetec.mobile.library.checkout.datamodel.shop.TileUtils;
import com.branetec.mobile.library.checkout.internal.biz.AddToCartHelper;
import com.branetec.mobile.library.checkout.internal.biz.OptionsDataManager;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableMaybeObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BooksUpsellTakeoverFragment extends BaseUpsellTakeoverFragment<BooksBuilderViewModel> {

    /**
     * Key passed, with mPromoBanners and mUpsellSku, to TileUtils.getUpsellDealBanner in
     * loadPromoBanner to pick the books upsell banner.
     */
    public static String UPSELL_BOOKS_PROMO_BANNER = "UPSELL1_BOOKS";

    /**
     * Returns a new instance typed as the base class; no arguments bundle is set.
     */
    public static BaseUpsellTakeoverFragment getInstance() {
        return new BooksUpsellTakeoverFragment();
    }

    @Override
    protected Class<BooksBuilderViewModel> getViewModel() {
        return BooksBuilderViewModel.class;
    }

    @Override
    protected String getBuilderOptionCategory() {
        // Category handed to mUpsellManager.getOptionIdFromSku in getOptionPricing to find which
        // option ID of the SKU to price.
        return "additionalPages";
    }

    @Override
    protected int getTakeoverTitle() {
        return R.string.takeover_upsell_title_books;
    }

    @Override
    protected int getSavedProjectText() {
        return R.string.takeover_saved_projects_books;
    }

    @Override
    protected int getSelectionText() {
        return R.string.takeover_upsell_books_select;
    }

    @Override
    protected int getOrderButtonText() {
        return R.string.takeover_upsell_order_this_book;
    }

    @Override
    protected AdditionalUpsellDialogFragment getAdditionalUpsellDialogFragment() {
        return new AdditionalUpsellDialogFragment();
    }

    @Override
    protected void loadPromoBanner() {
        DealBanner db = TileUtils.getInstance().getUpsellDealBanner(this.mPromoBanners, this.mUpsellSku, UPSELL_BOOKS_PROMO_BANNER);

        // A matching banner is shown; otherwise the view is set to GONE, so it takes no layout
        // space.
        if (db != null) {
            showPromoBanner(db);
        } else {
            this.mPromoBanner.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        // Both analytics category getters return null for books.
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    @Override
    protected void reportUpsellSelected(SKUInfo productInfo, SKUInfo promoProductInfo, int optionCount, String promoId) {
        // Only delegates to the base class; neither report override adds books-specific behaviour.
        super.reportUpsellSelected(productInfo, promoProductInfo, optionCount, promoId);
    }

    @Override
    protected void reportUpsell(SKUInfo mCurrentSkuInfo, SKUInfo mUpsellSkuInfo) {
        super.reportUpsell(mCurrentSkuInfo, mUpsellSkuInfo);
    }

    @Override
    protected String getFromPriceText(SKUInfo upsellSkuInfo) {
        // Formats takeover_from_price with the price that mUpsellManager gives for the upsell SKU.
        return this.getString(R.string.takeover_from_price, this.mUpsellManager.getUpsellPrice(upsellSkuInfo));
    }

    @Override
    protected void prepareProjectForSave() {
        super.prepareProjectForSave();
        // Base preparation runs first, then both cleanups run in this order on the same project
        // object held by the view model.
        AddToCartHelper.removeInactiveLayers(mViewModel.getProject());
        ProjectUtil.removeEmptyPhotoContent(mViewModel.getProject());

    }

    @Override
    protected void getOptionPricing() {

        // Created here and passed on, so the price request reuses this manager instead of building
        // another.
        OptionsDataManager optionsData = new OptionsDataManager(getContext());
        // Options for the current SKU's ID are fetched on an I/O thread and delivered on the main
        // thread; the returned Disposable is kept in mDisposables.
        mDisposables.add(optionsData.getCommerceOptionsForSku(this.mViewModel.getSku().get_id(), true).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableMaybeObserver<List<CommerceOption>>() {
                    @Override
                    public void onSuccess(@io.reactivex.annotations.NonNull List<CommerceOption> options) {

                        String upsellOptionId = mUpsellManager.getOptionIdFromSku(mViewModel.getSku(), getBuilderOptionCategory());

                        for (CommerceOption opt : options) {
                            // The ID is compared case-insensitively. mCommerceOption must be set
                            // before the price is requested, because the price callback reads it.
                            // If two entries matched, the later one would be stored and two price
                            // requests would be issued.
                            if (opt.get_id().equalsIgnoreCase(upsellOptionId) && OptionsDataManager.isOptionAvailable(getContext(), opt)) {
                                mCommerceOption = opt;
                                requestOptionPrice(BooksUpsellTakeoverFragment.this, optionsData, upsellOptionId);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error is only logged and no price is requested; an empty result goes
                        // to onComplete and likewise changes nothing.
                        Logger.e("Error getting commerce option: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }

                }));
    }

    private void getOptionPrice(OptionsDataManager optionsData, String optionId) {
        // Reuses the caller's manager, or builds a new one when null is passed.
        optionsData = optionsData == null ? new OptionsDataManager(getContext()) : optionsData;

        mDisposables.add(optionsData.getCommerceOptionPrice(optionId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableMaybeObserver<ProductPricingInfo>() {
                    @Override
                    public void onSuccess(@io.reactivex.annotations.NonNull ProductPricingInfo priceInfo) {
                        // mCommerceOption was set in getOptionPricing before this request started.
                        updateOptionsPriceString(mViewModel.getSku(), mCommerceOption, priceInfo);
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        Logger.e("Error getting commerce option price: " + e.getMessage());
                    }

                    // Reached when the Maybe finishes with no price; nothing is updated.
                    @Override
                    public void onComplete() {
                    }

                }));
    }

    /**
     * get the price for an option and update the UI.
     */
    static void requestOptionPrice(BooksUpsellTakeoverFragment fragment, OptionsDataManager optionsData, String optionIdFromSku) {
        // Static bridge used from the anonymous observer in getOptionPricing to reach the private
        // getOptionPrice of the given fragment.
        fragment.getOptionPrice(optionsData, optionIdFromSku);
    }

    protected void updateOptionsPriceString(SKUInfo sku, CommerceOption commerceOption, ProductPricingInfo price) {

        // The text is shown only when the tier-one price, the SKU's minimum surface count and the
        // option's additional-surfaces increment are all non-null; otherwise the view is left as
        // it was. Only the minimum count goes into the string: a minimum of 20 formats
        // takeover_additional_pages with "20".
        if (BuilderUtils.getTierOnePrice(price, getContext()) != null && sku != null && sku.getAttributes() != null &&
                sku.getAttributes().getMinimumNumberOfSurfaces() != null && commerceOption != null && commerceOption.getAttributes() != null
                && commerceOption.getAttributes().getAdditionalSurfacesIncrement() != null) {
            TextView addView = (TextView) getView().findViewById(R.id.upsell_additional_page_textview);
            addView.setTypeface(FontUtils.getCustomFontRegular(getContext()));
            addView.setText(getString(R.string.takeover_additional_pages,
                    sku.getAttributes().getMinimumNumberOfSurfaces().toString()));
            addView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showProgress(boolean inProgress) {
        // The flag is recorded and forwarded only when the host is a BooksBuilderActivity; when
        // detached or under any other activity, mInProgress keeps its old value.
        if (getActivity() != null && getActivity() instanceof BooksBuilderActivity) {
            mInProgress = inProgress;
            ((BooksBuilderActivity) getActivity()).showProgress(inProgress);
        }
    }
}
