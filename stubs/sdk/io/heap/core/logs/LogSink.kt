// Stand-in for the Heap SDK's log sink contract (io.heap.core.logs.LogSink), which no registry
// serves here: where Logger2 hands each line that passes its level.
package io.heap.core.logs

interface LogSink {
    fun log(logLevel: LogLevel, message: String, source: String?, error: Throwable?)
}
