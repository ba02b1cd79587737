/*
 * Forwards messages at each of five levels to HeapLogger only while enabled is true. When it is
 * false, every method drops its message, including the validation messages logged by the bridge
 * parsing helpers.
 */
package io.heap.core.support

import io.heap.core.logs.HeapLogger

internal class PipelineLogger {
    /**
     * Read on every call rather than cached, so changing it takes effect from the next message.
     */
    var enabled: Boolean = true

    fun logInfo(message: String, tag: String? = null, throwable: Throwable? = null) {
        if (enabled) {
            HeapLogger.info(message, tag, throwable)
        }
    }

    fun logDebug(message: String, tag: String? = null, throwable: Throwable? = null) {
        if (enabled) {
            HeapLogger.debug(message, tag, throwable)
        }
    }

    fun logWarn(message: String, tag: String? = null, throwable: Throwable? = null) {
        if (enabled) {
            HeapLogger.warn(message, tag, throwable)
        }
    }

    fun logError(message: String, tag: String? = null, throwable: Throwable? = null) {
        if (enabled) {
            HeapLogger.error(message, tag, throwable)
        }
    }

    fun logTrace(message: String, tag: String? = null, throwable: Throwable? = null) {
        if (enabled) {
            HeapLogger.trace(message, tag, throwable)
        }
    }
}
