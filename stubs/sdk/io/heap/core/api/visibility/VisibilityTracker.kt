// Stand-in for the Heap SDK's activity tracker (io.heap.core.api.visibility.VisibilityTracker),
// which no registry serves here: gives the activity in the foreground, if one was set (none at
// start; nothing in this project tracks activities for it).
package io.heap.core.api.visibility

import io.heap.core.api.contract.ActivityRef

object VisibilityTracker {
    @Volatile
    var current: ActivityRef? = null

    fun currentActivityRef(): ActivityRef? = current
}
