/*
 * Keeps tracking state in one SQLite database and serves it through three data-store contracts and
 * a bail listener. The writable database is opened once when the object is built, and every method
 * uses it. Every public method is synchronized on the instance and checks whether the database is
 * open first, so after close() reads return an empty list and writes do nothing. The record
 * classes run the SQL and this class only delegates to them. ServiceProvider creates one lazy
 * instance and returns it for all three contracts.
 */
package io.heap.core.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.google.protobuf.Empty
import com.google.protobuf.InvalidProtocolBufferException
import com.google.protobuf.Timestamp
import io.heap.core.common.bail.BailMonitor
import io.heap.core.common.contract.InfoBuilder
import io.heap.core.common.contract.MessageDataStore
import io.heap.core.common.contract.StateDataStore
import io.heap.core.common.contract.UploadDataStore
import io.heap.core.common.model.EnvironmentUser
import io.heap.core.common.proto.EnvironmentStateProtos
import io.heap.core.common.proto.TrackProtos
import io.heap.core.common.util.fromDate
import io.heap.core.data.model.PendingMessage
import io.heap.core.data.model.SessionRecord
import io.heap.core.data.model.UserPropertyRecord
import io.heap.core.data.model.UserRecord
import java.util.Date

internal class DataStoreService(context: Context, private val infoBuilder: InfoBuilder) :
    StateDataStore, UploadDataStore,
    MessageDataStore, BailMonitor.Listener {

    /**
     * Opening the writable database here runs HeapDBHelper, which creates the tables the first
     * time the database file is made. A failure at this point makes the constructor throw.
     */
    val database: SQLiteDatabase = HeapDBHelper(context).writableDatabase

    @Synchronized
    override fun getEnvironments(): List<EnvironmentUser> {
        if (!database.isOpen) return emptyList()
        return UserRecord.loadUsers(database)
    }

    @Synchronized
    override fun close() {
        // Any call made after this line takes the isOpen early return.
        if (database.isOpen) database.close()
    }

    @Synchronized
    override fun findActiveSessions(
        activeEnvironmentId: String,
        activeUserId: String,
        activeSessionId: String,
        minLastMessageDate: Date,
        minUserCreationDate: Date
    ): List<Pair<String, String>> {
        if (!database.isOpen) return emptyList()
        return UserRecord.findActiveSessions(
            database,
            activeEnvironmentId,
            activeUserId,
            activeSessionId,
            minLastMessageDate,
            minUserCreationDate
        )
    }

    /**
     * Parsing a stored message can throw InvalidProtocolBufferException, which reaches the caller.
     * Each returned id is the row key that deleteMessages accepts later.
     */
    @Throws(InvalidProtocolBufferException::class)
    @Synchronized
    override fun loadMessages(
        environmentId: String,
        userId: String,
        sessionId: String,
        limit: Int
    ): List<Pair<Long, TrackProtos.Message>> {
        if (!database.isOpen) return emptyList()
        return PendingMessage
            .loadMessages(database, environmentId, userId, sessionId, limit)
            .map { it.id to it.message }
    }

    @Synchronized
    override fun saveMessage(
        environmentId: String,
        userId: String,
        sessionId: String,
        timestamp: Date,
        message: TrackProtos.Message
    ) {
        if (!database.isOpen) return
        // The session's last message date is updated only when the insert reports success, and it
        // is set to the caller's timestamp rather than the current time.
        if (PendingMessage(environmentId, userId, sessionId, message).insert(database))
            SessionRecord.updateLastMessageDate(database, environmentId, userId, sessionId, timestamp)
    }

    @Synchronized
    override fun deleteMessages(identifiers: List<Long>) {
        if (!database.isOpen) return
        PendingMessage.deleteMessages(database, identifiers)
    }

    @Synchronized
    override fun saveUser(
        environmentId: String,
        userId: String,
        identity: String?,
        creationDate: Date
    ) {
        if (!database.isOpen) return
        UserRecord(
            environmentId,
            userId,
            identity,
            creationDate = creationDate
        ).insert(database)
    }

    @Synchronized
    override fun saveSessionStart(
        environment: EnvironmentStateProtos.EnvironmentState,
        userId: String,
        sessionId: String,
        timestamp: Date,
        sessionMessage: TrackProtos.SessionInfo
    ) {
        if (!database.isOpen) return
        // The session message is written only if inserting the session row returns true. If that
        // insert fails, neither the session message nor a last-message date is stored.
        if (SessionRecord(environment.envId, userId, sessionId, timestamp).insert(database))
            // saveMessage is synchronized too, and the lock is already held here. JVM monitors are
            // reentrant, so this nested call does not block.
            saveMessage(environment.envId, userId, sessionId, timestamp,
                TrackProtos.Message.newBuilder()
                    .setId(sessionMessage.getId()).setEnvId(environment.envId).setUserId(userId)
                    .setSession(Empty.getDefaultInstance()).setSessionInfo(sessionMessage)
                    .setTime(Timestamp.newBuilder().fromDate(timestamp))
                    .setLibrary(infoBuilder.libraryInfo())
                    .setApplication(infoBuilder.applicationInfo())
                    .setDevice(infoBuilder.deviceInfo())
                    .build())
    }

    @Synchronized
    override fun saveProperty(
        environmentId: String,
        userId: String,
        name: String,
        value: String
    ) {
        if (!database.isOpen) return
        UserPropertyRecord(name, environmentId, userId, value).insert(database)
    }

    @Synchronized
    override fun saveUserProperty(
        environmentId: String,
        userId: String,
        name: String,
        value: String
    ) {
        if (!database.isOpen) return
        UserPropertyRecord.saveUserProperty(database, environmentId, userId, name, value)
    }

    @Synchronized
    override fun deleteUserRecords(environmentId: String, userId: String) {
        if (!database.isOpen) return
        UserRecord.deleteUserRecords(database, environmentId, userId)
    }

    @Synchronized
    override fun deleteIdentity(environmentId: String, userId: String, identity: String) {
        if (!database.isOpen) return
        UserRecord.deleteIdentity(database, environmentId, userId, identity)
    }

    @Synchronized
    override fun deleteUserProfile(environmentId: String, userId: String) {
        if (!database.isOpen) return
        UserRecord.deleteUserProfile(database, environmentId, userId)
    }

    @Synchronized
    override fun deleteUserSessions(environmentId: String, userId: String) {
        if (!database.isOpen) return
        UserRecord.deleteUserSessions(database, environmentId, userId)
    }

    @Synchronized
    override fun deleteSession(environmentId: String, userId: String, sessionId: String) {
        if (!database.isOpen) return
        SessionRecord.deleteSession(database, environmentId, userId, sessionId)
    }

    internal class ServiceProvider(
        private val context: Context,
        private val infoBuilderProvider: InfoBuilder.Provider
    ) : MessageDataStore.Provider,
        StateDataStore.Provider, UploadDataStore.Provider {
        /**
         * The default Kotlin lazy is synchronized, so only one service is built. It is registered
         * with BailMonitor exactly once, on the first call to any of the three getters.
         */
        private val service: DataStoreService by lazy {
            DataStoreService(context, infoBuilderProvider.infoBuilder()).also { BailMonitor.addListener(it) }
        }

        /**
         * All three getters return the same object, so uploads, messages and state share one lock
         * and one connection.
         */
        override fun uploadDataStore(): UploadDataStore = service

        override fun messageDataStore(): MessageDataStore = service

        override fun stateDataStore(): StateDataStore = service
    }
}
