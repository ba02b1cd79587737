/*
 * Holds two database helpers: a always throws UnsupportedOperationException whatever its
 * arguments, and b always returns false.
 */
@file:JvmName("d")

package androidx.sqlite.db

import android.annotation.SuppressLint

internal fun a(
    database: SupportSQLiteDatabase,
    sql: String,
    @SuppressLint("ArrayReturn") bindArgs: Array<Any?>?,
): Unit = throw UnsupportedOperationException()

internal fun b(database: SupportSQLiteDatabase): Boolean = false
