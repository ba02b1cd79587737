// Stand-in for the Heap SDK's state store contract (io.heap.core.common.contract.StateDataStore),
// which no registry serves here: users, identities, user properties and sessions. Members as
// DataStoreService implements them.
package io.heap.core.common.contract

import io.heap.core.common.model.EnvironmentUser
import io.heap.core.common.proto.EnvironmentStateProtos
import io.heap.core.common.proto.TrackProtos
import java.util.Date

interface StateDataStore {
    fun getEnvironments(): List<EnvironmentUser>

    fun findActiveSessions(
        activeEnvironmentId: String,
        activeUserId: String,
        activeSessionId: String,
        minLastMessageDate: Date,
        minUserCreationDate: Date
    ): List<Pair<String, String>>

    fun saveUser(environmentId: String, userId: String, identity: String?, creationDate: Date)

    fun saveSessionStart(
        environment: EnvironmentStateProtos.EnvironmentState,
        userId: String,
        sessionId: String,
        timestamp: Date,
        sessionMessage: TrackProtos.SessionInfo
    )

    fun saveUserProperty(environmentId: String, userId: String, name: String, value: String)

    fun deleteUserRecords(environmentId: String, userId: String)

    fun deleteIdentity(environmentId: String, userId: String, identity: String)

    fun deleteUserProfile(environmentId: String, userId: String)

    fun deleteUserSessions(environmentId: String, userId: String)

    interface Provider {
        fun stateDataStore(): StateDataStore
    }
}
