/*
 * Holds Room queries for the temporarySong table, using cartId for lookup and delete.
 */
package com.renlelix.common.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.renlelix.common.models.TemporarySong

@Dao
abstract class TemporaryDao {
    @Query("SELECT * FROM temporarySong ORDER BY id DESC")
    abstract fun getTemporarySongs(): List<TemporarySong?>?

    @Query("SELECT * FROM temporarySong WHERE cartId = :cartId")
    abstract fun getTemporarySong(cartId: String?): TemporarySong?

    @Query("DELETE FROM temporarySong WHERE cartId = :cartId")
    abstract fun deleteTemporary(cartId: String?)

    /**
     * Returns the row id of the inserted row; a conflicting row is deleted first and then
     * replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertTemporary(temporarySong: TemporarySong): Long
}
