package com.zalnevan.ui.expanded

import android.view.View
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.roommodels.LikedSongs

fun likeButtonsVoted(
    likedSong: LikedSongs,
    fragment: ExpandedMediaFragment,
) {
    val binding = fragment.expandedMediaBinding
    when (likedSong.votedbyme) {
        // A vote of 1 hides the like button and shows the dislike button at 25% alpha, tagged
        // DISLIKE.
        SongVoteEnum.DISLIKE.index -> {
            binding?.imgLike?.visibility = View.GONE
            binding?.imgDisLike?.visibility = View.VISIBLE

            binding?.imgDisLike?.alpha = 0.25f // 25% ALPHA

            binding?.imgLike?.alpha = 1.0f
            binding?.imgDisLike?.tag = SongVoteEnum.DISLIKE
            binding?.imgLike?.tag = null
        }

        else -> {
            // Any other value restores alpha and clears the dislike tag but leaves visibility as it
            // was; a like (2) keeps its LIKE tag.
            binding?.imgDisLike?.alpha = 1.0f
            binding?.imgLike?.alpha = 1.0f
            binding?.imgDisLike?.tag = null
            binding?.imgLike?.tag = SongVoteEnum.LIKE.takeIf { likedSong.votedbyme == SongVoteEnum.LIKE.index }
        }
    }
}
