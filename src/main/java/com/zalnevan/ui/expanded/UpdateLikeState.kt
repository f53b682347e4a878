/*
 * Shows the like count and highlights the user's vote on the expanded player for one liked song.
 * The likes label first shows the liked song's own upvotes. If that song's name matches the title
 * on screen, the icons' alpha and tags are set from the stored vote. The label is then redone from
 * the music entry's upvote count.
 */
package com.zalnevan.ui.expanded

import android.view.View
import com.peakradio.R
import com.renlelix.common.enums.RatingEnum
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.roommodels.Music

fun ExpandedMediaFragment.updateLikeState(likedSong: LikedSongs, music: Music){
    expandedMediaBinding?.tvLikesCount?.visibility = View.VISIBLE
    expandedMediaBinding?.tvLikesCount?.text = activity?.getString(R.string.number_likes, likedSong.upvotes, "s")
    // The match is made on the displayed text, so a different song leaves the icons and tags
    // unchanged.
    if (likedSong.songName == expandedMediaBinding?.tvSong?.text.toString()) {
        // votedbyme: 1 marks a dislike, 2 marks a like
        when (likedSong.votedbyme) {
            SongVoteEnum.DISLIKE.index -> {
                expandedMediaBinding?.imgDisLike?.alpha = 1f
                expandedMediaBinding?.imgLike?.alpha = 0.25f
                expandedMediaBinding?.imgDisLike?.tag = SongVoteEnum.DISLIKE
                expandedMediaBinding?.imgLike?.tag = null
            }
            SongVoteEnum.LIKE.index -> {
                expandedMediaBinding?.imgDisLike?.alpha = 0.25f
                expandedMediaBinding?.imgLike?.alpha = 1f
                expandedMediaBinding?.imgLike?.tag = SongVoteEnum.LIKE
                expandedMediaBinding?.imgDisLike?.tag = null
            }
            else -> {
                // Any other vote value is the neutral state: both icons are fully opaque and
                // neither has a tag.
                expandedMediaBinding?.imgDisLike?.alpha = 1f
                expandedMediaBinding?.imgLike?.alpha = 1f
                expandedMediaBinding?.imgLike?.tag = null
                expandedMediaBinding?.imgDisLike?.tag = null

            }
        }
        // The station's list already counts a like by this user.
        val likes: Int = music.upvotes

        // A count of zero or less clears and hides the label.
        if (likes > 0) {
            // A disabled like rating hides the label even when likes exist.
            if (ratingLike != RatingEnum.LIKEISDISABLED) {
                expandedMediaBinding?.tvLikesCount?.visibility = View.VISIBLE
                // The suffix argument is empty for exactly one like; for example, 3 likes passes
                // "s".
                if (likes == 1) {
                    expandedMediaBinding?.tvLikesCount?.text = activity?.getString(R.string.number_likes, likes, "")
                } else if (likes >= 2) {
                    expandedMediaBinding?.tvLikesCount?.text = activity?.getString(R.string.number_likes, likes, "s")
                } else if (likes == 0) {
                    expandedMediaBinding?.tvLikesCount?.visibility = View.GONE
                }
            } else {
                expandedMediaBinding?.tvLikesCount?.text = ""
                expandedMediaBinding?.tvLikesCount?.visibility = View.GONE
            }
        } else {
            expandedMediaBinding?.tvLikesCount?.text = ""
            expandedMediaBinding?.tvLikesCount?.visibility = View.GONE
        }

    }
}
