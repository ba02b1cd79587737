package io.heap.core.api.plugin.model

import io.heap.core.api.plugin.contract.RuntimeBridge
import io.heap.core.common.proto.CommonProtos.LibraryInfo
import io.heap.core.common.proto.TrackProtos.PageviewInfo
import io.heap.core.common.proto.TrackProtos.SessionInfo

/**
 * The data class used to represent a Pageview object/event. Contains all the metadata for a pageview
 * event.
 *
 * @property sessionInfo the info of the session in which the pageview was created.
 * @property pageviewInfo the info of the pageview itself.
 * @property sourceLibrary contains the info of the library from which the pageview was created.
 * @property bridge a runtime bridge associated with the pageview.
 * @property properties the properties attached to the pageview.
 * @property userInfo the userInfo of the provider which initiated the pageview.
 */
data class Pageview(
    val sessionInfo: SessionInfo,
    val pageviewInfo: PageviewInfo,
    val sourceLibrary: LibraryInfo?,
    val bridge: RuntimeBridge?,
    val properties: PageviewProperties,
    val userInfo: Any?,
) {
    /**
     * Computed from sessionInfo on each read rather than stored, so it cannot drift from the
     * session info it belongs to.
     */
    val sessionId: String get() = sessionInfo.id

    companion object {
        /**
         * Default pageview built from the default session and pageview infos and empty properties.
         */
        private val defaultLazy: Lazy<Pageview> =
            lazy {
                // Built once, on the first read of default, from protobuf default instances;
                // Kotlin's lazy is synchronized by default, so concurrent callers get the same
                // instance.
                Pageview(
                    SessionInfo.getDefaultInstance(),
                    PageviewInfo.getDefaultInstance(),
                    null,
                    null,
                    PageviewProperties.EMPTY,
                    null,
                )
            }

        val default: Pageview by defaultLazy
    }
}
