/*
 * Keeps bridged pageviews in memory under string keys, each with the last time it was stored or
 * read. One FairLock guards every access. get refreshes that time and add evicts the entries with
 * the oldest times, which gives least-recently-used trimming.
 */
package io.heap.core.support

import io.heap.core.api.plugin.model.Pageview
import java.util.Date

internal class BridgedPageviewStore(val maxSize: Int = 100, val trimCount: Int = 20) {
    private val pageviews = mutableMapOf<String, Pair<Pageview, Date>>()
    private val lock = FairLock()

    fun keys(): Set<String> = lock.runLocked { pageviews.keys.toSet() }
    fun keyOf(pageview: Pageview): String? = lock.runLocked {
        // Scans linearly and compares with equals. If several keys hold equal pageviews, the first
        // one in map order is returned.
        pageviews.entries.firstOrNull { it.value.first == pageview }?.key
    }
    fun get(pageviewKey: String): Pageview? = lock.runLocked {
        val pageview = pageviews[pageviewKey]?.first
        if (pageview != null)
            // Re-storing the pageview with a fresh Date marks it as recently used, so trimming
            // keeps it longer.
            pageviews[pageviewKey] = pageview to Date()
        pageview
    }
    fun removeKeys(deadKeys: List<String>): List<String> = lock.runLocked {
        deadKeys.forEach { pageviews.remove(it) }
        // Returns the input list unchanged, including any keys that were not present.
        deadKeys
    }
    // Evicts the least recently used entries once the store grows beyond maxSize and returns their keys.
    fun add(pageview: Pageview, pageviewKey: String): List<String> = lock.runLocked {
        // Reusing a key that already exists replaces its value and time without growing the map.
        pageviews[pageviewKey] = pageview to Date()
        // Example with the defaults: the 101st distinct key makes the size 101. The 20 entries
        // with the oldest dates are removed, 81 are left, and their keys are returned.
        if (pageviews.size > maxSize) {
            pageviews
                .map { it.key to it.value.second }
                .sortedBy { it.second }
                .take(trimCount)
                .map { it.first }
                .also { it.forEach { key -> pageviews.remove(key) } }
        } else listOf()
    }
}
