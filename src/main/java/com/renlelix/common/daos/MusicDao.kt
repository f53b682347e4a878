/*
 * Holds Room queries over the cached Music table and the likedSongs table. Music rows come as a
 * paging source or as a list with the newest dateAdded first. Inserts replace rows that share a
 * primary key. Vote counts live in both tables and are updated by separate methods.
 */
package com.renlelix.common.daos

import androidx.paging.PagingSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RoomWarnings
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.roommodels.Music

/**
 * Silences Room's warning for queries whose columns do not match the result class fields.
 */
@Dao
@SuppressWarnings(RoomWarnings.CURSOR_MISMATCH)
abstract class MusicDao {
    @Query("SELECT count(*) FROM Music")
    abstract fun getSizeListMusic(): Long

    /**
     * Returns null when no row matches; a null songId also gives null because SQL equality with
     * NULL is never true.
     */
    @Query("SELECT * FROM Music WHERE sId = :songId")
    abstract fun getMusic(songId: String?): Music?

    @Query("SELECT * FROM Music")
    abstract fun getMusicList(): PagingSource<Int, Music>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertMusic(keys: List<Music>)

    @Query("DELETE FROM Music")
    abstract fun deleteAllMusic()

    /**
     * Rewrites only play time and vote counts for one track; other columns keep their values.
     */
    @Query("UPDATE Music SET lastPlayed = :lastPlayed, timeAgo = :timeAgo, localeTime = :localeTime, upVotes = :upvotes, downVotes = :downvotes WHERE sId = :sId")
    abstract fun updateTrack(
        sId: String?,
        lastPlayed: Double,
        timeAgo: String?,
        localeTime: String?,
        upvotes: Int,
        downvotes: Int
    )

    /**
     * Removes the single row whose sId sorts highest in SQLite's ordering of that column.
     */
    @Query("DELETE FROM Music WHERE sId = (SELECT MAX(sId) FROM Music)")
    abstract fun deleteLastRow()

    /**
     * Removes the row whose sId sorts lowest, the opposite end from deleteLastRow.
     */
    @Query("DELETE FROM Music WHERE sId IN (SELECT sId FROM Music ORDER BY sId ASC LIMIT 1)")
    abstract fun deleteLastTrackElement()

    @Query("SELECT likedSongs.* FROM likedSongs")
    abstract fun getLikedSongs(): List<LikedSongs?>?

    @Query("SELECT * FROM likedSongs WHERE id = :id")
    abstract fun getLikedSongById(id: String?): LikedSongs?

    @Query("SELECT * FROM likedSongs WHERE songId = :songId")
    abstract fun getLikedSong(songId: String?): LikedSongs?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertSong(likedSong: LikedSongs)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertLikedSong(likedSong: LikedSongs)

    @Query("DELETE FROM likedSongs WHERE songId = :songId")
    abstract fun deleteLikedSong(songId: String)

    /**
     * Sets the up vote count and the votedbyme flag together; the likedSongs row needs
     * updateLikedSongUpvotes as well.
     */
    @Query("UPDATE Music SET upVotes = :upvotes, votedbyme = :votedbyme WHERE sId = :sId")
    abstract fun updateSongUpvotes(sId: String?, upvotes: Int, votedbyme: Int)

    @Query("UPDATE Music SET downVotes = :downvotes, votedbyme = :votedbyme WHERE sId = :sId")
    abstract fun updateSongDownvotes(sId: String?, downvotes: Int, votedbyme: Int)

    @Query("UPDATE likedSongs SET upvotes = :upvotes, votedbyme = :votedbyme WHERE songId = :songId")
    abstract fun updateLikedSongUpvotes(songId: String?, upvotes: Int, votedbyme: Int)

    @Query("UPDATE likedSongs SET downvotes = :downvotes, votedbyme = :votedbyme WHERE songId = :songId")
    abstract fun updateLikedSongDownvotes(songId: String?, downvotes: Int, votedbyme: Int)

    @Query("SELECT * FROM Music ORDER BY dateAdded DESC")
    abstract fun getTracks(): List<Music>
}
