// Stand-in for the Heap SDK's callback queue (io.heap.core.common.util.CallbackExecutor), which no
// registry serves here: runs the blocks given to execute one at a time, in order, on one
// background (daemon) thread, so that callbacks into sources and bridges never run on the
// caller's thread.
package io.heap.core.common.util

import java.util.concurrent.Executors

class CallbackExecutor {
    private val executor = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "heap-callbacks").apply { isDaemon = true }
    }

    fun execute(block: () -> Unit) {
        executor.execute(block)
    }
}
