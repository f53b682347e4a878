/*
 * Tags the like button as voted, then, if a liked-song record exists, requests removal of the
 * track's disliked entry and triggers the player's like action.
 */
package com.zalnevan.ui.player

import com.converters.convertToLikedSong
import com.renlelix.common.mediaService
import com.renlelix.common.validateCartId
import com.renlelix.common.enums.RatingEnum
import com.renlelix.common.enums.SongVoteEnum

internal suspend fun PlayerFragment.updateLikeState() {
    fragmentPlayerBinding.imgLike.tag = SongVoteEnum.LIKE
    fragmentPlayerBinding.imgDisLike.tag = null

    // The tags are already set, so returning here keeps them but skips the like call and the
    // opacity update.
    val likedSong = activity?.tabBarViewModel
        ?.getLikedSongsList(playerViewModel.currentTrack?.songId.toString())
        ?: return

    // remove the disliked song
    playerViewModel.getLikedSong(likedSong.songId)?.let {
        playerViewModel.currentTrack?.let { track ->
            convertToLikedSong(
                song = track,
                cartId = validateCartId()
            )?.let { dislikedSong ->
                playerViewModel.requestRemoveDislikedSong(dislikedSong)
            }
        }
    }

    // calling the like
    mediaService?.playerHolder?.likeButton()

    // As in resetLikeButtons, whether dislike is disabled decides which single button returns to
    // full opacity.
    if (ratingDislike != RatingEnum.DISLIKEISDISABLED) {
        fragmentPlayerBinding.imgDisLike.alpha = 1f
    } else {
        fragmentPlayerBinding.imgLike.alpha = 1f
    }

}
