/*
 * Refreshes notification data through the holder's notification manager, when present.
 */
package com.renlelix.common

suspend fun notifyAfterDislike(holder: PlayerHolder) {
    holder.notificationManager?.updateNotificationData()
}
