/*
 * Runs blocks one at a time under a fair ReentrantLock, favouring the longest-waiting thread.
 */
package io.heap.core.support

import java.util.concurrent.locks.ReentrantLock

internal class FairLock {

    private val lock = ReentrantLock(true)

    fun <T> runLocked(block: () -> T): T {
        lock.lock()
        try {
            return block()
        } finally {
            lock.unlock()
        }
    }
}
