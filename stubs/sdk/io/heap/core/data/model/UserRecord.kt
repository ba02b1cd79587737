// Stand-in for the Heap SDK's user table (io.heap.core.data.model.UserRecord), which no registry
// serves here. It keeps its rows in memory rather than in the SQLite database it is handed (the
// SDK's storage layer is not rebuilt); createTable has nothing to create. Deleting a user's
// records also drops their sessions, properties and queued messages, as the other tables'
// stand-ins keep them.
package io.heap.core.data.model

import android.database.sqlite.SQLiteDatabase
import io.heap.core.common.model.EnvironmentUser
import java.util.Date

internal class UserRecord(
    val environmentId: String,
    val userId: String,
    val identity: String?,
    val creationDate: Date,
) {
    /** Adds the user; false if the environment already has a user with that id. */
    fun insert(database: SQLiteDatabase): Boolean = synchronized(rows) {
        if (rows.any { it.environmentId == environmentId && it.userId == userId }) {
            false
        } else {
            rows.add(this)
        }
    }

    companion object {
        private val rows = mutableListOf<UserRecord>()

        fun createTable(database: SQLiteDatabase) {
        }

        fun loadUsers(database: SQLiteDatabase): List<EnvironmentUser> = synchronized(rows) {
            rows.map { EnvironmentUser(it.environmentId, it.userId, it.identity, it.creationDate) }
        }

        /**
         * The environment's sessions other than the active one whose last message is not older
         * than minLastMessageDate and whose user is not older than minUserCreationDate, as
         * (userId, sessionId) pairs.
         */
        fun findActiveSessions(
            database: SQLiteDatabase,
            activeEnvironmentId: String,
            activeUserId: String,
            activeSessionId: String,
            minLastMessageDate: Date,
            minUserCreationDate: Date
        ): List<Pair<String, String>> {
            val users = synchronized(rows) {
                rows.filter { it.environmentId == activeEnvironmentId && !it.creationDate.before(minUserCreationDate) }
                    .map { it.userId }.toSet()
            }
            return SessionRecord.sessionsOf(activeEnvironmentId)
                .filter { it.userId in users && !it.lastMessageDate.before(minLastMessageDate) }
                .filter { !(it.userId == activeUserId && it.sessionId == activeSessionId) }
                .map { it.userId to it.sessionId }
        }

        fun deleteUserRecords(database: SQLiteDatabase, environmentId: String, userId: String) {
            synchronized(rows) { rows.removeAll { it.environmentId == environmentId && it.userId == userId } }
            deleteUserProfile(database, environmentId, userId)
            deleteUserSessions(database, environmentId, userId)
        }

        fun deleteIdentity(database: SQLiteDatabase, environmentId: String, userId: String, identity: String) {
            synchronized(rows) {
                val index = rows.indexOfFirst {
                    it.environmentId == environmentId && it.userId == userId && it.identity == identity
                }
                if (index >= 0) {
                    val row = rows[index]
                    rows[index] = UserRecord(row.environmentId, row.userId, null, row.creationDate)
                }
            }
        }

        fun deleteUserProfile(database: SQLiteDatabase, environmentId: String, userId: String) {
            UserPropertyRecord.deleteUser(environmentId, userId)
        }

        fun deleteUserSessions(database: SQLiteDatabase, environmentId: String, userId: String) {
            SessionRecord.deleteUser(environmentId, userId)
            PendingMessage.deleteUser(environmentId, userId)
        }
    }
}
