/*
 * Refreshes the notification data on a metadata update, but only while the player reports that it
 * is playing.
 */
package com.renlelix.common

suspend fun PlayerHolder.onMetadataUpdateNotification() {
    if(player?.isPlaying == true) {
        mediaService?.notificationManager?.updateNotificationData()
    }
}
