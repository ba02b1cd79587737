// Stand-in for the Heap SDK's recording options (io.heap.core.Options), which no registry serves
// here: the options HeapBridgeSupport reads from a startRecording call, in its order, with its
// defaults. There is no default upload address: this stand-in uploads nothing.
package io.heap.core

import java.net.URI

data class Options(
    val baseUrl: URI? = defaultBaseUrl(),
    val uploadInterval: Double = 15.0,
    val captureAdvertiserId: Boolean = false,
    val disableInteractionTextCapture: Boolean = false,
    val startSessionImmediately: Boolean = false,
    val disableInteractionAccessibilityLabelCapture: Boolean = false,
    val captureVendorId: Boolean = false,
    val messageBatchMessageLimit: Int = 100,
    val clearEventPropertiesOnNewUser: Boolean = false,
) {
    /** The options under the names a startRecording call gives them. */
    fun toMap(): Map<String, Any?> = mapOf(
        "baseUrl" to baseUrl?.toString(),
        "uploadInterval" to uploadInterval,
        "captureAdvertiserId" to captureAdvertiserId,
        "disableInteractionTextCapture" to disableInteractionTextCapture,
        "startSessionImmediately" to startSessionImmediately,
        "disableInteractionAccessibilityLabelCapture" to disableInteractionAccessibilityLabelCapture,
        "captureVendorId" to captureVendorId,
        "messageBatchMessageLimit" to messageBatchMessageLimit,
        "clearEventPropertiesOnNewUser" to clearEventPropertiesOnNewUser,
    )

    companion object {
        @JvmStatic
        fun defaultBaseUrl(): URI? = null
    }
}
