/*
 * Resets like buttons to neutral: clears both tags and restores full opacity on the button chosen
 * by the dislike setting.
 */
package com.zalnevan.ui.expanded

import com.renlelix.common.enums.RatingEnum

internal fun ExpandedMediaFragment.updateLikeButtonMainUi() {
    expandedMediaBinding?.imgLike?.tag = null
    expandedMediaBinding?.imgDisLike?.tag = null
    if (ratingDislike != RatingEnum.DISLIKEISDISABLED) {
        expandedMediaBinding?.imgDisLike?.alpha = 1f
    } else {
        expandedMediaBinding?.imgLike?.alpha = 1f
    }
}
