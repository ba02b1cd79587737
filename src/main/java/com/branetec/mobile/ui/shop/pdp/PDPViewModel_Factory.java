/*
 * Builds PDPViewModel instances from twelve providers, one for each constructor argument. get()
 * resolves every provider again on each call. It then passes the values, in constructor order, to
 * newInstance, which calls the PDPViewModel constructor. create and the public constructor are
 * equivalent ways to build the factory. newInstance lets a caller that already holds all twelve
 * values skip the providers.
 */
package com.branetec.mobile.ui.shop.pdp;

import android.content.Context;

import com.branetec.mobile.component.util.CardDesignGroupUtil;
import com.branetec.mobile.library.builder.common.DesignDataManager;
import com.branetec.mobile.library.builder.common.ProductCatalogDataManager;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.builder.util.FoilUtil;
import com.branetec.mobile.library.checkout.afterpay.AfterpayDataManager;
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Provider;

/**
 * No scope is recorded, and get() always constructs a new view model. The ApplicationContext
 * qualifier marks the Context dependency.
 */
@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PDPViewModel_Factory implements Factory<PDPViewModel> {
  // Provides the Context bound under the ApplicationContext qualifier noted on the class.
  private final Provider<Context> contextProvider;

  private final Provider<TrackingManager> trackingManagerProvider;

  private final Provider<CatalogDataManager> catalogDataManagerProvider;

  private final Provider<DesignDataManager> designDataManagerProvider;

  private final Provider<ProductCatalogDataManager> productCatalogDataManagerProvider;

  private final Provider<AfterpayDataManager> afterpayDataManagerProvider;

  private final Provider<CSKUManager> skuManagerProvider;

  private final Provider<BuilderUtils> builderUtilsProvider;

  private final Provider<FoilUtil> foilUtilProvider;

  // The view model receives its CompositeDisposable from outside, so whether view models share one
  // depends on that binding's scope.
  private final Provider<CompositeDisposable> compositeDisposableProvider;

  private final Provider<CEndpointsManager> endpointsManagerProvider;

  private final Provider<CardDesignGroupUtil> cardDesignGroupUtilProvider;

  // Only stores the providers; none is resolved until get() is called.
  public PDPViewModel_Factory(Provider<Context> contextProvider,
      Provider<TrackingManager> trackingManagerProvider,
      Provider<CatalogDataManager> catalogDataManagerProvider,
      Provider<DesignDataManager> designDataManagerProvider,
      Provider<ProductCatalogDataManager> productCatalogDataManagerProvider,
      Provider<AfterpayDataManager> afterpayDataManagerProvider,
      Provider<CSKUManager> skuManagerProvider, Provider<BuilderUtils> builderUtilsProvider,
      Provider<FoilUtil> foilUtilProvider, Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<CEndpointsManager> endpointsManagerProvider,
      Provider<CardDesignGroupUtil> cardDesignGroupUtilProvider) {
    this.contextProvider = contextProvider;
    this.trackingManagerProvider = trackingManagerProvider;
    this.catalogDataManagerProvider = catalogDataManagerProvider;
    this.designDataManagerProvider = designDataManagerProvider;
    this.productCatalogDataManagerProvider = productCatalogDataManagerProvider;
    this.afterpayDataManagerProvider = afterpayDataManagerProvider;
    this.skuManagerProvider = skuManagerProvider;
    this.builderUtilsProvider = builderUtilsProvider;
    this.foilUtilProvider = foilUtilProvider;
    this.compositeDisposableProvider = compositeDisposableProvider;
    this.endpointsManagerProvider = endpointsManagerProvider;
    this.cardDesignGroupUtilProvider = cardDesignGroupUtilProvider;
  }

  @Override
  public PDPViewModel get() {
    // Nothing is cached here, so an unscoped dependency is created anew for each view model. The
    // arguments are positional and must follow the PDPViewModel constructor's parameter order.
    return newInstance(contextProvider.get(), trackingManagerProvider.get(), catalogDataManagerProvider.get(), designDataManagerProvider.get(), productCatalogDataManagerProvider.get(), afterpayDataManagerProvider.get(), skuManagerProvider.get(), builderUtilsProvider.get(), foilUtilProvider.get(), compositeDisposableProvider.get(), endpointsManagerProvider.get(), cardDesignGroupUtilProvider.get());
  }

  // Static equivalent of the constructor, taking the same twelve providers in the same order.
  public static PDPViewModel_Factory create(Provider<Context> contextProvider,
      Provider<TrackingManager> trackingManagerProvider,
      Provider<CatalogDataManager> catalogDataManagerProvider,
      Provider<DesignDataManager> designDataManagerProvider,
      Provider<ProductCatalogDataManager> productCatalogDataManagerProvider,
      Provider<AfterpayDataManager> afterpayDataManagerProvider,
      Provider<CSKUManager> skuManagerProvider, Provider<BuilderUtils> builderUtilsProvider,
      Provider<FoilUtil> foilUtilProvider, Provider<CompositeDisposable> compositeDisposableProvider,
      Provider<CEndpointsManager> endpointsManagerProvider,
      Provider<CardDesignGroupUtil> cardDesignGroupUtilProvider) {
    return new PDPViewModel_Factory(contextProvider, trackingManagerProvider, catalogDataManagerProvider, designDataManagerProvider, productCatalogDataManagerProvider, afterpayDataManagerProvider, skuManagerProvider, builderUtilsProvider, foilUtilProvider, compositeDisposableProvider, endpointsManagerProvider, cardDesignGroupUtilProvider);
  }

  // Bypasses the providers entirely; each argument goes straight into the PDPViewModel constructor
  // in the order listed.
  public static PDPViewModel newInstance(Context context, TrackingManager trackingManager,
      CatalogDataManager catalogDataManager, DesignDataManager designDataManager,
      ProductCatalogDataManager productCatalogDataManager,
      AfterpayDataManager afterpayDataManager, CSKUManager skuManager,
      BuilderUtils builderUtils, FoilUtil foilUtil, CompositeDisposable compositeDisposable,
      CEndpointsManager endpointsManager, CardDesignGroupUtil cardDesignGroupUtil) {
    return new PDPViewModel(context, trackingManager, catalogDataManager, designDataManager, productCatalogDataManager, afterpayDataManager, skuManager, builderUtils, foilUtil, compositeDisposable, endpointsManager, cardDesignGroupUtil);
  }
}
