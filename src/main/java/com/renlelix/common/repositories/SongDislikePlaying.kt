/*
 * Dislikes whatever is currently playing, taking the player id, song id and id3 tag from the given
 * metadata and the member and device ids from preferences, then sending one songDislikeStream
 * request. Unlike songDisLike, it sends the id3 tag whenever the metadata has one, with no title
 * check.
 */
package com.renlelix.common.repositories

import android.support.v4.media.MediaMetadataCompat
import android.util.Log
import com.renlelix.common.currentPlayerId
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.models.StreamResponse
import com.renlelix.common.safeApiRequest
import com.renlelix.common.streamCustomization.PrefsHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal suspend fun songDislikePlaying(currentItem: MediaMetadataCompat, repository: StreamsRepository): ResultStatus {
    /** 1. Find relative PlayerID */
    val playerId = currentItem.getString("player_id") ?: currentPlayerId.value

    /** 2. Find relative SongID */
    val songId = CoroutineScope(Dispatchers.IO).async {
        // playingSongId runs on the IO dispatcher and is awaited at once, so this function
        // suspends until the song id is known. Its result goes straight to songDislikeStream,
        // which accepts a null song id.
        playingSongId(currentItem, repository)
    }.await()

    /** 3. Find relative ID3 */
    val id3Json = if (currentItem.containsKey("id3")) currentItem.getString("id3") else null
    /** 4. Find MemberID */
    val memberId = PrefsHelper.readString("member_id") ?: ""
    /** 5. Find UUID */
    val uuId = PrefsHelper.readString("device_id") ?: ""

    val safeRequest = safeApiRequest {
        songDislikeStream(playerId, songId, memberId, uuId, id3Json)
    }

    when (safeRequest.status) {
        ResultStatus.Success -> {
            if (safeRequest.result is StreamResponse) {
                if (safeRequest.result?.status == "success") {
                    Log.e(
                        "songLikePlaying",
                        "${safeRequest.result.status}  -- ${safeRequest.result.data?.song_id}"
                    )

                    return ResultStatus.Success
                }
            }
        }
        else -> {}
    }
    // Only a successful request whose result is a StreamResponse with status "success" returns
    // Success; every other outcome lands here.
    return ResultStatus.GeneralException
}
