// Stand-in for the Heap SDK's upload store contract (io.heap.core.common.contract.UploadDataStore),
// which no registry serves here: reads queued messages for upload and drops what was sent or is
// no longer wanted. Members as DataStoreService implements them.
package io.heap.core.common.contract

import io.heap.core.common.proto.TrackProtos

interface UploadDataStore {
    fun loadMessages(environmentId: String, userId: String, sessionId: String, limit: Int): List<Pair<Long, TrackProtos.Message>>

    fun deleteMessages(identifiers: List<Long>)

    fun deleteSession(environmentId: String, userId: String, sessionId: String)

    interface Provider {
        fun uploadDataStore(): UploadDataStore
    }
}
