// Stand-in for the Heap SDK's runtime bridge contract
// (io.heap.core.api.plugin.contract.RuntimeBridge), which no registry serves here: the callbacks
// through which the SDK tells another runtime (a web view, a cross-platform layer) about
// recording, sessions, foregrounding and pageviews. Written from HeapBridgeSupport, which
// implements it, and SourceManager, which calls it.
package io.heap.core.api.plugin.contract

import io.heap.core.Options
import io.heap.core.api.contract.ActivityRef
import io.heap.core.api.plugin.model.Pageview
import java.util.Date

interface RuntimeBridge {
    suspend fun onStartRecording(options: Options)

    suspend fun onStopRecording()

    suspend fun onSessionStart(sessionId: String, date: Date, foregrounded: Boolean)

    suspend fun onApplicationForegrounded(date: Date)

    suspend fun onApplicationBackgrounded(date: Date)

    suspend fun onActivityForegrounded(activityRef: ActivityRef, date: Date)

    suspend fun reissuePageview(pageview: Pageview, sessionId: String, date: Date): Pageview?
}
