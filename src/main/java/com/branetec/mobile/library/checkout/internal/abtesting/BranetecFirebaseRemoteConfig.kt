/*
 * Wraps the shared FirebaseRemoteConfig instance as a lazily created process-wide singleton that
 * implements IABTesting and reads A/B test flags. The first access to instance runs init, which
 * sets a one-hour minimum fetch interval and loads in-app defaults from an XML resource, so reads
 * return those defaults until a fetch has been activated. Callers trigger a fetch either
 * fire-and-forget through prefetchData or by subscribing to remoteConfigDataCompletable.
 * getABTestBooleanValue then picks a staging or production key and reads it through the logging
 * getters.
 */
package com.branetec.mobile.library.checkout.internal.abtesting

import android.app.Activity
import android.content.Context

import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.library.R
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.FirebaseAnalytics
import com.branetec.mobile.library.commons.logging.Logger
import com.branetec.mobile.library.ui.settings.SettingsPreferences

import io.reactivex.Completable

class BranetecFirebaseRemoteConfig private constructor() : IABTesting {
    private var mFirebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    companion object {
        private val TAG = BranetecFirebaseRemoteConfig::class.java.name
        private var mBranetecFBRemoteConfig: BranetecFirebaseRemoteConfig? = null

        // Remote Config key names that callers can pass to the getters below.
        const val ANDROID_REQUIRED_VERSION = "android_required_app_version"
        const val ANDROID_KILLSWITCH_SEVERITY = "android_killswitch_severity"

        @JvmStatic
        val instance: BranetecFirebaseRemoteConfig?
            get() {
                // Double-checked locking: the unsynchronized check skips the lock once the
                // instance exists, and the check inside the lock stops two threads that both saw
                // null from each building an instance.
                if (mBranetecFBRemoteConfig == null) {
                    synchronized(BranetecFirebaseRemoteConfig::class.java) {
                        if (mBranetecFBRemoteConfig == null) {
                            mBranetecFBRemoteConfig = BranetecFirebaseRemoteConfig()
                        }
                    }
                }
                return mBranetecFBRemoteConfig
            }
    }

    init {
        // Exceptions from setting up settings or defaults are only logged, so construction never
        // fails; the object still serves whatever values the SDK already holds.
        try {
            val configSettings = FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .build()
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)
            mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        } catch (e: Exception) {
            Logger.e(e)
        }
    }

    override fun getABTestDataWithCallback(id: String?, abTestCallback: IABTesting.ABTestCallback?) {

    }

    override fun getABTestBooleanValue(context: Context, testName: String):Boolean {
        // The key comes from the backend selected in settings, not the build. For example,
        // testName "x" reads "x_stg" when the staging API is in use and "x" otherwise.
        return if (SettingsPreferences.isUsingBranetecAPI_Staging(context)){
            getBoolean(testName+"_stg")
        }else{
            getBoolean(testName)
        }
    }

    override fun sendABTestActivationEvent(activity: Activity?, skuInfo: SKUInfo?) {
        val skuId = skuInfo?.get_id()
        // Nothing is tracked unless the SKU id is non-null and non-blank and an activity is
        // present.
        if (skuId!=null && !skuId.isBlank()&&activity != null) {
            FirebaseAnalytics.getInstance().trackLaunchBuilderEvent(activity, skuInfo)
        }
    }

    override fun sendABTestSuccess(testName: String, params: Map<String, Any?>) {

    }

    fun prefetchData(){
        try {
            // Not awaited: this returns at once, and the listeners only log the result. Values
            // fetched here are also activated, so later getter calls see them.
            mFirebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener { task: Task<Boolean?> ->
                        if (task.isSuccessful) {
                            Logger.d("RemoteConfig prefetch data success")
                        } else {
                            Logger.d("RemoteConfig: error remoteConfig data.")
                        }
                    }
                    .addOnFailureListener { exception: Exception ->
                        Logger.e(exception)
                        Logger.d("RemoteConfig: error getting remote config data.  exception = " + exception.message)
                    }
        }catch (e: Exception) {
            Logger.e(e)
            Logger.d("RemoteConfig: error getting remote config data.  exception = " + e.message)
        }
    }

    val remoteConfigDataCompletable : Completable
    get() =
        Completable.create { emitter ->
            try{
                mFirebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener { task: Task<Boolean?> ->
                        if (task.isSuccessful) {
                            Logger.d("Success fecthing and activating RemoteConfig values")
                        } else {
                            Logger.d("RemoteConfig: error getting RemoteConfig values")
                        }
                        // The complete listener also runs when the task fails, so a failed fetch
                        // still completes the stream and callers go on with the defaults or
                        // earlier values. The extra onComplete from the failure listener comes
                        // after termination and is ignored.
                        emitter.onComplete()
                    }
                    .addOnFailureListener { exception: Exception ->
                        Logger.e(exception)
                        emitter.onComplete()
                    }
            } catch (e: Throwable){
                Logger.e(e)
                emitter.onError(e)
            }
        }


    /**
     * The getters read only activated values, falling back to defaults, and log each key with its
     * result.
     */
    fun getBoolean(name: String) =
        mFirebaseRemoteConfig.getBoolean(name).also {
            Logger.d("RemoteConfig $name = $it")
        }

    fun getString(name: String): String =
        mFirebaseRemoteConfig.getString(name).also {
            Logger.d("RemoteConfig $name = $it")
        }

    fun getLong(name: String) =
        mFirebaseRemoteConfig.getLong(name).also {
            Logger.d("RemoteConfig $name = $it")
        }


}
