/*
 * Marks the current track as liked, drops any stored dislike for it, calls the player holder's
 * like action, and dims one button depending on whether dislike is enabled.
 */
package com.zalnevan.ui.expanded

import com.converters.convertToLikedSong
import com.renlelix.common.enums.RatingEnum
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.mediaService
import com.renlelix.common.validateCartId

internal suspend fun ExpandedMediaFragment.updateLikeButtonLikeFlow() {
    expandedMediaBinding?.imgLike?.tag = SongVoteEnum.LIKE
    expandedMediaBinding?.imgDisLike?.tag = null
    val tabBarViewModel = activity?.tabBarViewModel ?: return
    val songId = expandedViewModel?.currentTrack?.songId
    val likedSong = tabBarViewModel.getLikedSongsList(songId.toString())
    // Stops before touching the player when no liked entry is stored for the track.
    likedSong ?: return
    // A stored liked entry means any dislike on the current track has to be removed
    expandedViewModel?.getLikedSong(likedSong.songId)?.let {
        expandedViewModel?.currentTrack?.convertToLikedSong(validateCartId())?.let {
                dislikedSong ->
            expandedViewModel?.requestRemoveDislikedSong(dislikedSong)
        }
    }
    mediaService?.playerHolder?.likeButton()
    // With dislike enabled the dislike button is dimmed; otherwise the like button itself is
    // dimmed.
    if (ratingDislike != RatingEnum.DISLIKEISDISABLED) {
        expandedMediaBinding?.imgDisLike?.alpha = 0.25f
    } else {
        expandedMediaBinding?.imgLike?.alpha = 0.25f
    }
}
