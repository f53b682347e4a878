/*
 * Refreshes notification data through the holder's notification manager, when present.
 */
package com.renlelix.common

suspend fun notifyAfterLike(holder: PlayerHolder) {
    holder.notificationManager?.updateNotificationData()
}
