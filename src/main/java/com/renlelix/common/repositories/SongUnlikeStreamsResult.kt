/*
 * Builds the song_unlike stream action for a liked song, with optional id3 JSON data.
 */
package com.renlelix.common.repositories

import com.renlelix.common.mediaService
import com.renlelix.common.models.StreamResponse
import com.renlelix.common.roommodels.LikedSongs
import org.json.JSONObject

suspend fun songUnlikeStreamsResult(playerId:String?,song: LikedSongs,memberId:String,uuid:String,id3:String?): StreamResponse {
    val jsonData = id3?.let {
        JSONObject(it)
    }
    // Null player, account and song ids become empty strings, and the account id comes from
    // mediaService.
    return StreamsRepository.apiService.streamAction(playerId ?: "", mediaService?.accountID?:"","song_unlike", song.songId ?: "", memberId, uuid,jsonData)

}
