// Stand-in for the Heap SDK's recording state (io.heap.core.state.model.AppState), which no
// registry serves here: the options recording was started with and the environment's state
// (active session and when it expires). uninitialized is the state before recording starts.
package io.heap.core.state.model

import io.heap.core.Options
import io.heap.core.common.proto.EnvironmentStateProtos

data class AppState(
    val options: Options,
    val environment: EnvironmentStateProtos.EnvironmentState,
) {
    companion object {
        val uninitialized = AppState(Options(), EnvironmentStateProtos.EnvironmentState.getDefaultInstance())
    }
}
