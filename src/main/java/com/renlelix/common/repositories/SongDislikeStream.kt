/*
 * Sends the streamAction request with action "song_dislike", replacing a null player id or account
 * id with an empty string.
 */
package com.renlelix.common.repositories

import com.renlelix.common.mediaService
import com.renlelix.common.models.StreamResponse
import org.json.JSONObject

internal suspend fun songDislikeStream(
    playerId: String?,
    songId: String?,
    memberId: String,
    uuid: String,
    id3Json: String?
): StreamResponse {
   // JSONObject throws if id3Json is not valid JSON.
   return StreamsRepository.apiService.streamAction(
        playerID = playerId ?: "",
        accountID = mediaService?.accountID ?: "",
        action = "song_dislike",
        songID = songId,
        memberID = memberId,
        uuid = uuid,
        songTag = id3Json?.let { JSONObject(it) }
    )
}
