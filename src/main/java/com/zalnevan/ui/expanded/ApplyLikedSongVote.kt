/*
 * Applies the user's stored vote to the expanded player's like icons, then refreshes the likes
 * label from the song's upvote count. A LIKE vote hides the dislike icon, dims the like icon and
 * moves the vote tag onto it. Any other vote leaves the icons as they are. The label is shown only
 * when the count is positive and the song-likes flag equals the enabled value.
 */
package com.zalnevan.ui.expanded

import android.annotation.SuppressLint
import android.view.View
import com.peakradio.R
import com.renlelix.common.enums.FeatureStatus
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.roommodels.Music

@SuppressLint("SetTextI18n")
fun ExpandedMediaFragment.applyLikedSongVote(
    likedSong: LikedSongs,
    music: Music
) {
    // The station's list already counts this user's vote.
    val upvotes = music.upvotes

    if (likedSong.votedbyme == SongVoteEnum.LIKE.index) {
        expandedMediaBinding?.imgDisLike?.visibility = View.GONE
        expandedMediaBinding?.imgLike?.alpha = 0.25f
        expandedMediaBinding?.imgLike?.tag = SongVoteEnum.LIKE
        expandedMediaBinding?.imgDisLike?.tag = null
    }

    if (upvotes > 0 && SettingsDataManager
            .appData?.featuresSongLikes == FeatureStatus.ENABLED.value
    ) {
        expandedMediaBinding?.tvLikesCount?.visibility = View.VISIBLE

        when {
            // A count of 1 passes an empty second format argument, while 5 upvotes pass "s".
            upvotes == 1 -> {
                expandedMediaBinding?.tvLikesCount?.text =
                    activity?.getString(R.string.number_likes, upvotes, "")

                expandedMediaBinding?.tvLikesCount?.visibility = View.VISIBLE
            }
            upvotes >= 2 -> {
                expandedMediaBinding?.tvLikesCount?.text =
                    activity?.getString(R.string.number_likes, upvotes, "s")

                expandedMediaBinding?.tvLikesCount?.visibility = View.VISIBLE
            }
            else -> {
                expandedMediaBinding?.tvLikesCount?.text = ""
                expandedMediaBinding?.tvLikesCount?.visibility = View.GONE
            }
        }
    } else {
        expandedMediaBinding?.tvLikesCount?.text = ""
        expandedMediaBinding?.tvLikesCount?.visibility = View.GONE
    }
}
