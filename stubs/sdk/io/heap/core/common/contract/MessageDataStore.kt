// Stand-in for the Heap SDK's message store contract
// (io.heap.core.common.contract.MessageDataStore), which no registry serves here: where tracked
// messages and event properties are kept until upload. Members as DataStoreService implements them.
package io.heap.core.common.contract

import io.heap.core.common.proto.TrackProtos
import java.util.Date

interface MessageDataStore {
    fun saveMessage(environmentId: String, userId: String, sessionId: String, timestamp: Date, message: TrackProtos.Message)

    fun saveProperty(environmentId: String, userId: String, name: String, value: String)

    interface Provider {
        fun messageDataStore(): MessageDataStore
    }
}
