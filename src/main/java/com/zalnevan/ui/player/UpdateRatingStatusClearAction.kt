/*
 * Shows the not-liked look: dislike at full opacity, like dimmed to 0.25, and the counter text
 * emptied with its visibility left as it is.
 */
package com.zalnevan.ui.player

class UpdateRatingStatusClearAction(
    private val playerFragment: PlayerFragment
) {

    suspend operator fun invoke() {
        playerFragment.fragmentPlayerBinding.imgDisLike.alpha = 1.0f // full

        playerFragment.fragmentPlayerBinding.imgLike.alpha = 0.25f // partially


        // clear stale likes count
        playerFragment.fragmentPlayerBinding.tvLikesCount.text = ""
    }
}
