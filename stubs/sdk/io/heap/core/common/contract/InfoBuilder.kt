// Stand-in for the Heap SDK's info builder contract (io.heap.core.common.contract.InfoBuilder),
// which no registry serves here: gives the library, application and device descriptions that
// DataStoreService puts on a session's first message.
package io.heap.core.common.contract

import io.heap.core.common.proto.CommonProtos

interface InfoBuilder {
    fun libraryInfo(): CommonProtos.LibraryInfo

    fun applicationInfo(): CommonProtos.ApplicationInfo

    fun deviceInfo(): CommonProtos.DeviceInfo

    interface Provider {
        fun infoBuilder(): InfoBuilder
    }
}
