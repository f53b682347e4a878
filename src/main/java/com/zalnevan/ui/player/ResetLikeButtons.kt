/*
 * Clears both vote tags; when the current track has a liked-song record, it also requests that
 * record's removal and restores one button's opacity.
 */
package com.zalnevan.ui.player

import com.renlelix.common.enums.RatingEnum

internal suspend fun PlayerFragment.resetLikeButtons() {
    activity?.tabBarViewModel
        ?.getLikedSongsList(playerViewModel.currentTrack?.songId.toString())
        ?.let {
            playerViewModel.requestRemoveLikedSong(it)

            fragmentPlayerBinding.imgLike.tag = null
            fragmentPlayerBinding.imgDisLike.tag = null
            // Only one button returns to full opacity, chosen by whether dislike is disabled.
            if (ratingDislike != RatingEnum.DISLIKEISDISABLED) {
                fragmentPlayerBinding.imgDisLike.alpha = 1f
            } else {
                fragmentPlayerBinding.imgLike.alpha = 1f
            }
        } ?: kotlin.run {
        fragmentPlayerBinding.imgLike.tag = null
        fragmentPlayerBinding.imgDisLike.tag = null
    }
}
