// Stand-in for the Heap SDK's activity reference (io.heap.core.api.contract.ActivityRef), which
// no registry serves here: a weak hold on the activity that is in the foreground, so that
// passing it to sources and bridges keeps no activity alive.
package io.heap.core.api.contract

import android.app.Activity
import java.lang.ref.WeakReference

class ActivityRef(activity: Activity) {
    private val ref = WeakReference(activity)

    val activity: Activity? get() = ref.get()
}
