/*
 * Refreshes notification data through the holder's notification manager, when present.
 */
package com.renlelix.common

suspend fun notifyAfterFastForward(holder: PlayerHolder) {
    holder.notificationManager?.updateNotificationData()
}
