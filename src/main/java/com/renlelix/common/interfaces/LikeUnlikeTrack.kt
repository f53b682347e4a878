/*
 * Declares the actions for liking and disliking a saved song and for undoing each, plus a
 * track-info lookup; only the two undo actions report a ResultStatus.
 */
package com.renlelix.common.interfaces

import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.roommodels.Music

interface LikeUnlikeTrack {
    suspend fun likedTrack(likedSong: LikedSongs)
    suspend fun unlikedTrack(likedSong: LikedSongs) : ResultStatus
    suspend fun dislikedTrack(dislikedSong: LikedSongs)
    suspend fun undislikedTrack(dislikedSong: LikedSongs) : ResultStatus
    fun getTrackInfo(track:Music)
}
