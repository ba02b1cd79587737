/*
 * Reacts to Android trim-memory levels for an activity. reportMemoryInfo takes a snapshot of
 * process and device memory and clears bitmap caches on the two most severe handled levels. It
 * then hands off to reportMemoryEvent, which takes a second snapshot and sends both to the
 * reporter, keyed with _before and _after suffixes, along with the active session and the
 * activity's class name. Both methods run their work in main-thread coroutines in the activity's
 * lifecycleScope, so the work stops if the activity is destroyed first.
 */
package com.branetec.mobile.library.checkout.ui.utils

import android.app.ActivityManager
import android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND
import android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE
import android.content.ComponentCallbacks2.TRIM_MEMORY_MODERATE
import android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL
import android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW
import android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE
import android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.branetec.mobile.library.checkout.auth.SFSessionManager
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter
import com.branetec.mobile.library.commons.imaging.BitmapLRUCache
import com.branetec.mobile.library.commons.logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MemoryManagerUtil {
    companion object {
        /**
         * These snapshot slots are shared by every instance and overwritten by each call:
         * reportMemoryInfo fills memInfoBefore and reportMemoryEvent fills memInfoAfter, so
         * calling reportMemoryEvent alone reports whatever memInfoBefore last held, or zeros.
         */
        internal val memInfoBefore = MyMemInfo()
        internal val memInfoAfter = MyMemInfo()
    }

    fun reportMemoryEvent(mActivityManager: ActivityManager?, eventName: String, className: String?,lifecycleOwner: AppCompatActivity) {
        // This launches a new main-thread coroutine, so when reportMemoryInfo calls it, it runs
        // only after that caller's block has finished, and the after snapshot follows any cache
        // clearing.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main){
            try{
                memInfoAfter.recordInfo(mActivityManager)
                Logger.d("reportMemoryEvent: $eventName thread = ${Thread.currentThread().name}")
                val dataMap = HashMap<String, String>()
                memInfoBefore.addMemoryData("_before", dataMap)
                memInfoAfter.addMemoryData("_after", dataMap)
                SplunkReporter.getInstance().reportLowMemoryEvent(eventName, SFSessionManager.getActiveSession(), className, dataMap)
            } catch (e: Exception) {
                Logger.e(e)
            }
        }
    }

    // level is one of the ComponentCallbacks2 TRIM_MEMORY_* constants
    fun reportMemoryInfo(mActivityManager: ActivityManager?,
                         level: Int,lifecycleOwner: AppCompatActivity) {
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main){
            try {

                val className: String = lifecycleOwner.localClassName

                memInfoBefore.recordInfo(mActivityManager)

                // COMPLETE and RUNNING_CRITICAL clear the bitmap caches and then report,
                // RUNNING_MODERATE and RUNNING_LOW only report, and the remaining listed levels or
                // any unlisted value stop after the before snapshot.
                when (level) {
                    TRIM_MEMORY_COMPLETE -> {
                        BitmapLRUCache.clearAllCaches()
                        reportMemoryEvent(mActivityManager, "trimmemory_complete", className,lifecycleOwner)
                    }

                    TRIM_MEMORY_MODERATE -> {}
                    TRIM_MEMORY_BACKGROUND -> {}
                    TRIM_MEMORY_RUNNING_MODERATE -> reportMemoryEvent(mActivityManager, "trimmmory_running_moderate", className,lifecycleOwner)
                    TRIM_MEMORY_RUNNING_LOW -> reportMemoryEvent(mActivityManager, "trimmemory_running_low", className,lifecycleOwner)
                    TRIM_MEMORY_RUNNING_CRITICAL -> {
                        BitmapLRUCache.clearAllCaches()
                        reportMemoryEvent(mActivityManager, "trimmemory_running_critical", className,lifecycleOwner)
                    }

                    TRIM_MEMORY_UI_HIDDEN -> {}
                }
            } catch (e: Exception) {
                Logger.e(e, "Caught exception in onTrimMemory()")
            }
        }
    }

}
