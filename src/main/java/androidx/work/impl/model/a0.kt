/*
 * Room DAO for the worktag table. It inserts rows that link a tag to a work_spec_id, looks up
 * either side of that link, and deletes every row for one id.
 */
package androidx.work.impl.model

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface a0 {
    @Insert(onConflict = OnConflictStrategy.IGNORE) fun c(workTag: WorkTag)

    /**
     * Inserts one row per tag; because c uses the IGNORE strategy, a row that conflicts is
     * skipped.
     */
    fun e(id: String, tags: Set<String>) {
        for (tag in tags) {
            c(WorkTag(tag, id))
        }
    }

    @Query("SELECT DISTINCT tag FROM worktag WHERE work_spec_id=:id")
    fun a(id: String): List<String>

    @Query("SELECT work_spec_id FROM worktag WHERE tag=:tag")
    fun d(tag: String): List<String>

    @Query("DELETE FROM worktag WHERE work_spec_id=:id") fun b(id: String)
}
