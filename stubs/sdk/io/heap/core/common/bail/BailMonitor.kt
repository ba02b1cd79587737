// Stand-in for the Heap SDK's bail monitor (io.heap.core.common.bail.BailMonitor), which no
// registry serves here: when the SDK gives up after a fatal error ("bails"), each registered
// listener is closed. bail() is that step; the listeners are the data stores.
package io.heap.core.common.bail

object BailMonitor {

    interface Listener {
        fun close()
    }

    private val listeners = mutableListOf<Listener>()

    @Synchronized
    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    @Synchronized
    fun bail() {
        listeners.forEach { it.close() }
    }
}
