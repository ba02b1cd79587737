// Stand-in for the Heap SDK's source contract (io.heap.core.api.plugin.contract.Source), which no
// registry serves here: a named producer of events that SourceManager registers and tells about
// recording, sessions and foregrounding. Only the members SourceManager calls.
package io.heap.core.api.plugin.contract

import io.heap.core.Options
import io.heap.core.api.contract.ActivityRef
import java.util.Date

interface Source {
    val name: String

    suspend fun onStartRecording(options: Options)

    suspend fun onStopRecording()

    suspend fun onSessionStart(sessionId: String, date: Date, foregrounded: Boolean)

    suspend fun onApplicationForegrounded(date: Date)

    suspend fun onActivityForegrounded(activityRef: ActivityRef, date: Date)
}
