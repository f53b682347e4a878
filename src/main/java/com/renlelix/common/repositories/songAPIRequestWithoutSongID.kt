/*
 * Sends the given stream action with an empty song id, using the current item's player and id3
 * data, and reduces the outcome to Success or GeneralException.
 */
package com.renlelix.common.repositories

import android.util.Log

import com.renlelix.common.currentItem
import com.renlelix.common.currentPlayerId
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.mediaService
import com.renlelix.common.safeApiRequest
import com.renlelix.common.streamCustomization.PrefsHelper

import org.json.JSONObject

suspend fun songAPIRequestWithoutSongID(action:String): ResultStatus{
    // Prefers the current item's player_id and falls back to currentPlayerId only when that lookup
    // returns null.
    val playerId = when {
        currentItem.getString("player_id") != null -> currentItem.getString("player_id")

        else -> currentPlayerId.value
    }
    val memberId = PrefsHelper.readString("member_id") ?: ""
    val uuid = PrefsHelper.readString("device_id") ?: ""
    val id3 = currentItem.getString("id3")
    val result = safeApiRequest {
        // id3 is parsed as JSON only when present; otherwise null is sent.
        StreamsRepository.apiService.streamAction(
            playerId ?: "", mediaService?.accountID ?: "", action, "", memberId, uuid,
            id3?.let { JSONObject(it) }
        )
    }
    if (result.status == ResultStatus.Success) {
        // The wrapper and the server body must both report success; a null body also yields
        // GeneralException.
        when (result.result?.status) {
            "success" -> {
                Log.e("songUnlikePlaying", "${result.result.status}  -- ${result.result.msg}")
                return ResultStatus.Success
            }
            else -> return ResultStatus.GeneralException
        }
    }else return ResultStatus.GeneralException
}
