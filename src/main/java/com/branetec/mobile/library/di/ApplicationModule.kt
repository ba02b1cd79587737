/*
 * Hilt module in the app-wide singleton component that tells Dagger how to build shared session,
 * reporting, network, UI and builder helpers. Providers marked @Singleton run once, and their
 * result is reused for every injection. Unscoped providers run again at each injection point, so
 * each consumer gets its own instance. Several providers hand back an existing getInstance()
 * accessor instead of constructing a new object. Dagger resolves the links between providers: for
 * example, AfterpayUIUtil pulls FontUtils and CUiUtils from providers declared further down.
 */
package com.branetec.mobile.library.di

import android.content.Context
import com.branetec.mobile.library.builder.common.DesignDataManager
import com.branetec.mobile.library.builder.util.BuilderUtils
import com.branetec.mobile.library.builder.util.FoilUtil
import com.branetec.mobile.library.checkout.afterpay.AfterpayUIUtil
import com.branetec.mobile.library.checkout.auth.SFSessionManager
import com.branetec.mobile.library.checkout.datamodel.shop.TileUtils
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter
import com.branetec.mobile.library.checkout.util.CUiUtils
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper
import com.branetec.mobile.library.commons.Util.FontUtils
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Singleton

@InstallIn(SingletonComponent::class)
@Module
object ApplicationModule {

    @Provides
    @Singleton
    fun provideSessionManager(): SFSessionManager {
        return SFSessionManager()
    }

    /**
     * The return type is nullable, so code injecting this must handle a null CSessionManager.
     */
    @Provides
    @Singleton
    fun provideCSessionManager(): CSessionManager? {
        return CSessionManager.getInstance()
    }

    @Provides
    @Singleton
    fun provideAppUpgradeHelper(): AppUpgradeHelper = AppUpgradeHelper.getInstance()

    @Provides
    @Singleton
    fun provideSplunkReporter(): SplunkReporter = SplunkReporter.getInstance()

    /**
     * Unscoped, so each injection gets a fresh CompositeDisposable, and one owner clearing or
     * disposing its container leaves the others untouched.
     */
    @Provides
    fun provideCompositeDisposable() = CompositeDisposable()

    @Provides
    fun provideNetworkUtils(): CSFNetworkUtils = CSFNetworkUtils()

    @Provides
    fun provideUiUtils(): CUiUtils = CUiUtils()

    @Provides
    @Singleton
    fun provideTrackingManager(): TrackingManager? {
        return TrackingManager.getInstance()
    }

    /**
     * FontUtils and CUiUtils come from the unscoped providers in this module, so each
     * AfterpayUIUtil is built with new instances of both.
     */
    @Provides
    fun provideAfterpayUIUtils(@ApplicationContext context: Context, fontUtils: FontUtils, uiUtils: CUiUtils) =
        AfterpayUIUtil(context, fontUtils, uiUtils)

    @Provides
    fun provideCommonSettingsPreferences() = CommonSettingsPreferences()

    @Provides
    fun provideBuilderUtils() = BuilderUtils()

    @Provides
    fun provideDesignDataManager(@ApplicationContext context: Context) = DesignDataManager(context)

    @Provides
    fun provideFontUtils(): FontUtils {
        return FontUtils()
    }

    @Provides
    fun provideFoilUtils(): FoilUtil {
        return FoilUtil()
    }

    @Provides
    fun provideTileUtils(): TileUtils {
        return TileUtils()
    }
}
