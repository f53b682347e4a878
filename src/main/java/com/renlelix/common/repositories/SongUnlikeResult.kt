/*
 * Unlikes a song from the stored liked songs and reports whether the server accepted it. The
 * player id comes from the current item or else from currentPlayerId. The member and device ids
 * come from preferences. The request goes through safeApiRequest to songUnlikeStreamsResult.
 */
package com.renlelix.common.repositories

import android.util.Log
import com.renlelix.common.currentItem
import com.renlelix.common.currentPlayerId
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.safeApiRequest
import com.renlelix.common.streamCustomization.PrefsHelper

suspend fun songUnlikeResult(song: LikedSongs): ResultStatus {
    val id3: String?

    val playerId: String = currentItem.getString("player_id") ?: currentPlayerId.value ?: ""
    val memberId: String? = PrefsHelper.readString("member_id")
    val uuid: String? = PrefsHelper.readString("device_id")
    // The current item's id3 data goes with the request only when its title matches this song's
    // name, so data from a different song is never sent.
    if (currentItem.containsKey("id3") && currentItem.description.title == song.songName) {
        id3 = currentItem.getString("id3")
    } else {
        id3 = null
    }

    val response = safeApiRequest { songUnlikeStreamsResult(playerId, song, memberId ?: "", uuid ?: "", id3) }

    // The result is Success only when the request succeeds and the reply status is "success",
    // otherwise GeneralException.
    if (response.status == ResultStatus.Success) {
        if (response.result?.status == "success") {
            Log.e("songLikePlaying", response.result.status + "  -- " + response.result.data?.song_id)
            return ResultStatus.Success
        }
    }

    return ResultStatus.GeneralException
}
