/*
 * Sets the like and dislike buttons' alpha from a stored vote, dimming one of them to 0.25, and
 * records the vote in each button's tag.
 */
package com.zalnevan.ui.expanded

import androidx.core.view.isVisible
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.roommodels.LikedSongs

fun ExpandedMediaFragment.updateLikeButtonStatus(likedSong: LikedSongs) {
    // votedbyme is matched against each enum's index; a value matching none of them takes the else
    // branch, which resets both buttons to full opacity.
    when (likedSong.votedbyme) {
        SongVoteEnum.NONE.index -> {
            expandedMediaBinding?.imgLike?.alpha = 1.0f
            expandedMediaBinding?.imgDisLike?.alpha = 1.0f
        }
        SongVoteEnum.DISLIKE.index -> {
            // With both buttons visible, the one not voted for is dimmed; with only the dislike
            // button visible, that button itself is dimmed; with neither visible, no alpha
            // changes.
            if (expandedMediaBinding?.imgLike?.isVisible == true && expandedMediaBinding?.imgDisLike?.isVisible == true) {
                expandedMediaBinding?.imgLike?.alpha = 0.25f
                expandedMediaBinding?.imgDisLike?.alpha = 1.0f
            } else if (expandedMediaBinding?.imgDisLike?.isVisible == true) {
                expandedMediaBinding?.imgDisLike?.alpha = 0.25f
            }
        }
        SongVoteEnum.LIKE.index -> {
            if (expandedMediaBinding?.imgLike?.isVisible == true && expandedMediaBinding?.imgDisLike?.isVisible == true) {
                expandedMediaBinding?.imgLike?.alpha = 1.0f
                expandedMediaBinding?.imgDisLike?.alpha = 0.25f
            } else if (expandedMediaBinding?.imgLike?.isVisible == true) {
                expandedMediaBinding?.imgLike?.alpha = 0.25f
            }
            // Only a LIKE vote shows the likes count, and no branch hides it again.
            expandedMediaBinding?.tvLikesCount?.isVisible = true
        }
        else -> {
            expandedMediaBinding?.imgLike?.alpha = 1.0f
            expandedMediaBinding?.imgDisLike?.alpha = 1.0f
        }
    }
    // The sheet's taps read the stored vote from the tags.
    expandedMediaBinding?.imgLike?.tag = SongVoteEnum.LIKE.takeIf { likedSong.votedbyme == SongVoteEnum.LIKE.index }
    expandedMediaBinding?.imgDisLike?.tag = SongVoteEnum.DISLIKE.takeIf { likedSong.votedbyme == SongVoteEnum.DISLIKE.index }
}
