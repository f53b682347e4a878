/*
 * Sends a "song_undislike" action for the item now playing. It reads the account id from the
 * ActualID string resource instead of mediaService. The song id, id3 and the member and device ids
 * are gathered as in the like call. The result is Success only when the transport succeeds and the
 * body status equals "success".
 */
package com.renlelix.common.repositories

import android.content.Context
import android.support.v4.media.MediaMetadataCompat
import com.renlelix.common.R
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.safeApiRequest
import com.renlelix.common.streamCustomization.PrefsHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.json.JSONObject

/**
 * Method to unDislike the playing song previous which was disliked
 *
 * @param context is the class context
 * @param currentItem is the current being played item of the radio station
 */
suspend fun StreamsRepository.songUnDislikePlaying(
    context: Context,
    currentItem: MediaMetadataCompat
): ResultStatus {
    // A Context is needed only for this resource lookup; the resource text is passed as the
    // account argument.
    val actualId = context.resources.getString(R.string.ActualID)

    // When getPlayerData() returns null, the safe call gives null and toString() turns it into the
    // text "null", which is then sent as the player id.
    val playerId =
        currentItem.getString("player_id") ?: SettingsDataManager.getPlayerData()?.id.toString()
    // Off-main-thread lookup. The song id falls back to the first stored track's id, then to an
    // empty string.
    val songId = CoroutineScope(Dispatchers.IO).async {
        currentItem.getString("song_id") ?: musicDao?.getTracks()?.firstOrNull()?.songId ?: ""
    }.await()
    val id3 = if (currentItem.containsKey("id3")) currentItem.getString("id3") else null
    val userId = PrefsHelper.readString("member_id") ?: ""
    val deviceId = PrefsHelper.readString("device_id") ?: ""

    val response = safeApiRequest {
        StreamsRepository.apiService.streamAction(
            playerId,
            actualId,
            "song_undislike",
            songId,
            userId,
            deviceId,
            if (id3 != null) JSONObject(id3.toString()) else null
        )
    }
    return when (response.status) {
        ResultStatus.Success -> {
            // Kotlin's nullable equals returns false when result or status is null, so such
            // replies map to GeneralException.
            if (response.result?.status.equals("success")) {
                ResultStatus.Success
            } else {
                ResultStatus.GeneralException
            }
        }
        else -> ResultStatus.GeneralException
    }
}
