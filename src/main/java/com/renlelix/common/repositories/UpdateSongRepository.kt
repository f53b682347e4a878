/*
 * Records a user's like or dislike of a song in the local database and keeps the song currently
 * playing in step with it. It also stores, reads and deletes temporary song rows keyed by cart id.
 * Every method works through one of two DAOs taken from the database once, at construction. One
 * shared instance comes from getInstance, so all callers use the same DAOs. The vote method
 * changes the shared currentSongPlaying value as well as the liked-song rows. When a song has no
 * stored row yet, a like or dislike first updates the in-memory song, then converts it and inserts
 * it.
 */
package com.renlelix.common.repositories

import com.converters.convertToLikedSong
import com.renlelix.common.RetrofitClientInstance
import com.renlelix.common.currentSongPlaying
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.enums.Urls
import com.renlelix.common.models.TemporarySong
import com.renlelix.common.validateCartId

class UpdateSongRepository(renlelixDatabase: RenlelixDatabase) {


    val musicDao = renlelixDatabase.musicDao()
    val temporarySongDao = renlelixDatabase.temporaryDao()



    // votedbyme values stored locally: 2 = liked, 1 = disliked, 0 = no vote
    fun updateLocalSongStatus(rate: String, songId: String): ResultStatus {
        // The branch is chosen by comparing rate with the string form of each vote index. Any
        // other string leaves Unknown. All four known branches return Success, even when nothing
        // was written.
        var localResultStatus: ResultStatus = ResultStatus.Unknown
        when (rate) {
            SongVoteEnum.LIKE.index.toString() -> {
                // When no row is stored for songId, the new row is built from currentSongPlaying,
                // not looked up by songId, after its upvotes and vote are bumped in memory. If
                // nothing is playing, nothing is inserted.
                if (musicDao.getLikedSong(songId) == null) {
                    currentSongPlaying.value?.let {
                        // Inside let the value is non-null, so this is simply the current upvotes
                        // plus one.
                        it.upvotes = currentSongPlaying.value?.upvotes?.plus(1) ?: 0
                    }
                    currentSongPlaying.value?.let {
                        it.votedbyme = SongVoteEnum.LIKE.index
                    }
                    val song = currentSongPlaying.value?.let {
                        // validateCartId() supplies the cart id saved on the new row.
                        convertToLikedSong(it, validateCartId())
                    }
                    song?.let { musicDao.insertSong(it) }
                    localResultStatus = ResultStatus.Success
                } else {
                    // An existing row is counted up from its own stored total, not from the
                    // playing song. Upvotes of 3 are written back as 4, with the vote set to the
                    // like index.
                    val song = musicDao.getLikedSong(songId)
                    song?.let { it.upvotes = it.upvotes.plus(1) }
                    musicDao.updateLikedSongUpvotes(
                        song?.songId ?: "",
                        song?.upvotes ?: 0,
                        SongVoteEnum.LIKE.index
                    )
                    localResultStatus = ResultStatus.Success
                }
            }
            SongVoteEnum.DISLIKE.index.toString() -> {
                // This mirrors the like branch for downvotes, and again builds any new row from
                // the playing song.
                if (musicDao.getLikedSong(songId) == null) {
                    currentSongPlaying.value?.let {
                        it.votedbyme = SongVoteEnum.DISLIKE.index
                    }
                    currentSongPlaying.value?.let {
                        it.downvotes =
                            currentSongPlaying.value?.downvotes?.plus(1) ?: 0
                    }
                    val song = currentSongPlaying.value?.let {
                        convertToLikedSong(it, validateCartId())
                    }
                    song?.let { musicDao.insertSong(it) }
                    localResultStatus = ResultStatus.Success
                } else {
                    val song = musicDao.getLikedSong(songId)
                    song?.let { it.downvotes = it.downvotes.plus(1) }
                    musicDao.updateLikedSongDownvotes(
                        song?.songId ?: "",
                        song?.downvotes ?: 0,
                        SongVoteEnum.DISLIKE.index
                    )
                    localResultStatus = ResultStatus.Success
                }
            }
            SongVoteEnum.UNLIKE.index.toString() -> {
                val song = musicDao.getLikedSong(songId)
                song?.let {
                    // The count is clamped at zero: upvotes of 1 become 0, and 0 stays 0. The vote
                    // is reset to the NONE index. With no stored row nothing changes, yet the
                    // branch still reports Success.
                    it.upvotes = if (it.upvotes > 0) it.upvotes.minus(1) else 0
                    musicDao.updateLikedSongUpvotes(
                        it.songId,
                        it.upvotes,
                        SongVoteEnum.NONE.index
                    )
                }
                localResultStatus = ResultStatus.Success
            }
            SongVoteEnum.UNDISLIKE.index.toString() -> {
                val song = musicDao.getLikedSong(songId)
                song?.let {
                    // The same clamp applies to downvotes: 2 becomes 1, and 0 stays 0.
                    it.downvotes = if (it.downvotes > 0) it.downvotes.minus(1) else 0
                    musicDao.updateLikedSongDownvotes(
                        it.songId,
                        it.downvotes,
                        SongVoteEnum.NONE.index
                    )
                }
                localResultStatus = ResultStatus.Success
            }
        }
        return localResultStatus
    }


    fun insertTemporarySong(temporarySong: TemporarySong) {
        temporarySongDao.insertTemporary(temporarySong)

    }


    /**
     * Returns the status of the cart's temporary row, or 0 when no row exists. A missing row
     * therefore looks the same as a stored status of 0.
     */
    fun validateTemporarySong(cartId: String): Int {
        return temporarySongDao.getTemporarySong(cartId)?.status ?: 0
    }

    fun deleteTemporarySong(cartId: String) {
        temporarySongDao.deleteTemporary(cartId)
    }

    companion object {
        /**
         * Volatile plus the second null check inside synchronized keep two threads from each
         * building an instance. Later calls ignore their renlelixDatabase argument.
         */
        @Volatile
        private var instance: UpdateSongRepository? = null
        /**
         * Built once, when the companion is first used, and shared by all calls.
         */
        private val apiService = RetrofitClientInstance(Urls.MUSIC)
        fun getInstance(renlelixDatabase: RenlelixDatabase) =

            instance ?: synchronized(this) {
                instance ?: UpdateSongRepository(
                    renlelixDatabase
                )
                    .also { instance = it }
            }
    }


}
