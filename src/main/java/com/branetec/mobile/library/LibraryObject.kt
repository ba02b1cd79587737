/*
 * Process-wide holder for the app id, scene-form resource, parameters and context, filled by init;
 * every field stays null until init runs, so readers depend on it being called first.
 */
package com.branetec.mobile.library

import android.content.Context
import com.branetec.mobile.library.component.sharedmodels.AppParameters

object LibraryObject {
    var appId: String? =null
    var appSceneFormResource: Int?=null
    var appParams: AppParameters? = null
    var appContext: Context? = null

    fun init(context: Context, appSceneFormResource: Int,appId: String) {
        this.appContext = context
        this.appId=appId
        this.appSceneFormResource = appSceneFormResource
        this.appParams = AppParameters(appContext!!)
    }
}
