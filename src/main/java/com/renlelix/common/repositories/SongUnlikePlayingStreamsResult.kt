/*
 * Sends the song_unlike stream action for the playing song through the repository's API service.
 */
package com.renlelix.common.repositories

import com.renlelix.common.models.StreamResponse
import org.json.JSONObject

suspend fun songUnlikePlayingStreamsResult(
    playerId: String,
    accountID: String,
    songId: String,
    memberId: String,
    uuid: String,
    id3: String?
): StreamResponse {

    // The id3 text is parsed only when present, and text that is not valid JSON makes JSONObject
    // throw.
    val jsonData = id3?.let {
        JSONObject(it)
    }

    return StreamsRepository.apiService.streamAction(playerId, accountID, "song_unlike", songId, memberId, uuid,jsonData)
}
