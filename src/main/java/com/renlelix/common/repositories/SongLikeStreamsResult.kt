/*
 * Builds the "song_like" streamAction request for a stored song. A missing player id, account id
 * or song id is sent as an empty string, and the id3 text, when present, is parsed into a
 * JSONObject tag.
 */
package com.renlelix.common.repositories

import com.renlelix.common.mediaService
import com.renlelix.common.models.StreamResponse
import com.renlelix.common.roommodels.LikedSongs
import org.json.JSONObject

internal suspend fun songLikeStreamsResult(
    playerId: String?,
    song: LikedSongs,
    memberId: String,
    uuid: String,
    id3Json: String?
): StreamResponse {
    return StreamsRepository.apiService.streamAction(
        playerID = playerId ?: "",
        accountID = mediaService?.accountID ?: "",
        action = "song_like",
        songID = song.songId ?: "",
        memberID = memberId,
        uuid = uuid,
        songTag = id3Json?.let { JSONObject(it) }
    )
}
