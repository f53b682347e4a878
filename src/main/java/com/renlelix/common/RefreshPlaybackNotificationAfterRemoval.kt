/*
 * Mirrors refreshPlaybackNotification: pushes any player's playback state, then updates the
 * notification data.
 */
package com.renlelix.common

suspend fun refreshPlaybackNotificationAfterRemoval(service: MediaService) {
    service.playerHolder.player?.let {
        val state = it.playbackState
        setStreamPlaybackState(state)
    }
    service.notificationManager.updateNotificationData()
}
