/*
 * Pushes the player's playback state, when a player exists, then refreshes the notification.
 */
package com.renlelix.common

internal class PlaybackStateNotifierFallback(val outer: MediaService){
    suspend operator fun invoke(){
        outer.playerHolder.player?.playbackState?.let { setStreamPlaybackState(it) }
        outer.notificationManager.updateNotificationData()
    }
}
