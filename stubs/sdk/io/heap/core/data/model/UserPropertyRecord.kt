// Stand-in for the Heap SDK's user property table (io.heap.core.data.model.UserPropertyRecord),
// which no registry serves here. Rows are kept in memory (see UserRecord); one value per
// (environment, user, name), a later value replacing the earlier one.
package io.heap.core.data.model

import android.database.sqlite.SQLiteDatabase

internal class UserPropertyRecord(
    val name: String,
    val environmentId: String,
    val userId: String,
    val value: String,
) {
    fun insert(database: SQLiteDatabase): Boolean = synchronized(rows) {
        rows.removeAll { it.environmentId == environmentId && it.userId == userId && it.name == name }
        rows.add(this)
    }

    companion object {
        private val rows = mutableListOf<UserPropertyRecord>()

        fun createTable(database: SQLiteDatabase) {
        }

        fun saveUserProperty(database: SQLiteDatabase, environmentId: String, userId: String, name: String, value: String) {
            UserPropertyRecord(name, environmentId, userId, value).insert(database)
        }

        internal fun deleteUser(environmentId: String, userId: String) {
            synchronized(rows) { rows.removeAll { it.environmentId == environmentId && it.userId == userId } }
        }
    }
}
