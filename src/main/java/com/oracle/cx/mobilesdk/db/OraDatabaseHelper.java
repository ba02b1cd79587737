/*
 * Subclasses of this SQLiteOpenHelper supply only schema creation and upgrade, and inherit
 * synchronized helpers that insert, update, delete and query rows. Each write opens the writable
 * database and runs inside a transaction. The transaction is marked successful only when no
 * exception occurs and is ended in finally, so a failed write rolls back. Every helper catches
 * exceptions, logs them, and reports failure as false or an empty list instead of throwing. Query
 * results are copied row by row into ContentValues, and most paths close the cursor before
 * returning.
 */
package com.oracle.cx.mobilesdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oracle.cx.mobilesdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * SQLiteOpenHelper 基类，提供在事务中执行的增删改查辅助方法。
 */
public abstract class OraDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Log tag shared by all helpers.
     */
    private static final String TAG = "ORADBManager";

    /**
     * The insert, read and delete formats take the table (or query) first and the exception
     * message second; the update and result formats take one argument.
     */
    private static final String INSERT_ERROR_FORMAT = "Unable to insert data in %s, error:   %s";
    private static final String READ_ERROR_FORMAT = "Error reading values from db table  %s, error:   %s";
    private static final String DELETE_ERROR_FORMAT = "Unable to delete data from   %s, error:   %s";
    private static final String UPDATE_ERROR_FORMAT = "Unable to update data, error:   %s";
    private static final String DELETE_RESULT_FORMAT = "ORADB delete result:  %s";

    /**
     * Reached through onCreate when the database file is first created; subclasses create their
     * tables here.
     */
    public abstract void onCreateSchema(SQLiteDatabase db);

    /**
     * Reached through onUpgrade with the stored version and the version passed to the constructor.
     */
    public abstract void onUpgradeSchema(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Passes a null cursor factory, so the platform default cursor is used.
     */
    public OraDatabaseHelper(@Nullable Context context, @Nullable String name, int version) {
        this(context, name, null, version);
    }

    public OraDatabaseHelper(@Nullable Context context, @Nullable String name, SQLiteDatabase.CursorFactory factory,
                             int version) {
        super(context, name, factory, version);
    }

    /**
     * Unconditional delete. 删除指定表内的所有行。
     *
     * @param tableName 表名
     * @return {@code true} 删除了一行或多行，否则 {@code false}
     */
    public synchronized boolean deleteAll(String tableName) {
        // The -1 means that no delete ran; it stays if opening or deleting throws, and the method
        // then returns false.
        int result = -1;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            // A where clause of "1" matches every row and makes delete return the number of rows
            // removed.
            result = db.delete(tableName, "1", null);
            // Without this mark, endTransaction in finally rolls the delete back.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            LogUtil.errorWithException(TAG, String.format(DELETE_ERROR_FORMAT, tableName, ex.getMessage()),
                    ex);
        } finally {
            // Runs even after an exception, and tolerates a null db when opening failed.
            endTransaction(db, tableName);
        }
        LogUtil.verbose(TAG, String.format(DELETE_RESULT_FORMAT, result));
        // An already empty table yields 0 and therefore false, the same as a failure.
        return result > 0;
    }

    /**
     * 删除表中字段等于给定值的行。
     *
     * @param tableName  要删除的表名
     * @param fieldName  字段名
     * @param fieldValue 字段值
     * @return {@code true} 删除了一行或多行，否则 {@code false}
     */
    public synchronized boolean deleteById(String tableName, String fieldName, String fieldValue) {
        int result = -1;
        // Only the field name is concatenated. The value is bound as the ? argument.
        String whereClause = fieldName + "=?";
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            LogUtil.verbose(TAG, "ORADB delete id: " + fieldValue);
            db.beginTransaction();
            // Example: fieldName "id" and value "42" run DELETE FROM table WHERE id=? with "42"
            // bound to the placeholder.
            result = db.delete(tableName, whereClause, new String[]{fieldValue});
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            LogUtil.errorWithException(TAG, String.format(DELETE_ERROR_FORMAT, tableName, ex.getMessage()),
                    ex);
        } finally {
            endTransaction(db, tableName);
        }

        LogUtil.verbose(TAG, String.format(DELETE_RESULT_FORMAT, result));
        // Any count of one or more gives true; 0, or the -1 left by an exception, gives false.
        return result <= 0 ? false : true;

    }

    public synchronized boolean deleteByIds(String tableName, String fieldName, String[] ids) {
        // A null or empty ids array skips the database entirely and returns false.
        boolean deleteSuccess = false;
        if (ids != null && ids.length > 0) {
            StringBuilder fieldValues = new StringBuilder();
            for (int i = 0; i < ids.length; i++) {
                // Each id becomes a quoted SQL literal with inner quotes doubled, e.g. b'c becomes
                // 'b''c'; a null element becomes the literal 'null'.
                fieldValues.append(DatabaseUtils.sqlEscapeString(String.valueOf(ids[i])));
                // Adds a comma between literals but none after the last.
                if (i < ids.length - 1) {
                    fieldValues.append(",");
                }
            }
            LogUtil.verbose(TAG, "ORADB delete ids: " + fieldValues);

            int result = -1;
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                db.beginTransaction();
                // Example: fieldName "id" with ids {"a", "b"} gives id IN ('a','b'); no bind
                // arguments are passed because the values are already inlined.
                String whereClause = fieldName + " IN (" + fieldValues.toString() + ")";
                result = db.delete(tableName, whereClause, null);
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                LogUtil.errorWithException(TAG, String.format(DELETE_ERROR_FORMAT, tableName, ex.getMessage()),
                        ex);
            } finally {
                endTransaction(db, tableName);
            }

            LogUtil.verbose(TAG, String.format(DELETE_RESULT_FORMAT, result));
            // True only if at least one matching row was removed.
            deleteSuccess = result > 0;
        }
        return deleteSuccess;
    }

    /**
     * 执行原始删除语句。
     *
     * @param deleteQuery 要执行的 SQL 语句
     * @return {@code true} 影响了一行或多行，否则 {@code false}
     */
    public synchronized boolean executeRawDelete(@NonNull String deleteQuery) {

        int result = -1;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            // Compiles the caller's complete SQL with no bind arguments; executeUpdateDelete
            // returns the number of rows the statement changed.
            SQLiteStatement sqLiteStatement = db.compileStatement(deleteQuery);
            result = sqLiteStatement.executeUpdateDelete();
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            // The whole query text stands in for the table name in the error message.
            LogUtil.errorWithException(TAG, String.format(DELETE_ERROR_FORMAT, deleteQuery, ex.getMessage()),
                    ex);
        } finally {
            // No table name is available here, so the fixed label "raw_query" identifies the
            // statement in the error log.
            endTransaction(db, "raw_query");
        }
        LogUtil.verbose(TAG, String.format(DELETE_RESULT_FORMAT, result));
        return result > 0;

    }

    /**
     * 使用原始查询方法执行自定义查询。
     *
     * @param query 要执行的查询语句
     * @return List&lt;ContentValues&gt; Return all rows found against send query.
     */
    public synchronized List<ContentValues> rawQuery2(String query) {
        List<ContentValues> results = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase sqLiteDatabase = getReadableDatabase();
            // No selection arguments are passed, so any values must already be written into the
            // query text.
            cursor = sqLiteDatabase.rawQuery(query, null);
            // A null, closed or empty cursor skips the loop, and an empty list is returned, never
            // null.
            if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ContentValues contentValues = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                    results.add(contentValues);
                }
            }
        } catch (Exception e) {
            LogUtil.errorWithException(TAG, "Error reading values from db: " + e.getMessage(), e);
        } finally {
            // Closes the cursor on every path; if reading fails partway, the rows copied before
            // the failure stay in the returned list.
            closeCursor(cursor);
        }
        return results;
    }

    /**
     * 按数量从表中查询值。
     *
     * @param tableName 包含所需条目的表名
     * @param limit     返回的条目数量，0 表示不限制
     * @return returns values corresponding to table name
     */
    public synchronized List<ContentValues> queryLimit(String tableName, int limit) {
        try {
            SQLiteDatabase sqLiteDatabase = getReadableDatabase();
            Cursor cursor;
            // A limit of 0 omits the LIMIT clause; any other value, e.g. 50, is passed as the text
            // "50".
            if (limit == 0) {
                cursor = sqLiteDatabase.query(tableName, null, null, null, null, null, null, null);
            } else {
                cursor = sqLiteDatabase.query(tableName, null, null, null, null, null, null, String.valueOf(limit));
            }
            // cursorToList closes the cursor itself.
            List<ContentValues> rowsList = cursorToList(cursor);
            return rowsList;
        } catch (Exception ex) {
            LogUtil.errorWithException(TAG, String.format(READ_ERROR_FORMAT, tableName, ex.getMessage()), ex);
            // On failure this returns the shared immutable empty list, so callers must not add to
            // it, unlike the ArrayList returned on success.
            return Collections.emptyList();
        }
    }

    /**
     * 查询表内指定键等于给定值的行。
     *
     * @return 满足条件的行
     */
    public synchronized List<ContentValues> queryWhereEquals(String tableName, String key, String value) {
        List<ContentValues> results = new ArrayList<>();
        // Only the key is concatenated; the value is bound to the placeholder.
        String whereClause = key + "= ?";
        Cursor cursor = null;
        try {
            SQLiteDatabase sqLiteDatabase = getReadableDatabase();
            // String.valueOf turns a null value into the text "null", so such a call matches rows
            // that hold that text, not rows whose column is NULL.
            cursor = sqLiteDatabase.query(tableName, null, whereClause, new String[]{String.valueOf(value)}, null,
                    null, null);
            if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ContentValues cvs = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, cvs);
                    results.add(cvs);
                }
            }
        } catch (Exception ex) {
            LogUtil.errorWithException(TAG, String.format(READ_ERROR_FORMAT, tableName, ex.getMessage()), ex);
        } finally {
            closeCursor(cursor);
        }
        // Returns the rows collected so far, even when reading fails partway.
        return results;
    }

    /**
     * query rows from table based on value limits of a given key.
     * 键的限制为 &gt;=range[0] AND &lt;=range[1]
     *
     * @param key   表中一行的键
     * @param range 数组长度为 2，包含左侧和右侧边界
     * @return 该键的值的范围值
     */
    public synchronized List<ContentValues> queryRange(String tableName, String key, String[] range) {
        ArrayList<ContentValues> results = new ArrayList<>();
        // Needs at least two non-null bounds; otherwise no query runs and an empty list is
        // returned. Elements past the second are ignored.
        if (range != null && range.length > 1 && range[0] != null && range[1] != null) {
            LogUtil.verbose(TAG, "ORADB get range[0]: " + range[0] + ", range[1]: " + range[1]);
            // Bounds are inlined unquoted; e.g. key "ts" with {"100", "200"} gives ts >= 100 AND
            // ts <= 200, inclusive at both ends.
            String whereClause = key + " >= " + range[0] + " AND " + key + " <= "
                    + range[1];

            try {
                SQLiteDatabase sqLiteDatabase = getReadableDatabase();
                Cursor cursor = sqLiteDatabase.query(tableName, null, whereClause, null, null, null, null);
                // The cast holds because cursorToList always builds an ArrayList.
                results = (ArrayList<ContentValues>) cursorToList(cursor);
            } catch (Exception ex) {
                LogUtil.errorWithException(TAG, String.format(READ_ERROR_FORMAT, tableName, ex.getMessage()),
                        ex);
            }
        }
        return results;
    }

    /**
     * 从表中查询行。
     *
     * @param tableName     表名
     * @param columns       字段投影
     * @param selection     过滤条件，例如 id=?
     * @param selectionArgs selection 中的值
     * @param groupBy       对结果分组
     * @param having        从分组结果中筛选
     * @param orderBy       排序规则
     * @return 表中满足条件的行
     */
    public synchronized List<ContentValues> queryWith(String tableName, String[] columns, String selection,
                                                      String[] selectionArgs, String groupBy, String having,
                                                      String orderBy) {
        ArrayList<ContentValues> results = new ArrayList<>();
        try {
            SQLiteDatabase sqLiteDatabase = getReadableDatabase();
            // A null columns, selection, groupBy, having or orderBy omits that part of the query;
            // the placeholders in selection are filled from selectionArgs.
            Cursor cursor = sqLiteDatabase.query(tableName, columns, selection, selectionArgs, groupBy, having,
                    orderBy);
            results = (ArrayList<ContentValues>) cursorToList(cursor);
        } catch (Exception ex) {
            LogUtil.errorWithException(TAG, String.format(READ_ERROR_FORMAT, tableName, ex.getMessage()), ex);
        }
        // Empty if the query threw before any rows were copied.
        return results;
    }

    /**
     * 更新指定表内的值。
     */
    public synchronized boolean updateRows(String tableName, ContentValues contentValues, String whereClause,
                                           String[] whereArgs) {
        int result = -1;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            // whereArgs fill the placeholders in whereClause; a null whereClause updates every
            // row.
            result = db.update(tableName, contentValues, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            LogUtil.errorWithException(TAG, String.format(UPDATE_ERROR_FORMAT, ex.getMessage()), ex);
        } finally {
            endTransaction(db, tableName);
        }
        LogUtil.verbose(TAG, String.format(UPDATE_ERROR_FORMAT, result));
        // True only if at least one row changed; no matching row, or an exception, gives false.
        return result > 0 ? true : false;
    }

    /**
     * 执行原始更新语句。
     *
     * @param updateQuery 要执行的 SQL 语句
     * @return {@code true} 影响了一行或多行，否则 {@code false}
     */
    public synchronized boolean executeRawUpdate(@NonNull String updateQuery) {

        int result = -1;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            // Runs the caller's complete SQL with no bind arguments, inside the same transaction
            // pattern as the other writes.
            SQLiteStatement sqLiteStatement = db.compileStatement(updateQuery);
            result = sqLiteStatement.executeUpdateDelete();
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            LogUtil.errorWithException(TAG, String.format(UPDATE_ERROR_FORMAT, ex.getMessage()), ex);
        } finally {
            endTransaction(db, "raw_query");
        }
        LogUtil.verbose(TAG, String.format(UPDATE_ERROR_FORMAT, result));
        // The count of changed rows decides the result; -1 after an exception gives false.
        return result > 0;
    }

    /**
     * Closes a cursor if it is not null and logs any failure instead of throwing, so cleanup in
     * finally cannot replace the method's result with an exception.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception ex) {
                LogUtil.errorWithException(TAG, "Error closing cursor: " + ex.getMessage(), ex);
            }
        }
    }

    /**
     * Commits if setTransactionSuccessful was called and rolls back otherwise. It is skipped when
     * the database never opened, and tableName only labels the log message.
     */
    private void endTransaction(SQLiteDatabase db, String tableName) {
        if (db != null) {
            try {
                db.endTransaction();
            } catch (Exception e) {
                LogUtil.errorWithException(TAG, "Error closing transaction for " + tableName + ": "
                        + e.getMessage(), e);
            }
        }
    }

    /**
     * Copies each row into its own ContentValues and closes the cursor before returning; a null,
     * closed or empty cursor gives an empty ArrayList.
     */
    private List<ContentValues> cursorToList(Cursor cursor) {
        List<ContentValues> results = new ArrayList<>();
        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ContentValues contentValues = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, contentValues);
                results.add(contentValues);
            }
        }
        closeCursor(cursor);
        return results;
    }

    /**
     * 向指定表内插入新行，冲突时替换。
     *
     * @param tableName     被修改的表名
     * @param contentValues 表值
     * @return true 如果有一行被插入则为 true, otherwise false
     */
    public synchronized boolean insertRow(String tableName, ContentValues contentValues) {

        long result = -1;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            // CONFLICT_REPLACE removes any existing row that clashes on a unique or primary key
            // and inserts the new one, so inserting the same key again overwrites instead of
            // failing.
            result = db.insertWithOnConflict(tableName, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            LogUtil.errorWithException(TAG, String.format(INSERT_ERROR_FORMAT, tableName, ex.getMessage()),
                    ex);
        } finally {
            endTransaction(db, tableName);
        }
        LogUtil.debug(TAG, "Inserted " + tableName + ", rowID:  " + result);
        // insertWithOnConflict returns the new row id, or -1 on error, so any id of 0 or more
        // counts as success.
        return result > -1;
    }

    /**
     * Check if table is empty.
     *
     * @param tableName 选中的表名
     * @return true if table contains 0 rows, otherwise false
     */
    public synchronized boolean isTableEmpty(String tableName) {
        // The -1 stays if counting throws, so an error reports the table as not empty.
        long numOfEntries = -1;

        try {
            SQLiteDatabase sqLiteDatabase = getReadableDatabase();
            // Counts every row in the table, with no filter.
            numOfEntries = DatabaseUtils.queryNumEntries(sqLiteDatabase, tableName);
        } catch (Exception ex) {
            LogUtil.errorWithException(TAG, String.format(READ_ERROR_FORMAT, tableName, ex.getMessage()), ex);
        }
        return numOfEntries == 0;
    }

    /**
     * SQLiteOpenHelper calls this once when the database is first created, and it hands off to the
     * subclass schema hook.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        onCreateSchema(db);
    }

    /**
     * Called when the stored version is older than the one given to the constructor; both versions
     * are forwarded to the subclass.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgradeSchema(db, oldVersion, newVersion);
    }
}
