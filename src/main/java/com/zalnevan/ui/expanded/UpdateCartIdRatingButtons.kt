/*
 * Sets like/dislike icon opacity: the like icon drops to quarter opacity only when the current
 * item's cart id matches a media-service cart-id function and liking isn't disabled; otherwise
 * both stay opaque.
 */
package com.zalnevan.ui.expanded

import com.renlelix.common.enums.RatingEnum
import com.renlelix.common.currentItem
import com.renlelix.common.mediaService

internal suspend fun ExpandedMediaFragment.updateCartIdRatingButtons() {
    // True when the current item's cart id is one of the media service's cart-id functions
    var isCartId = false
    // A null service or function list leaves isCartId false, so both icons stay fully opaque.
    mediaService?.cartIdFunctions?.let {
        val cartId = currentItem.getString("com.socastappv2.common.METADATA_KEY_CART_ID") ?: ""
        isCartId = it.contains(cartId)
    }
    if (isCartId) {
        if (ratingLike != RatingEnum.LIKEISDISABLED && ratingDislike != RatingEnum.DISLIKEISDISABLED) {
            expandedMediaBinding?.imgLike?.alpha = .25f
            expandedMediaBinding?.imgDisLike?.alpha = 1f
        } else if (ratingLike != RatingEnum.LIKEISDISABLED && ratingDislike == RatingEnum.DISLIKEISDISABLED) {
            expandedMediaBinding?.imgLike?.alpha = .25f
            expandedMediaBinding?.imgDisLike?.alpha = 1f
        } else {
            expandedMediaBinding?.imgLike?.alpha = 1f
            expandedMediaBinding?.imgDisLike?.alpha = 1f
        }
    } else {
        expandedMediaBinding?.imgLike?.alpha = 1f
        expandedMediaBinding?.imgDisLike?.alpha = 1f
    }
}
