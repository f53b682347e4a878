/*
 * Sets the like and dislike buttons' opacity from the user's stored vote on a liked-song record,
 * and records that vote in the buttons' tags. The branch is picked by matching votedbyme against
 * each SongVoteEnum index; values matching none get the same full-opacity look as no vote. With
 * both buttons visible, the voted one stays full and the other is dimmed; with only the voted
 * button visible, that button is dimmed instead.
 */
package com.zalnevan.ui.player

import android.view.View
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.roommodels.LikedSongs

class UpdateRatingStatusLikedAction(
    private val likedSong: LikedSongs,
    private val playerFragment: PlayerFragment
) {

    suspend operator fun invoke() {

        when (likedSong.votedbyme) {
            SongVoteEnum.NONE.index -> {
                // Voted by me 0: treat as not rated

                playerFragment.fragmentPlayerBinding.imgLike.alpha = 1.0f // full
                playerFragment.fragmentPlayerBinding.imgDisLike.alpha = 1.0f // full
            }
            SongVoteEnum.DISLIKE.index -> {
                // Voted by me 1: dislike
                if (playerFragment.fragmentPlayerBinding.imgLike.visibility == View.VISIBLE && playerFragment.fragmentPlayerBinding.imgDisLike.visibility == View.VISIBLE) {
                    playerFragment.fragmentPlayerBinding.imgLike.alpha = 0.25f // partially
                    playerFragment.fragmentPlayerBinding.imgDisLike.alpha = 1.0f // full
                } else if (playerFragment.fragmentPlayerBinding.imgDisLike.visibility == View.VISIBLE) {
                    // Example: a dislike vote with the like button hidden leaves dislike at 0.25;
                    // if the dislike button is hidden, nothing changes.
                    playerFragment.fragmentPlayerBinding.imgDisLike.alpha = 0.25f // partially
                }
            }
            // Only this branch forces the counter visible; the other branches leave its visibility
            // as it was.
            SongVoteEnum.LIKE.index -> {
                // Voted by me 2: like
                if (playerFragment.fragmentPlayerBinding.imgLike.visibility == View.VISIBLE && playerFragment.fragmentPlayerBinding.imgDisLike.visibility == View.VISIBLE) {
                    playerFragment.fragmentPlayerBinding.imgLike.alpha = 1.0f // full
                    playerFragment.fragmentPlayerBinding.imgDisLike.alpha = 0.25f // partially
                } else if (playerFragment.fragmentPlayerBinding.imgLike.visibility == View.VISIBLE) {
                    playerFragment.fragmentPlayerBinding.imgLike.alpha = 0.25f // partially
                }

                // show the likes counter
                playerFragment.fragmentPlayerBinding.tvLikesCount.visibility = View.VISIBLE

            }
            else -> {
                playerFragment.fragmentPlayerBinding.imgLike.alpha = 1.0f // full
                playerFragment.fragmentPlayerBinding.imgDisLike.alpha = 1.0f // full
            }
        }
        // The bar's taps read the stored vote from the tags.
        playerFragment.fragmentPlayerBinding.imgLike.tag = SongVoteEnum.LIKE.takeIf { likedSong.votedbyme == SongVoteEnum.LIKE.index }
        // takeIf yields null unless the vote matches, so each call replaces any tag left by an
        // earlier record.
        playerFragment.fragmentPlayerBinding.imgDisLike.tag = SongVoteEnum.DISLIKE.takeIf { likedSong.votedbyme == SongVoteEnum.DISLIKE.index }
    }
}
