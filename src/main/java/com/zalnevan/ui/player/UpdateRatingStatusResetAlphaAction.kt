/*
 * Restores both rating buttons to full opacity; tags, visibility and the likes counter stay
 * untouched.
 */
package com.zalnevan.ui.player

class UpdateRatingStatusResetAlphaAction(
    private val playerFragment: PlayerFragment
) {

    suspend operator fun invoke() {
        playerFragment.fragmentPlayerBinding.imgDisLike.alpha = 1.0f // full

        playerFragment.fragmentPlayerBinding.imgLike.alpha = 1.0f // full

    }
}
