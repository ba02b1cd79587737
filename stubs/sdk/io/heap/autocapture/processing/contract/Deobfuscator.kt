// Stand-in for the Heap autocapture deobfuscator contract
// (io.heap.autocapture.processing.contract.Deobfuscator), which no registry serves here: turns
// one captured object's obfuscated class names back into real ones with the given map (obfuscated
// name to class name).
package io.heap.autocapture.processing.contract

interface Deobfuscator<T> {
    fun deobfuscate(obfuscated: T, classMappings: Map<String, String>): T
}
