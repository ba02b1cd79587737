// Stand-in for the two exceptions of the Heap SDK's bridge support (io.heap.core.support), which
// no registry serves here: HeapBridgeSupport.invokeMethod throws UnknownMethodException for a
// method name it does not serve and InvalidParametersException when an argument is rejected.
package io.heap.core.support

class UnknownMethodException : Exception()

class InvalidParametersException : Exception()
