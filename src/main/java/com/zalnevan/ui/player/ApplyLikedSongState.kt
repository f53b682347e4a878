/*
 * Reflects the user's stored vote on the player's like and dislike icons, then shows the song's
 * upvote total. onResumeLikes calls it inside a main-thread context because it changes views.
 */
package com.zalnevan.ui.player

import android.view.View
import com.peakradio.R
import com.renlelix.common.enums.RatingEnum
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.roommodels.Music

fun PlayerFragment.applyLikedSongState(likedSong: LikedSongs, currentPlayingSong: Music) {
    // votedbyme is matched against the enum indexes. The chosen icon gets full opacity and its
    // enum as a tag, while the other is dimmed to 0.25 and untagged. Any other value lights both
    // icons and clears both tags.
    when (likedSong.votedbyme) {
        SongVoteEnum.DISLIKE.index -> {
            fragmentPlayerBinding.imgDisLike.alpha = 1f
            fragmentPlayerBinding.imgLike.alpha = 0.25f
            fragmentPlayerBinding.imgDisLike.tag = SongVoteEnum.DISLIKE
            fragmentPlayerBinding.imgLike.tag = null
        }
        SongVoteEnum.LIKE.index -> {
            fragmentPlayerBinding.imgDisLike.alpha = 0.25f
            fragmentPlayerBinding.imgLike.alpha = 1f
            fragmentPlayerBinding.imgLike.tag = SongVoteEnum.LIKE
            fragmentPlayerBinding.imgDisLike.tag = null
        }
        else -> {
            fragmentPlayerBinding.imgDisLike.alpha = 1f
            fragmentPlayerBinding.imgLike.alpha = 1f
            fragmentPlayerBinding.imgLike.tag = null
            fragmentPlayerBinding.imgDisLike.tag = null
        }
    }

    // The station's list already counts a like by this user.
    val totalLikes = currentPlayingSong.upvotes

    // The count shows only for a positive total when ratingLike is not LIKEISDISABLED. Otherwise
    // the text is emptied and the view is removed from layout.
    if (totalLikes > 0) {
        if (ratingLike != RatingEnum.LIKEISDISABLED) {
            fragmentPlayerBinding.tvLikesCount.visibility = View.VISIBLE
            when (totalLikes) {
                // A total of 1 passes an empty suffix to number_likes, and 2 or more passes "s",
                // so 3 gets the plural form.
                1 -> fragmentPlayerBinding.tvLikesCount.text = getString(R.string.number_likes, totalLikes, "")
                in 2..Int.MAX_VALUE -> fragmentPlayerBinding.tvLikesCount.text = getString(R.string.number_likes, totalLikes, "s")
                0 -> fragmentPlayerBinding.tvLikesCount.visibility = View.GONE
            }
        } else {
            fragmentPlayerBinding.tvLikesCount.text = ""
            fragmentPlayerBinding.tvLikesCount.visibility = View.GONE
        }
    } else {
        fragmentPlayerBinding.tvLikesCount.text = ""
        fragmentPlayerBinding.tvLikesCount.visibility = View.GONE
    }
}
