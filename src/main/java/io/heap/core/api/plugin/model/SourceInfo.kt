package io.heap.core.api.plugin.model

import io.heap.core.common.proto.CommonProtos.LibraryInfo
import io.heap.core.common.util.sanitizeProperties
import io.heap.core.common.util.toProtobufMap

/**
 * Represents an attribution that will be sent with collected tracking data in order to attribute the
 * specific source or platform from which it originated.
 *
 * @property name The name of the given plugin. This will usually correspond with the feature used.
 * @property version The release version of the target source library.
 * @property platform The platform that this SDK is targeting, for example "android", "flutter", "unity", etc.
 * @property properties Any properties that may be specific to the target platform or SDK.
 */
data class SourceInfo(
    val name: String,
    val version: String,
    val platform: String,
    val properties: Map<String, Any>,
) {
    /**
     * @suppress
     * Creates a ready for transport instance of [LibraryInfo] protobuf.
     */
    internal fun toLibraryInfo(): LibraryInfo =
        LibraryInfo
            .newBuilder()
            .setName(name)
            .setVersion(version)
            .setPlatform(platform)
            .putAllProperties(
                toProtobufMap(sanitizeProperties(properties)),
            ).build()
}
