/*
 * Refreshes the notification data after a rewind, and does nothing when no notification manager is
 * set.
 */
package com.renlelix.common

suspend fun PlayerHolder.onRewindNotification() {
    notificationManager?.updateNotificationData()
}
