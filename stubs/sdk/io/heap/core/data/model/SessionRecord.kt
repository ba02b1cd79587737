// Stand-in for the Heap SDK's session table (io.heap.core.data.model.SessionRecord), which no
// registry serves here. Rows are kept in memory (see UserRecord); a session's last message date
// starts at its start time and moves with each saved message.
package io.heap.core.data.model

import android.database.sqlite.SQLiteDatabase
import java.util.Date

internal class SessionRecord(
    val environmentId: String,
    val userId: String,
    val sessionId: String,
    val lastMessageDate: Date,
) {
    /** Adds the session; false if it is already there. */
    fun insert(database: SQLiteDatabase): Boolean = synchronized(rows) {
        if (rows.any { it.sameSession(environmentId, userId, sessionId) }) {
            false
        } else {
            rows.add(this)
        }
    }

    private fun sameSession(environmentId: String, userId: String, sessionId: String) =
        this.environmentId == environmentId && this.userId == userId && this.sessionId == sessionId

    companion object {
        private val rows = mutableListOf<SessionRecord>()

        fun createTable(database: SQLiteDatabase) {
        }

        fun updateLastMessageDate(
            database: SQLiteDatabase,
            environmentId: String,
            userId: String,
            sessionId: String,
            timestamp: Date
        ) {
            synchronized(rows) {
                val index = rows.indexOfFirst { it.sameSession(environmentId, userId, sessionId) }
                if (index >= 0) {
                    rows[index] = SessionRecord(environmentId, userId, sessionId, timestamp)
                }
            }
        }

        fun deleteSession(database: SQLiteDatabase, environmentId: String, userId: String, sessionId: String) {
            synchronized(rows) { rows.removeAll { it.sameSession(environmentId, userId, sessionId) } }
            PendingMessage.deleteSession(environmentId, userId, sessionId)
        }

        internal fun sessionsOf(environmentId: String): List<SessionRecord> =
            synchronized(rows) { rows.filter { it.environmentId == environmentId } }

        internal fun deleteUser(environmentId: String, userId: String) {
            synchronized(rows) { rows.removeAll { it.environmentId == environmentId && it.userId == userId } }
        }
    }
}
