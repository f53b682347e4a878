/*
 * Unlikes the currently playing song if it is among the liked songs, refreshing the notification
 * on the main thread only when the unlike succeeds.
 */
package com.renlelix.common

import com.renlelix.common.enums.ResultStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun unlikeCurrentSong(service: MediaService) {
    mediaService?.playerHolder?.let {
        val currentSong =
            currentSongPlaying.value
        val songId = currentSong?.songId ?: ""
        val foundSong = it.findLikedSong(songId)
        if (foundSong != null) {
            val result = mediaService?.playerHolder?.unlikeButton(foundSong)
            // Any status other than Success leaves the notification unchanged.
            if (result == ResultStatus.Success) {
                withContext(Dispatchers.Main) {
                    refreshPlaybackNotification(service)
                }
            }
        }
    }
}
