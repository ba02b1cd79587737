package io.heap.core

/**
 * Settings for Heap.js cookies.
 *
 *  @param domain: Domain to use for cookie
 *  @param path: Path to use for cookie (defaults to "/")
 *  @param isSecure: Use secure cookie (defaults to true)
 */
data class HeapJsSettings(
    val domain: String,
    val path: String = "/",
    val isSecure: Boolean = true
)
