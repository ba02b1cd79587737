// Stand-in for the Heap SDK's internal logger (io.heap.core.logs.HeapLogger), which no registry
// serves here: each level writes through Logger2, with the tag as the line's source.
package io.heap.core.logs

object HeapLogger {
    fun error(message: String, tag: String? = null, throwable: Throwable? = null) = Logger2.logError(message, tag, throwable)

    fun warn(message: String, tag: String? = null, throwable: Throwable? = null) = Logger2.logWarn(message, tag, throwable)

    fun info(message: String, tag: String? = null, throwable: Throwable? = null) = Logger2.logInfo(message, tag, throwable)

    fun debug(message: String, tag: String? = null, throwable: Throwable? = null) = Logger2.logDebug(message, tag, throwable)

    fun trace(message: String, tag: String? = null, throwable: Throwable? = null) = Logger2.logTrace(message, tag, throwable)
}
