/*
 * Book version of the upsell takeover: it supplies book strings, the "additionalPages" option
 * category and the promo banner key, and hosts progress in BooksBuilderActivity. Its pricing chain
 * runs getOptionPricing, which fetches the SKU's commerce options and keeps the available one
 * whose id matches the manager's option id. getOptionPrice then fetches that option's price, and
 * updateOptionsPriceString shows the page increment. Before saving, inactive layers and empty
 * photo content are stripped from the project.
 */
package com.branetec.mobile.builder.common;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.books.BooksBuilderActivity;
import com.branetec.mobile.builder.books.BooksBuilderViewModel;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.builder.util.ProjectUtil;
import com.branetec.mobile.checkout.datamodel.shop.DealBanner;
import com.branetec.mobile.checkout.datamodel.shop.TileUtils;
import com.branetec.mobile.checkout.internal.biz.AddToCartHelper;
import com.branetec.mobile.checkout.internal.biz.OptionsDataManager;
import com.branetec.mobile.commons.Util.FontUtils;
import com.branetec.mobile.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableMaybeObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class BooksUpsellTakeoverFragment extends BaseUpsellTakeoverFragment<BooksBuilderViewModel> {
    /**
     * Key passed to getUpsellDealBanner to choose this screen's promo banner.
     */
    public static String UPSELL_BOOKS_PROMO_BANNER = "UPSELL1_BOOKS";
    private final static String TAG = "BooksUpsellTakeoverFragment";

    /**
     * Returns a new fragment on each call.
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
        return "additionalPages";
    }

    @Override
    protected int getTakeoverTitle() {
        return R.string.takeover_upsell_title_books;
    }

    @Override
    protected int getSelectionText() {
        return R.string.takeover_upsell_books_select;
    }

    @Override
    protected int getSavedProjectText() {
        return R.string.takeover_saved_projects_books;
    }

    @Override
    protected void loadPromoBanner() {
        // The banner is picked from mPromoBanners for the upsell SKU; when none matches, the
        // banner area is hidden.
        DealBanner bottomPromoBanner = TileUtils.getInstance()
                .getUpsellDealBanner( mPromoBanners, mUpsellSku, UPSELL_BOOKS_PROMO_BANNER );

        if ( bottomPromoBanner != null ) {
            showPromoBanner( bottomPromoBanner );
        } else {
            mPromoBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );
    }

    @Override
    protected void reportUpsell( SKUInfo predecessor, SKUInfo successor ) {
        super.reportUpsell( predecessor, successor );
    }

    @Override
    protected void reportUpsellSelected( SKUInfo predecessor,
                                      SKUInfo successor,
                                      int position,
                                      String upsellStage ) {
        super.reportUpsellSelected( predecessor, successor, position, upsellStage );
    }

    @Override
    protected int getOrderButtonText() {
        return R.string.takeover_upsell_order_this_book;
    }

    @Override
    public void showProgress( boolean showProgressIndicator ) {
        // Progress is tied to BooksBuilderActivity rather than ProductBuilderActivity; under
        // another host neither the indicator nor mInProgress changes.
        if ( getActivity() != null && getActivity() instanceof BooksBuilderActivity ) {
            this.mInProgress = showProgressIndicator;
            ( (BooksBuilderActivity) getActivity() ).showProgress( showProgressIndicator );
        }
    }

    @Override
    protected void getOptionPricing() {
        // This manager is passed on to getOptionPrice, so both requests use the same instance.
        OptionsDataManager optionsDataManager = new OptionsDataManager( getContext() );
        mDisposables.add( optionsDataManager.getCommerceOptionsForSku( mViewModel.getSku().get_id(), true )
                        .subscribeOn( Schedulers.io() )
                        .observeOn( AndroidSchedulers.mainThread() )
                        .subscribeWith( new DisposableMaybeObserver<List<CommerceOption>>() {
                            @Override
                            public void onSuccess( List<CommerceOption> t) {
                                // The option id comes from the manager for the current SKU and the
                                // "additionalPages" category.
                                String optionId = mUpsellManager.getOptionIdFromSku(
                                        mViewModel.getSku(),
                                        getBuilderOptionCategory());
                                // The loop does not break. Every option that matches by id
                                // (ignoring case) and is available starts its own price request,
                                // and mCommerceOption ends as the last match.
                                for ( CommerceOption option : t ) {
                                    if ( option.get_id().equalsIgnoreCase( optionId ) &&
                                            OptionsDataManager.isOptionAvailable( getContext(), option ) ){
                                        mCommerceOption = option;
                                        getOptionPrice( optionsDataManager, optionId);
                                    }
                                }
                            }
                            @Override
                            public void onError( Throwable t ) {
                                // Failures are only logged, so the additional-pages text stays
                                // hidden.
                                Logger.e( TAG, "Error getting commerce option: "+t.getMessage() );
                            }

                            // An empty result completes without a value, and nothing is shown.
                            @Override
                            public void onComplete() {

                            }
                }));
    }

    private void getOptionPrice( OptionsDataManager optionsDataManager, String optionId ) {
        // Falls back to a new manager when called without one.
        if ( optionsDataManager == null ) {
            optionsDataManager = new OptionsDataManager( getContext() );
        }
        mDisposables.add( optionsDataManager.getCommerceOptionPrice( optionId )
                        .subscribeOn( Schedulers.io() )
                        .observeOn( AndroidSchedulers.mainThread() )
                        .subscribeWith( new DisposableMaybeObserver<ProductPricingInfo>() {
                            @Override
                            public void onSuccess( @NonNull final ProductPricingInfo productPricingInfo) {
                                // mCommerceOption is read when the price arrives, so it reflects
                                // the last match from getOptionPricing.
                                updateOptionsPriceString(mViewModel.getSku()
                                                         ,mCommerceOption
                                                         ,productPricingInfo);
                            }

                            @Override
                            public void onError( @NonNull Throwable e ) {
                                Logger.e( TAG, "Error getting commerce option price: "+e.getMessage() );
                            }

                            @Override
                            public void onComplete() {

                            }
                        }));
    }

    protected void updateOptionsPriceString( SKUInfo skuInfo,
                                             CommerceOption commerceOption,
                                             ProductPricingInfo priceInfo ) {
        // Any missing piece leaves the text hidden. The tier-one price and the surface increment
        // must be present, but only the surface increment is shown.
        if ( BuilderUtils.getTierOnePrice( priceInfo, getContext() ) == null ||
                skuInfo == null ||
                skuInfo.getAttributes() == null ||
                skuInfo.getAttributes().getMinimumNumberOfSurfaces() == null ||
                commerceOption == null ||
                commerceOption.getAttributes() == null ||
                commerceOption.getAttributes().getAdditionalSurfacesIncrement() == null) {
            return;
        } else {
            // Example: an increment of 10 is formatted as "10" into takeover_additional_pages, and
            // the hidden text view is then shown.
            TextView pagesCountTextView = (TextView) getView().findViewById(R.id.upsell_additional_page_textview);
            pagesCountTextView.setTypeface(FontUtils.getCustomFontRegular(getContext()));
            pagesCountTextView.setText(this.getString(R.string.takeover_additional_pages
                    , commerceOption.getAttributes().getAdditionalSurfacesIncrement().toString()));
            pagesCountTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void prepareProjectForSave() {
        super.prepareProjectForSave();
        AddToCartHelper.removeInactiveLayers( mViewModel.getProject() );
        ProjectUtil.removeEmptyPhotoContent( mViewModel.getProject() );
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }
}
