// Stand-in for the Heap SDK's logger (io.heap.core.logs.Logger2), which no registry serves here.
// It keeps a level (INFO to start) and a sink; lines at or above the level go to the sink, which
// is Logcat until a caller swaps it (HeapBridgeSupport does, to forward lines to its runtime).
package io.heap.core.logs

import android.util.Log

object Logger2 {

    private object LogcatSink : LogSink {
        override fun log(logLevel: LogLevel, message: String, source: String?, error: Throwable?) {
            val tag = source ?: "Heap"
            when (logLevel) {
                LogLevel.NONE -> {}
                LogLevel.ERROR -> Log.e(tag, message, error)
                LogLevel.WARN -> Log.w(tag, message, error)
                LogLevel.INFO -> Log.i(tag, message, error)
                LogLevel.DEBUG -> Log.d(tag, message, error)
                LogLevel.TRACE -> Log.v(tag, message, error)
            }
        }
    }

    @Volatile
    private var level: LogLevel = LogLevel.INFO

    @Volatile
    private var sink: LogSink = LogcatSink

    fun level(): LogLevel = level

    fun setLevel(logLevel: LogLevel) {
        level = logLevel
    }

    fun sink(): LogSink = sink

    fun setSink(logSink: LogSink) {
        sink = logSink
    }

    private fun log(logLevel: LogLevel, message: String, source: String?, error: Throwable?) {
        if (logLevel != LogLevel.NONE && level != LogLevel.NONE && logLevel.ordinal <= level.ordinal) {
            sink.log(logLevel, message, source, error)
        }
    }

    fun logError(message: String, source: String? = null, error: Throwable? = null) = log(LogLevel.ERROR, message, source, error)

    fun logWarn(message: String, source: String? = null, error: Throwable? = null) = log(LogLevel.WARN, message, source, error)

    fun logInfo(message: String, source: String? = null, error: Throwable? = null) = log(LogLevel.INFO, message, source, error)

    fun logDebug(message: String, source: String? = null, error: Throwable? = null) = log(LogLevel.DEBUG, message, source, error)

    fun logTrace(message: String, source: String? = null, error: Throwable? = null) = log(LogLevel.TRACE, message, source, error)

    fun info(message: String, source: String? = null, error: Throwable? = null) = logInfo(message, source, error)

    fun warn(message: String, source: String? = null, error: Throwable? = null) = logWarn(message, source, error)
}
