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
    // A null songId is sent as an empty string. cid and aid fall back to empty strings too.
    return StreamsRepository.apiService.streamAction(
        cid = playerId ?: "",
        aid = mediaService?.accountID ?: "",
        action = "song_like",
        songId = song.songId ?: "",
        mid = memberId,
        id = uuid,
        id3 = id3Json?.let { JSONObject(it) }
    )
}
