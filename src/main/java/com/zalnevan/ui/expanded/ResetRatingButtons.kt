/*
 * Sets both rating buttons back to full opacity, clearing any vote dimming.
 */
package com.zalnevan.ui.expanded

fun ExpandedMediaFragment.resetRatingButtons() {
    expandedMediaBinding?.imgDisLike?.alpha = 1.0f
    expandedMediaBinding?.imgLike?.alpha = 1.0f
}
