// Stand-in for the Heap SDK's queued message table (io.heap.core.data.model.PendingMessage),
// which no registry serves here. Rows are kept in memory (see UserRecord), each with an id
// given in insert order; nothing is ever uploaded.
package io.heap.core.data.model

import android.database.sqlite.SQLiteDatabase
import io.heap.core.common.proto.TrackProtos

internal class PendingMessage(
    val environmentId: String,
    val userId: String,
    val sessionId: String,
    val message: TrackProtos.Message,
) {
    var id: Long = 0
        private set

    fun insert(database: SQLiteDatabase): Boolean = synchronized(rows) {
        id = ++lastId
        rows.add(this)
    }

    companion object {
        private val rows = mutableListOf<PendingMessage>()
        private var lastId = 0L

        fun createTable(database: SQLiteDatabase) {
        }

        /** The session's queued messages, oldest first, at most limit of them. */
        fun loadMessages(
            database: SQLiteDatabase,
            environmentId: String,
            userId: String,
            sessionId: String,
            limit: Int
        ): List<PendingMessage> = synchronized(rows) {
            rows.filter { it.environmentId == environmentId && it.userId == userId && it.sessionId == sessionId }
                .take(limit)
        }

        fun deleteMessages(database: SQLiteDatabase, identifiers: List<Long>) {
            synchronized(rows) { rows.removeAll { it.id in identifiers } }
        }

        internal fun deleteSession(environmentId: String, userId: String, sessionId: String) {
            synchronized(rows) {
                rows.removeAll { it.environmentId == environmentId && it.userId == userId && it.sessionId == sessionId }
            }
        }

        internal fun deleteUser(environmentId: String, userId: String) {
            synchronized(rows) { rows.removeAll { it.environmentId == environmentId && it.userId == userId } }
        }
    }
}
