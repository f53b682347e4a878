/*
 * Sends a dislike for a stored liked song through safeApiRequest and reduces the reply to a
 * ResultStatus. The player id comes from the current item, or from currentPlayerId when the item
 * has none; the member and device ids come from PrefsHelper.
 */
package com.renlelix.common.repositories

import android.util.Log
import com.renlelix.common.currentItem
import com.renlelix.common.currentPlayerId
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.models.StreamResponse
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.safeApiRequest
import com.renlelix.common.streamCustomization.PrefsHelper

internal suspend fun songDisLike(song: LikedSongs): ResultStatus {
    var id3Json: String?

    val playerId = currentItem.getString("player_id") ?: currentPlayerId.value

    // Missing preferences become empty strings, so the request is still sent without them.
    val memberId = PrefsHelper.readString("member_id") ?: ""
    val uuId = PrefsHelper.readString("device_id") ?: ""

    currentItem.let {
        // The current item's id3 tag goes with the request only when that item's title equals the
        // song's name.
        if (currentItem.containsKey("id3") && currentItem.description.title == song.songName)
            id3Json = currentItem.getString("id3")
        else id3Json = null
    }

    val safeRequest = safeApiRequest {
        songDislikeStreamResult(playerId, song, memberId, uuId, id3Json)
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
    // A failed request, a result that is not a StreamResponse, or a response status other than
    // "success" ends here as GeneralException.
    return ResultStatus.GeneralException
}
