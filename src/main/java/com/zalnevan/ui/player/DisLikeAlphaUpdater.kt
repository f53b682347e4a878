/*
 * Marks a dislike visually: like icon dimmed to 0.25 alpha, dislike icon fully opaque.
 */
package com.zalnevan.ui.player

class DisLikeAlphaUpdater(private val fragment: PlayerFragment) {

    suspend fun update() {
        fragment.fragmentPlayerBinding.imgLike.alpha = 0.25f
        fragment.fragmentPlayerBinding.imgDisLike.alpha = 1f
    }
}
