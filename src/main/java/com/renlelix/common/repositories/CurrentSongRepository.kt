/*
 * Keeps the song queue for the current stream and player in step with a songs API, and sends like
 * and dislike votes for the playing song. List fetches drop repeated song ids with distinctBy,
 * which keeps the first one seen, and turn the items into Music rows. Only getSongsList writes
 * those rows to the Room music table, and the read methods then query that table and the
 * liked-songs table through MusicDao. Stream and player ids come from SettingsDataManager.mainData
 * at call time. One instance per process is handed out by getInstance.
 */
package com.renlelix.common.repositories

import com.converters.convertToMusic
import com.google.gson.Gson
import com.renlelix.common.RetrofitClientInstance
import com.renlelix.common.daos.MusicDao
import com.renlelix.common.daos.TemporaryDao
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.enums.Urls
import com.renlelix.common.mediaService
import com.renlelix.common.models.TemporarySong
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.roommodels.Music
import com.renlelix.common.safeApiRequest
import com.renlelix.common.streamCustomization.PrefsHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.json.JSONObject

class CurrentSongRepository(private val renlelixDatabase: RenlelixDatabase) {

    private var streamsRepository = StreamsRepository()

    /**
     * Public so callers can use the DAO directly, alongside the repository's wrapper methods.
     */
    val musicDao: MusicDao = renlelixDatabase.musicDao()
    val temporaryList: TemporaryDao = renlelixDatabase.temporaryDao()

    /**
     * Song id of the first row last written to the music table. It lives in memory only, so a new
     * instance starts at "" and always rewrites on its first non-empty fetch.
     */
    private var lastRow: String = ""

    suspend fun getSongsList(accountID: String?, playerId: String?): ResultStatus {
        // If mainData or its id is null, toString() turns it into the literal text "null", and
        // that text is sent as the stream id.
        val streamId = SettingsDataManager.mainData?.id.toString()
        // The literal text "null", in any case, falls back to the first configured player. A
        // Kotlin null playerId does not match "null" here and is passed through as null.
        val player = if (playerId.equals("null", ignoreCase = true)
        )
            SettingsDataManager.mainData?.players?.firstOrNull()?.id.toString()
        else playerId
        val result = safeApiRequest {
            // This call reads mediaService!!.accountID, not the accountID parameter, so
            // mediaService must be set before calling.
            apiService.getSongsListSong(
                StreamsRepository.apiKey,
                true,
                mediaService!!.accountID,
                streamID = streamId,
                playerId = player,
            )
        }

        if (result.success && result.result != null) {
            val uniqueList = result.result.distinctBy { it.songId }
            val song = convertToMusic(uniqueList)
            if (song.isNotEmpty()) {
                // Replace the stored tracks only when the first track has changed
                if (song.firstOrNull()?.songId != lastRow) {
                    // Delete comes before insert, so the table holds only the latest list and no
                    // rows from the old one.
                    musicDao.deleteAllMusic()
                    musicDao.insertMusic(song)
                    lastRow = song.firstOrNull()?.songId ?: ""
                }
            }
        } else {
            // A failed request returns its own status. An empty but successful list leaves the
            // table unchanged and still reports Success.
            return result.status
        }
        return ResultStatus.Success
    }

    /**
     * Same fetch as getSongsList, but it uses the accountID argument and returns the rows without
     * touching the database.
     */
    suspend fun getSongsListFromAa(accountID: String?, playerId: String?): List<Music> {
        val result = safeApiRequest {
            apiService.getSongsListFromAaSong(
                apiKey = StreamsRepository.apiKey,
                acceptJson = true,
                accountId = accountID,
                streamID = SettingsDataManager.mainData?.id.toString(),
                playerId = if (playerId.equals("null", ignoreCase = true)
                )
                    SettingsDataManager.mainData?.players?.firstOrNull()?.id.toString()
                else playerId ?: SettingsDataManager.mainData?.players?.firstOrNull()?.id.toString(),
            )
        }

        return if (result.success && result.result != null) {
            val uniqueList = result.result.distinctBy { it.songId }
            convertToMusic(uniqueList)
        } else {
            emptyList()
        }
    }

    suspend fun deleteLastItem() {
        musicDao.deleteLastTrackElement()
    }

    fun getMusicFromRoom(): List<Music> {
        return musicDao.getTracks()
    }

    fun getCurrentSongVoted(): LikedSongs? {
        // "Current" means the first row of the stored track list. It returns null when the table
        // is empty or that row has no songId.
        return musicDao.getTracks().firstOrNull()?.songId?.let { musicDao.getLikedSong(it) }
    }

    fun getCurrentSongVotedFromAa(songId: String): LikedSongs? {
        return musicDao.getLikedSong(songId)
    }

