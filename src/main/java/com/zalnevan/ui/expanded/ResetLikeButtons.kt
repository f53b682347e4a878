/*
 * Restores full opacity and clears the vote tag on whichever like and dislike buttons are visible,
 * leaving hidden ones and visibility unchanged.
 */
package com.zalnevan.ui.expanded

import androidx.core.view.isVisible

fun resetLikeButtons(fragment: ExpandedMediaFragment) {
    val binding = fragment.expandedMediaBinding
    if (binding?.imgLike?.isVisible == true) {
        binding.imgLike.alpha = 1.0f
        binding.imgLike.tag = null
    }
    if (binding?.imgDisLike?.isVisible == true) {
        binding.imgDisLike.alpha = 1.0f
        binding.imgDisLike.tag = null
    }
}
