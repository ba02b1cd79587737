/*
 * Chooses where 3D preview data comes from. The local-models setting selects Local3DDataManager,
 * and otherwise the download-and-cache Preview3DDataManager is used.
 */
package com.branetec.mobile.library.builder.gifts.preview3d

import android.content.Context
import com.branetec.mobile.library.ui.settings.SettingsPreferences

class PreviewDataManagerFactory{
    companion object {
        @JvmStatic
        fun get3DDataManager(context: Context): I3DDataManager {
            if (SettingsPreferences.useLocal3DModels(context)) {
                return Local3DDataManager(context)
            } else {
                return Preview3DDataManager(context)
            }
        }
    }

}
