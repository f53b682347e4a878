/*
 * Clears the vote tags on both like and dislike buttons.
 */
package com.zalnevan.ui.expanded

internal fun ExpandedMediaFragment.resetLikeButtonTags() {
    expandedMediaBinding?.imgLike?.tag = null
    expandedMediaBinding?.imgDisLike?.tag = null
}
