/*
 * Pauses the player, offers a play action, then dismisses the notification.
 */
package com.renlelix.common

fun handlePause(service: MediaService) {
    service.playerHolder.pausePlaying()
    service.notificationManager.addPlayToActionsList()
    service.notificationManager.dismissNotification()
}
