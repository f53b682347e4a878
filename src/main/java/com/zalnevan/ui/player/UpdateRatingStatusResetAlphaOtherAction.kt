/*
 * Same effect as the reset action beside it: both rating buttons go to full opacity, and nothing
 * else changes.
 */
package com.zalnevan.ui.player

class UpdateRatingStatusResetAlphaOtherAction(
    private val playerFragment: PlayerFragment
) {

    suspend operator fun invoke() {
        playerFragment.fragmentPlayerBinding.imgDisLike.alpha = 1.0f // full

        playerFragment.fragmentPlayerBinding.imgLike.alpha = 1.0f // full


    }
}
