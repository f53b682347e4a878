/*
 * Sends a like for a stored liked song and maps the reply to a ResultStatus, in the same way as
 * songDisLike but through songLikeStreamsResult and without logging. Missing member and device ids
 * become empty strings.
 */
package com.renlelix.common.repositories

import com.renlelix.common.currentItem
import com.renlelix.common.currentPlayerId
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.models.StreamResponse
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.safeApiRequest
import com.renlelix.common.streamCustomization.PrefsHelper

internal suspend fun songLike(song: LikedSongs): ResultStatus {
    var id3Json: String?
    val playerId = currentItem.getString("player_id") ?: currentPlayerId.value
    val memberId = PrefsHelper.readString("member_id") ?: ""
    val uuId = PrefsHelper.readString("device_id") ?: ""

    currentItem.let {
        // id3 is attached only if the current item's title matches the song's name.
        if (currentItem.containsKey("id3") && currentItem.description.title == song.songName)
            id3Json = currentItem.getString("id3")
        else id3Json = null
    }

    val safeRequest = safeApiRequest {
        songLikeStreamsResult(playerId, song, memberId, uuId, id3Json)
    }

    when (safeRequest.status) {
        ResultStatus.Success -> {
            if (safeRequest.result is StreamResponse) {
                if (safeRequest.result?.status == "success") {
                    return ResultStatus.Success
                }
            }
        }
        else -> {}
    }
    // Success needs, in order, a successful request status, a StreamResponse result and a response
    // status of exactly "success"; anything else gives GeneralException.
    return ResultStatus.GeneralException
}
