/*
 * Refreshes the media service's notification data only while the holder's player plays.
 */
package com.renlelix.common

suspend fun notifyIfPlaying(holder: PlayerHolder) {
    if (holder.player?.isPlaying == true) {
        mediaService?.notificationManager?.updateNotificationData()
    }
}
