/*
 * Holds one snapshot of process heap and device memory figures. recordInfo fills the fields from
 * the Java runtime and, when one is given, from ActivityManager. addMemoryData copies them into a
 * string map under suffixed keys, and clear sets them all back to zero.
 */
package com.branetec.mobile.library.checkout.ui.utils

import android.app.ActivityManager
import com.branetec.mobile.library.commons.logging.Logger

internal class MyMemInfo {
    companion object {
        /**
         * A single MemoryInfo buffer shared by all instances; getMemoryInfo overwrites it and its
         * values are copied into this instance's fields straight away.
         */
        private val activityMemInfo = ActivityManager.MemoryInfo()
        const val bytesToMB: Long = 1024 * 1024
    }

    var freemem: Long = 0
    var maxmem: Long = 0
    var totalmem: Long = 0
    var usedmem: Long = 0
    var availmem: Long = 0
    var deviceAvailable: Long = 0
    var deviceThreshold: Long = 0
    var deviceTotalMem: Long = 0

    var devicePercentAvail: Long = 0
    var isLowMemory: Boolean = false

    /**
     * Writes nine entries, each named as the field plus the qualifier, for example freemem_before,
     * and replaces any existing value under the same key.
     */
    fun addMemoryData(dataQualifier: String, dataMap: MutableMap<String, String>?) {
        val map = dataMap ?: HashMap()
        try {
            map["freemem$dataQualifier"] = freemem.toString()
            map["maxmem$dataQualifier"] = maxmem.toString()
            map["totalmem$dataQualifier"] = totalmem.toString()
            map["usedmem$dataQualifier"] = usedmem.toString()
            map["availmem$dataQualifier"] = availmem.toString()
            map["deviceAvailable$dataQualifier"] = deviceAvailable.toString()
            map["deviceThreshold$dataQualifier"] = deviceThreshold.toString()
            map["deviceTotalMem$dataQualifier"] = deviceTotalMem.toString()
            map["isLowMemory$dataQualifier"] = isLowMemory.toString()
        } catch (e: Exception) {
            Logger.e(e)
        }

    }

    fun clear() {
        freemem = 0
        maxmem = 0
        totalmem = 0
        usedmem = 0
        availmem = 0
        deviceAvailable = 0
        deviceThreshold = 0
        deviceTotalMem = 0
        devicePercentAvail = 0
        isLowMemory = false
    }

    fun recordInfo(activityManager: ActivityManager?) {
        val runtime = Runtime.getRuntime()

        try {
            // Asking for a collection first lets freeMemory include garbage that could be
            // reclaimed; a failure here is ignored so the figures are still read.
            runtime.gc()
        } catch (ignored: Throwable) {
        }

        freemem = runtime.freeMemory()
        maxmem = runtime.maxMemory()
        totalmem = runtime.totalMemory()
        // Used is the heap in use now, and avail is how much more the heap may use up to its
        // maximum: max 256 MB, total 100 MB and free 40 MB give used 60 MB and avail 196 MB.
        usedmem = totalmem - freemem
        availmem = maxmem - usedmem
        activityManager?.let {
            activityManager.getMemoryInfo(activityMemInfo)
            deviceAvailable = activityMemInfo.availMem
            deviceThreshold = activityMemInfo.threshold
            deviceTotalMem = activityMemInfo.totalMem
            // Percent of device memory still free, as a whole number by integer division: 1.5 GB
            // free of 6 GB gives 25.
            devicePercentAvail = (deviceAvailable * 100) / deviceTotalMem
            isLowMemory = activityMemInfo.lowMemory
        } ?: let {
                deviceAvailable = 0
                deviceThreshold = 0
                deviceTotalMem = 0
                devicePercentAvail = 0
                isLowMemory = false
        }
        val availableMB: Long = availmem / bytesToMB
        Logger.d("Memory: thread = ${Thread.currentThread().name}; free= $freemem;  max=$maxmem; total=$totalmem;  availableMB=$availableMB;  usedMB=${usedmem / bytesToMB};  deviceAvailMB=${deviceAvailable / bytesToMB};  deviceThresholdMB=${deviceThreshold / bytesToMB};  deviceTotalMB=${deviceTotalMem / bytesToMB};  devicePctAvail=$devicePercentAvail")
    }
}
