/*
 * Sends song_dislike for a liked song, using its songId or an empty string, the media service
 * account id, and id3 parsed as JSON when present.
 */
package com.renlelix.common.repositories

import com.renlelix.common.mediaService
import com.renlelix.common.models.StreamResponse
import com.renlelix.common.roommodels.LikedSongs

import org.json.JSONObject

suspend fun songDislikeStreamResult(playerId:String?, song : LikedSongs,memberId:String,uuid:String,id3:String?): StreamResponse =StreamsRepository.apiService.streamAction(
    playerId?:"", mediaService?.accountID ?: "", "song_dislike", song.songId ?: "", memberId,uuid, id3?.let { JSONObject(it) })
