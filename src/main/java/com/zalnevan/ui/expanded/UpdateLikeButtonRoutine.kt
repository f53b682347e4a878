package com.zalnevan.ui.expanded

import com.renlelix.common.enums.RatingEnum
import com.renlelix.common.mediaService
import com.renlelix.common.setStreamPlaybackState

/**
 * Clears the like/dislike tags, adjusts the icons' alpha depending on whether dislike is disabled,
 * then refreshes the stream playback state and the notification.
 */
suspend fun ExpandedMediaFragment.updateLikeButtonRoutine() {
    // Both tags are cleared first, so neither button keeps a marker from an earlier vote.
    expandedMediaBinding?.imgLike?.tag = null
    expandedMediaBinding?.imgDisLike?.tag = null

    if (ratingDislike != RatingEnum.DISLIKEISDISABLED) {
        // dislike is available: dim the dislike icon, keep like fully opaque
        expandedMediaBinding?.imgDisLike?.alpha = .25f
        expandedMediaBinding?.imgLike?.alpha = 1f
    } else {
        // dislike is disabled: dim the like icon
        expandedMediaBinding?.imgLike?.alpha = .25f
    }

    // Null when the service, holder or player is missing; the stream state is then left as it is,
    // while the notification still refreshes if the service exists.
    val playbackState = mediaService?.playerHolder?.player?.playbackState
    if (playbackState != null) {
        setStreamPlaybackState(playbackState)
    }

    mediaService?.notificationManager?.updateNotificationData()
}
