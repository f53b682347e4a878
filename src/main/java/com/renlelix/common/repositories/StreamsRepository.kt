/*
 * Groups the station's song votes and stream skips in one class. The vote methods forward to
 * top-level functions of the same names. The playing-item variants pass this repository itself,
 * which is how playingSongId reads musicDao. The four skip methods send the player id and the
 * ActualID string resource through one private skip helper. getStreamsList fetches the settings
 * again through SettingsDataManager, so it also replaces the shared mainData when the request
 * succeeds.
 */
package com.renlelix.common.repositories

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import com.renlelix.common.R
import com.renlelix.common.RetrofitClientInstance
import com.renlelix.common.daos.MusicDao
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.enums.Urls
import com.renlelix.common.interfaces.APIInterface
import com.renlelix.common.mediaService
import com.renlelix.common.models.Players
import com.renlelix.common.models.StreamResponse
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.safeApiRequest
import kotlinx.coroutines.GlobalScope

/**
 * The station's streamAction calls (votes, skips and seeks); the bodies are the functions beside
 * this file. Each returns Success only when the server answers with status "success".
 */
class StreamsRepository {
    /**
     * Null when mediaService is null at construction; playingSongId then has only the metadata's
     * song_id, else an empty string.
     */
    val musicDao: MusicDao? = mediaService?.let { RenlelixDatabase.getDatabase(it, GlobalScope).musicDao() }

    suspend fun songLike(song: LikedSongs): ResultStatus = com.renlelix.common.repositories.songLike(song)

    suspend fun songUnlike(song: LikedSongs): ResultStatus = songUnlikeResult(song)

    suspend fun songDisLike(song: LikedSongs): ResultStatus = com.renlelix.common.repositories.songDisLike(song)

    suspend fun songUnpushdislike(song: LikedSongs): ResultStatus = songUnDislike(song)

    suspend fun songAPIRequestWithoutSongID(action: String): ResultStatus =
        com.renlelix.common.repositories.songAPIRequestWithoutSongID(action)

    /**
     * This call resolves to the two-parameter top-level songDislikePlaying, not to this member,
     * because the member takes only one argument.
     */
    suspend fun songDislikePlaying(item: MediaMetadataCompat): ResultStatus = songDislikePlaying(item, this)

    suspend fun songUnlikePlaying(context: Context, item: MediaMetadataCompat): ResultStatus =
        songUnlikePlaying(context, item, this)

    /**
     * The same ActualID resource string goes with every skip and is read from the caller's context
     * on each call.
     */
    suspend fun skipNextPlaying(context: Context, playerId: String) =
        skip { skipNextStreamResult(playerId, context.getString(R.string.ActualID)) }

    suspend fun skipPreviousPlaying(context: Context, playerId: String) =
        skip { skipPreviousStreamResult(playerId, context.getString(R.string.ActualID)) }

    suspend fun skipBackPlaying(context: Context, playerId: String) =
        skip { skipBackStreamResult(playerId, context.getString(R.string.ActualID)) }

    suspend fun skipForwardPlaying(context: Context, playerId: String) =
        skip { skipForwardStreamResult(playerId, context.getString(R.string.ActualID)) }

    /** The stations as the settings, fetched again, give them. */
    suspend fun getStreamsList(context: Context): List<Players>? = SettingsDataManager.getMainData(context)?.players

    /**
     * Any failure that safeApiRequest reports maps to GeneralException, as does any answer whose
     * status is not exactly "success". For example, status "error" gives GeneralException, and so
     * does a missing body, because a null status never equals "success".
     */
    private suspend fun skip(request: suspend () -> StreamResponse): ResultStatus {
        val response = safeApiRequest(request)
        return if (response.success && response.result?.status == "success") ResultStatus.Success
        else ResultStatus.GeneralException
    }

    companion object {
        /** Built on each use, so the server setting Urls reads holds for every call. */
        val apiService: APIInterface get() = RetrofitClientInstance(Urls.MUSIC)

        /** Sent with the song-list calls. */
        const val apiKey: String = ""
    }
}
