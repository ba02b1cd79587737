/*
 * Exposes the hosting activity's BuilderNavigationManager to activity-scoped injection, taking it
 * from the activity itself instead of constructing one.
 */
package com.branetec.mobile.di

import android.content.Context
import com.branetec.mobile.library.checkout.ui.SFActivity
import com.branetec.mobile.library.component.util.BuilderNavigationManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent
import dagger.hilt.android.qualifiers.ActivityContext

@Module
@InstallIn(ActivityComponent::class)
object SFActivityModule {

    /**
     * The activity context must be an SFActivity; injecting this into any other activity fails
     * with a ClassCastException at the cast.
     */
    @Provides
    fun provideBuilderNavigationManager(@ActivityContext context: Context): BuilderNavigationManager {
        return (context as SFActivity)
                .getBuilderNavigationManager()
    }

}
