/*
 * Builds NotificationsViewModel instances for a ViewModelProvider. The constructor captures the
 * Application and the seven collaborators, and create passes those same instances into each new
 * ViewModel. create never looks at the requested class and always returns a NotificationsViewModel
 * through an unchecked cast.
 */
package com.branetec.mobile.ui.navigationdrawer;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.api.v2.OrderResource;
import com.branetec.mobile.library.checkout.internal.biz.SkuDataManager;
import com.branetec.mobile.library.checkout.internal.biz.XChannelIdentityDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.library.checkout.internal.datamodel.MessagingPreferencesManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;

public class NotificationsViewModelFactory implements ViewModelProvider.Factory {

    /**
     * All eight references are kept as given and handed to every ViewModel this factory creates,
     * so those ViewModels share the same collaborator instances.
     */
    private Application mApplication;
    private MessagingPreferencesManager mMessagingPreferencesManager;
    private OrderResource mOrderResource;
    private TrackingManager mAnalyticsUtil;
    private BuilderUtils mBuilderUtils;
    private CEndpointsManager mEndpointsManager;
    private XChannelIdentityDataManager mXChannelIdentityDataManager;
    private SkuDataManager mSkuDataManager;

    /**
     * TrackingManager comes before BuilderUtils here, the reverse of the ViewModel constructor,
     * and create swaps them back, so mind the order when editing either signature.
     */
    public NotificationsViewModelFactory(final Application application,
                                         final MessagingPreferencesManager messagingPreferencesManager,
                                         final OrderResource orderResource,
                                         final TrackingManager analyticsUtil,
                                         final BuilderUtils builderUtils,
                                         final CEndpointsManager endpointsManager,
                                         final XChannelIdentityDataManager xChannelIdentityDataManager,
                                         final SkuDataManager skuDataManager) {

        mApplication = application;
        mMessagingPreferencesManager = messagingPreferencesManager;
        mOrderResource = orderResource;
        mAnalyticsUtil = analyticsUtil;
        mBuilderUtils = builderUtils;
        mEndpointsManager = endpointsManager;
        mXChannelIdentityDataManager = xChannelIdentityDataManager;
        mSkuDataManager = skuDataManager;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is not consulted. A request for any other ViewModel type would still get a
        // NotificationsViewModel, and the unchecked cast would only fail where the caller uses the
        // result.
        return (T) new NotificationsViewModel(mApplication,
                mMessagingPreferencesManager,
                mOrderResource,
                mBuilderUtils,
                mAnalyticsUtil,
                mEndpointsManager,
                mXChannelIdentityDataManager,
                mSkuDataManager);
    }
}
