package com.renlelix.common.repositories

import com.renlelix.common.mediaService
import com.renlelix.common.models.StreamResponse
import org.json.JSONObject

/**
 * Mark song as Like directly from currently playing song.
 *
 * @param playerId currently playing media playerId
 * @param songId currently playing media songId
 * @param memberId stored member id
 * @param uuid stored device id
 * @param id3Json currently playing media id3Json
 */
internal suspend fun songLikePlayingStream(
    playerId: String?,
    songId: String?,
    memberId: String,
    uuid: String,
    id3Json: String?
): StreamResponse {
    // songId is passed through unchanged and may be null. A non-null id3Json must be valid JSON,
    // since JSONObject throws on malformed text.
    return StreamsRepository.apiService.streamAction(
        playerID = playerId ?: "",
        accountID = mediaService?.accountID ?: "",
        action = "song_like",
        songID = songId,
        memberID = memberId,
        uuid = uuid,
        songTag = id3Json?.let { JSONObject(it) }
    )
}
