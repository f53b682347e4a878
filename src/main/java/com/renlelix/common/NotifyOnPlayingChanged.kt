/*
 * Refreshes notification data through the holder's notification manager, when present.
 */
package com.renlelix.common

suspend fun notifyOnPlayingChanged(holder: PlayerHolder) {
    holder.notificationManager?.updateNotificationData()
}