    /**
     * The result is not deduplicated by songId, and playerId is sent unchanged with no "null"
     * fallback.
     */
    suspend fun getSongsListForMusicView(playerId: String?): List<Music> {
        val streamId = SettingsDataManager.mainData?.id.toString()
        val result = safeApiRequest {
            apiService.getSongsListForMusicViewSongs(
                apiKey = StreamsRepository.apiKey,
                acceptJson = true,
                accountId = mediaService?.accountID,
                streamID = streamId,
                playerId = playerId
            )
        }


        return if (result.success && result.result != null) {
            convertToMusic(result.result)
        } else emptyList()
    }

    /**
     * Runs in a new IO-dispatcher scope and suspends until it finishes. Every outcome, thrown
     * exceptions included, becomes a ResultStatus.
     */
    suspend fun songLikePlaying(song: Music, temporarySong: TemporarySong): ResultStatus {
        val deferred: Deferred<ResultStatus> = CoroutineScope(Dispatchers.IO).async {
            try {
                // Despite its name, this holds the first player's id and is sent as playerID. A
                // missing player becomes the text "null".
                val streamId = SettingsDataManager.mainData?.players?.firstOrNull()?.id.toString()

                val action = "song_like"

                val mediaId = song.songId ?: ""

                // The TemporarySong is turned into JSON text by Gson, then parsed into a
                // JSONObject to go in songTag.
                val temporaryRenlelixSongList = Gson().toJson(temporarySong)

                val member = PrefsHelper.readString("member_id") ?: ""

                val device = PrefsHelper.readString("device_id") ?: ""

                val result = safeApiRequest {
                    StreamsRepository.apiService.streamAction(
                        playerID = streamId,
                        accountID = mediaService?.accountID ?: "",
                        action = action,
                        songID = mediaId,
                        memberID = member,
                        uuid = device,
                        songTag = JSONObject(temporaryRenlelixSongList),
                    )
                }

                // Success needs both a successful request and a body status of exactly "success".
                // Anything else is GeneralException.
                if (result.status == ResultStatus.Success) {
                    if (result.result?.status == "success") {
                        ResultStatus.Success
                    } else {
                        ResultStatus.GeneralException
                    }
                } else {
                    ResultStatus.GeneralException
                }

            } catch (e: Exception) {
                ResultStatus.Unknown
            }
        }
        return deferred.await()
    }

    /**
     * Identical to songLikePlaying except for the action string "song_dislike".
     */
    suspend fun songDislikePlaying(song: Music, temporarySong: TemporarySong): ResultStatus {
        val deferred: Deferred<ResultStatus> = CoroutineScope(Dispatchers.IO).async {
            try {
                val streamId = SettingsDataManager.mainData?.players?.firstOrNull()?.id.toString()

                val action = "song_dislike"

                val mediaId = song.songId ?: ""

                val temporaryRenlelixSongList = Gson().toJson(temporarySong)

                val member = PrefsHelper.readString("member_id") ?: ""

                val device = PrefsHelper.readString("device_id") ?: ""

                val result = safeApiRequest {
                    StreamsRepository.apiService.streamAction(
                        playerID = streamId,
                        accountID = mediaService?.accountID ?: "",
                        action = action,
                        songID = mediaId,
                        memberID = member,
                        uuid = device,
                        songTag = JSONObject(temporaryRenlelixSongList),
                    )
                }

                if (result.status == ResultStatus.Success) {
                    if (result.result?.status == "success") {
                        ResultStatus.Success
                    } else {
                        ResultStatus.GeneralException
                    }
                } else {
                    ResultStatus.GeneralException
                }

            } catch (e: Exception) {
                ResultStatus.Unknown
            }
        }
        return deferred.await()
    }

    fun getLikedSongs(): List<LikedSongs> {
        // A null list from the DAO becomes empty, and null entries are dropped.
        return musicDao.getLikedSongs().orEmpty().filterNotNull()
    }

    fun updateLikedSong(songId: String, upvotes: Int, votedbyme: Int) {
        musicDao.updateLikedSongUpvotes(songId, upvotes, votedbyme)
    }

    fun getSongLiked(id: String): LikedSongs? {
        return musicDao.getLikedSong(id)
    }

    companion object {

        @Volatile
        private var INSTANCE: CurrentSongRepository? = null
        /**
         * This client serves getSongsList and the other fetches. The vote methods use
         * StreamsRepository.apiService instead.
         */
        private val apiService = RetrofitClientInstance(Urls.SONGS)

        fun getInstance(renlelixDatabase: RenlelixDatabase) = INSTANCE ?: synchronized(this) {
            INSTANCE ?: CurrentSongRepository(renlelixDatabase).also { INSTANCE = it }
        }
    }
}
