/*
 * Applies the same alpha rules as updateLikeButtonStatus to a stored vote, but leaves the button
 * tags and the likes count untouched.
 */
package com.zalnevan.ui.expanded

import androidx.core.view.isVisible
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.roommodels.LikedSongs

fun ExpandedMediaFragment.updateVoteButtonStatus(likedSong: LikedSongs) {
    // An unknown votedbyme value takes the else branch, like NONE, so both buttons end at full
    // opacity.
    when (likedSong.votedbyme) {
        SongVoteEnum.NONE.index -> {
            expandedMediaBinding?.imgLike?.alpha = 1.0f
            expandedMediaBinding?.imgDisLike?.alpha = 1.0f
        }
        SongVoteEnum.DISLIKE.index -> {
            if (expandedMediaBinding?.imgLike?.isVisible == true && expandedMediaBinding?.imgDisLike?.isVisible == true) {
                expandedMediaBinding?.imgLike?.alpha = 0.25f
                expandedMediaBinding?.imgDisLike?.alpha = 1.0f
            } else if (expandedMediaBinding?.imgDisLike?.isVisible == true) {
                expandedMediaBinding?.imgDisLike?.alpha = 0.25f
            }
        }
        SongVoteEnum.LIKE.index -> {
            // For LIKE with both buttons visible, the dislike button dims to 0.25; if only the
            // like button is visible it dims itself, and if neither is visible no alpha changes.
            if (expandedMediaBinding?.imgLike?.isVisible == true && expandedMediaBinding?.imgDisLike?.isVisible == true) {
                expandedMediaBinding?.imgLike?.alpha = 1.0f
                expandedMediaBinding?.imgDisLike?.alpha = 0.25f
            } else if (expandedMediaBinding?.imgLike?.isVisible == true) {
                expandedMediaBinding?.imgLike?.alpha = 0.25f
            }
        }
        else -> {
            expandedMediaBinding?.imgLike?.alpha = 1.0f
            expandedMediaBinding?.imgDisLike?.alpha = 1.0f
        }
    }
}
