/*
 * Sends a "song_undislike" stream action for a stored LikedSongs entry, which may not be the song
 * now playing. The player id and id3 still come from the shared currentItem metadata. The server
 * reply maps to Success only when both the request wrapper and the body status report success.
 */
package com.renlelix.common.repositories

import android.util.Log
import com.renlelix.common.currentItem
import com.renlelix.common.currentPlayerId
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.mediaService
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.safeApiRequest
import com.renlelix.common.streamCustomization.PrefsHelper
import org.json.JSONObject

/**
 * Method to unDislike a song which you have disliked previously
 *
 * @param song is the song to unDislike
 */
suspend fun StreamsRepository.songUnDislike(song: LikedSongs): ResultStatus {
    val playerId =
        currentItem.getString("player_id") ?: currentPlayerId.value
    val userId = PrefsHelper.readString("member_id") ?: ""
    val deviceId = PrefsHelper.readString("device_id") ?: ""
    // The playing item's id3 describes only that item, so it is attached just when the key exists
    // and its title equals song.songName. For example, undisliking "B" while "A" plays sends null.
    val id3 = if (currentItem.containsKey("id3")) {
        if (currentItem.description.title == song.songName) {
            currentItem.getString("id3")
        } else null
    } else null

    // A null songId on the stored entry is sent as an empty string rather than skipping the
    // request.
    val response = safeApiRequest {
        StreamsRepository.apiService.streamAction(
            playerId ?: "",
            mediaService?.accountID ?: "",
            "song_undislike",
            song.songId ?: "",
            userId,
            deviceId,
            if (id3 != null) JSONObject(id3.toString()) else null
        )
    }
    return when (response.status) {
        ResultStatus.Success -> {
            if (response.result?.status == "success") {
                Log.e(
                    "songLikePlaying",
                    "${response.result.status}  -- ${response.result.data?.song_id}"
                )
                ResultStatus.Success
            } else {
                ResultStatus.GeneralException
            }
        }
        else -> ResultStatus.GeneralException
    }
}
