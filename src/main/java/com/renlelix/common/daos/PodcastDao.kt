/*
 * Room data access for the EpisodesList table, with every lookup and delete matched on the episode
 * title. getStatus wraps getStatusByTitle and turns a missing row into 0, getEpisodes lists the
 * rows holding one status, and insertEpisode overwrites any row whose key clashes.
 */
package com.renlelix.common.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.renlelix.common.models.ItemModel
import com.renlelix.common.roommodels.EpisodesList

@Dao
abstract class PodcastDao {
    @Query("SELECT status FROM EpisodesList WHERE title = :title")
    abstract suspend fun getStatusByTitle(title: String): Int?

    /**
     * 1 while the episode downloads, 2 once it is downloaded, 0 when it is not on the device.
     */
    suspend fun getStatus(episode: ItemModel): Int = getStatusByTitle(episode.title) ?: 0

    @Query("SELECT * FROM EpisodesList WHERE status = :status")
    abstract suspend fun getEpisodes(status: Int): List<EpisodesList>

    @Query("SELECT * FROM EpisodesList WHERE title = :title")
    abstract suspend fun getEpisode(title: String): EpisodesList?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertEpisode(episode: EpisodesList)

    @Query("DELETE FROM EpisodesList WHERE title = :title")
    abstract suspend fun deleteEpisode(title: String)
}
