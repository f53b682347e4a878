/*
 * Sends a "song_like" stream action for the item now playing and reduces the reply to a
 * ResultStatus. Each identifier is taken from the item's metadata first, with fallbacks: the
 * player id from currentPlayerId, the song id from the first stored track, and the member and
 * device ids from PrefsHelper. Missing values become empty strings.
 */
package com.renlelix.common.repositories

import android.support.v4.media.MediaMetadataCompat
import android.util.Log
import com.renlelix.common.currentPlayerId
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.mediaService
import com.renlelix.common.safeApiRequest
import com.renlelix.common.streamCustomization.PrefsHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.json.JSONObject

/**
 * Method to like the song which is being played
 *
 * @param currentItem is the current being played item of the radio station
 */
suspend fun StreamsRepository.songLikePlaying(currentItem: MediaMetadataCompat): ResultStatus {
    val playerId =
        currentItem.getString("player_id") ?: currentPlayerId.value

    // The song id lookup runs on the IO dispatcher because its fallback queries the DAO. Awaiting
    // it keeps the steps in order. With no song_id key and no stored tracks, the id sent is an
    // empty string.
    val songId = CoroutineScope(Dispatchers.IO).async {
        currentItem.getString("song_id") ?: musicDao?.getTracks()?.firstOrNull()?.songId ?: ""
    }.await()
    // The id3 text is turned into a JSONObject only when the key exists; org.json throws
    // JSONException if that text is not valid JSON.
    val id3 = if (currentItem.containsKey("id3")) currentItem.getString("id3") else null
    val userId = PrefsHelper.readString("member_id") ?: ""
    val deviceId = PrefsHelper.readString("device_id") ?: ""
    val response = safeApiRequest {
        StreamsRepository.apiService.streamAction(
            playerId ?: "",
            mediaService?.accountID ?: "",
            "song_like",
            songId,
            userId,
            deviceId,
            if (id3 != null) JSONObject(id3) else null
        )
    }
    return when (response.status) {
        ResultStatus.Success -> {
            // Both layers must agree: a transport Success whose body status is, for example,
            // "fail" still returns GeneralException.
            if (response.result?.status == "success") {
                Log.e(
                    "songLikePlaying",
                    "${response.result.status}  -- ${response.result.data?.song_id} -- " + songId
                )
                ResultStatus.Success
            } else {
                ResultStatus.GeneralException
            }
        }
        else -> ResultStatus.GeneralException
    }
}
