// Stand-in for the Heap SDK's app visibility monitor (io.heap.core.api.visibility.VisibilityMonitor),
// which no registry serves here: says whether the app is in the foreground. Nothing in this
// project feeds it lifecycle events, so it reports what was last set (background at start).
package io.heap.core.api.visibility

object VisibilityMonitor {
    @Volatile
    var foregrounded: Boolean = false

    fun isForegrounded(): Boolean = foregrounded
}
