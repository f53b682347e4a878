/*
 * Refreshes the buttons, then pushes the player's current playback state and new data to the media
 * notification.
 */
package com.zalnevan.ui.expanded

import com.renlelix.common.mediaService
import com.renlelix.common.setStreamPlaybackState

internal suspend fun ExpandedMediaFragment.updateLikeButtonNotification() {
    updateLikeButtonMainUi()
    mediaService?.playerHolder?.player?.playbackState?.let { setStreamPlaybackState(it) }
    mediaService?.notificationManager?.updateNotificationData()
}
