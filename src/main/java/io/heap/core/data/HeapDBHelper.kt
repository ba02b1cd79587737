/*
 * Opens the app's SQLite database by name and schema version. On first creation it makes the user,
 * user property, session and pending message tables, in that order. On each writable open it turns
 * on foreign key enforcement. A version change only logs a warning.
 */
package io.heap.core.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import io.heap.core.data.model.PendingMessage
import io.heap.core.data.model.SessionRecord
import io.heap.core.data.model.UserPropertyRecord
import io.heap.core.data.model.UserRecord
import io.heap.core.logs.HeapLogger

internal class HeapDBHelper(context: Context) :
    SQLiteOpenHelper(context, Constants.DB_NAME, null, Constants.DB_VERSION) {
    object Constants {
        const val DB_NAME = "io.heap.db"
        /**
         * Raising this number calls onUpgrade. onUpgrade only logs, so the tables on disk keep
         * their old schema.
         */
        const val DB_VERSION = 1
    }

    override fun onCreate(db: SQLiteDatabase) {
        UserRecord.createTable(db)
        UserPropertyRecord.createTable(db)
        SessionRecord.createTable(db)
        PendingMessage.createTable(db)
    }

    override fun onOpen(db: SQLiteDatabase) {
        super.onOpen(db)

        if (!db.isReadOnly) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;")
        }
    }

    override fun onUpgrade(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        HeapLogger.warn("Heap DB onUpgrade is not supported.")
    }
}
