package io.heap.core.support

import java.util.Timer
import java.util.TimerTask
import java.util.UUID

/**
 * Stores ID-addressed completion callbacks.
 */
class CallbackStore {

    private val executor = FairLock()

    private val callbacks = mutableMapOf<String, Entry>()

    private data class Entry(
        val callback: (Result<Any?>) -> Unit,
        val timer: Timer
    )

    /**
     * Registers [callback] and schedules a timeout that invokes it with failure if it is not resolved first.
     * @return the generated callback ID for later resolve calls
     */
    fun add(
        timeout: Long,
        callback: (Result<Any?>) -> Unit
    ): String = executor.runLocked {
        val id = UUID.randomUUID().toString()
        // A daemon timer, so pending timeouts never keep the JVM alive.
        val timer = Timer(true).apply {
            schedule(object : TimerTask() {
                override fun run() {
                    executor.runLocked {
                        complete(id, Result.failure(Throwable("A timeout occurred while waiting for the bridge.")))
                    }
                }
            }, timeout)
        }
        callbacks[id] = Entry(callback, timer)
        id
    }

    /**
     * Cancels all pending callbacks by invoking each callback with a failure result.
     */
    fun cancelAll() = executor.runLocked {
        // Iterate over a copy, since completing a callback removes it from the map.
        callbacks.keys.toList().forEach { id ->
            complete(id, Result.failure(Throwable("All callbacks cancelled.")))
        }
    }

    /**
     * Resolves the specified callback with the data or error from the bridge.
     * @param callbackId the callback ID to resolve
     * @param data the data (nullable)
     * @param error the error (nullable); if not null, the callback fails
     */
    fun resolve(callbackId: String, data: Any?, error: String?) = executor.runLocked {
        // A non-null error fails the callback even when data is also present.
        val result: Result<Any?> = if (error != null) {
            Result.failure(Throwable(error))
        } else {
            Result.success(data)
        }
        complete(callbackId, result)
    }

    /**
     * @return an immutable snapshot of all currently pending callback IDs
     */
    fun getCallbackIds(): Set<String> = executor.runLocked {
        callbacks.keys.toSet()
    }

    /**
     * Callers must hold the executor lock, since the map is not synchronized itself.
     */
    private fun complete(id: String, result: Result<Any?>) {
        // Removing first makes completion happen at most once: whichever of timeout, resolve or
        // cancelAll arrives first wins, and later calls for the same or an unknown ID return
        // silently.
        val entry = callbacks.remove(id) ?: return
        // Stops the timeout so it cannot fire later.
        entry.timer.cancel()
        entry.callback(result)
    }
}
