package io.heap.autocapture.processing.deobfuscation

import io.heap.autocapture.processing.contract.Deobfuscator
import io.heap.core.common.util.CallbackExecutor
import io.heap.core.logs.Logger2
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

internal object ClassMappingDeobfuscator {

    private const val MAPPING_RESOURCE_PATH = "/com/heapanalytics/android/internal/heap_class_mappings.txt"

    private val classMappings: MutableMap<String, String> = mutableMapOf()

    private val queue = CallbackExecutor()

    init {
        // Generate classMappings on the queue, so it doesn't block init
        queue.execute { loadMappings() }
    }

    private fun openMappingReader(): BufferedReader? {
        val stream = ClassMappingDeobfuscator::class.java.getResourceAsStream(MAPPING_RESOURCE_PATH)
        return stream?.let { InputStreamReader(it) }?.let { BufferedReader(it) }
    }

    private fun loadMappings() {
        // use closes the reader when parsing ends; a missing resource yields null and falls
        // through to the warning.
        openMappingReader()?.use { reader ->
            try {
                reader.lineSequence().forEach { line ->
                    if (!line.isBlank()) {
                        // Each line reads "className -> obfuscatedClassName" followed by one trailing character
                        val parts = line.substring(0, line.length - 1).split("->")
                        // After dropping the last character, "x.Y -> a.b" splits into "x.Y " and "
                        // a.b"; lines with no arrow or several arrows are skipped.
                        if (parts.size == 2 && !parts[0].isBlank() && !parts[1].isBlank()) {
                            val className = parts[0].trim()
                            val obfuscatedClassName = parts[1].trim()
                            classMappings[obfuscatedClassName] = className
                        }
                    }
                }
            } catch (ioException: IOException) {
                // Entries read before the failure stay in the map.
                Logger2.warn("Error generating class map.", error = ioException)
            }
        } ?: Logger2.warn("Class mapping file not found. Obfuscated classes will not be deobfuscated.")
    }

    fun <T> deobfuscate(obfuscatedObject: T, deobfuscator: Deobfuscator<T>, callback: (T) -> Unit) {
        queue.execute {
            callback(
                if (classMappings.isEmpty()) {
                    obfuscatedObject
                } else {
                    deobfuscator.deobfuscate(obfuscatedObject, classMappings)
                }
            )
        }
    }

    fun <T> deobfuscateList(obfuscatedList: List<T>, deobfuscator: Deobfuscator<T>, callback: (List<T>) -> Unit) {
        queue.execute {
            callback(
                if (classMappings.isEmpty()) {
                    obfuscatedList
                } else {
                    obfuscatedList.map { deobfuscator.deobfuscate(it, classMappings) }
                }
            )
        }
    }
}
