/*
 * Hilt bindings for catalog, SKU, endpoint and design-category objects, installed in the
 * application-wide singleton component. Only the catalog data manager is scoped as a singleton;
 * every other provider here builds a new instance at each injection. So ProductCatalogDataManager
 * gets a fresh DesignCategoryTreeResource from this module, while its session manager and builder
 * utilities come from elsewhere in the graph.
 */
package com.branetec.mobile.di

import android.content.Context
import com.branetec.mobile.component.util.CardDesignGroupUtil
import com.branetec.mobile.library.builder.common.ProductCatalogDataManager
import com.branetec.mobile.library.builder.util.BuilderUtils
import com.branetec.mobile.library.checkout.api.v2.search.DesignCategoryTreeResource
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object CatalogModule {

    /**
     * Delegates to the class's own getInstance, and the Singleton scope makes Hilt keep that one
     * result for the whole application component.
     */
    @Singleton
    @Provides
    fun provideCatalogDataManager(): CatalogDataManager {
        return CatalogDataManager.getInstance()
    }


    /**
     * Unscoped, so each injection site gets a separate ProductCatalogDataManager built with the
     * application context rather than an activity context.
     */
    @Provides
    fun provideProductCatalogDataManager( @ApplicationContext context: Context,
                              sessionManager: CSessionManager,
                              designCategoryTreeResource: DesignCategoryTreeResource,
                              builderUtils: BuilderUtils ) :  ProductCatalogDataManager {
        return ProductCatalogDataManager(
            context, sessionManager, designCategoryTreeResource, builderUtils
        )
    }

    @Provides
    fun provideEndpointsManager():  CEndpointsManager {
        return CEndpointsManager()
    }

    @Provides
    fun provideDesignCategoryTreeResource():  DesignCategoryTreeResource {
        return DesignCategoryTreeResource()
    }

    @Provides
    fun provideSkuManager():  CSKUManager {
        return CSKUManager()
    }

    @Provides
    fun provideCardDesignGroupUtil(): CardDesignGroupUtil {
        return CardDesignGroupUtil()
    }
}
