// Stand-in for the Heap SDK's log level (io.heap.core.logs.LogLevel), which no registry serves
// here: the six levels that the bridge support in src/main/java/io/heap names, quietest first.
package io.heap.core.logs

enum class LogLevel {
    NONE,
    ERROR,
    WARN,
    INFO,
    DEBUG,
    TRACE,
}
