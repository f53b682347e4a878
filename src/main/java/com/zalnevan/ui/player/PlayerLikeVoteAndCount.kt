/*
 * Applies a like by the user to the player's icons, then refreshes the like-count label from the
 * song's upvotes. The icon step acts only when the record's vote is a like: it hides the dislike
 * icon, dims the like icon to 0.25 and moves the vote tag onto it. The count step runs whatever
 * the vote is and follows the same rules as playerLikeCountRefresh. It uses the song's upvotes as
 * they are and does not add the user's own vote.
 */
package com.zalnevan.ui.player

import android.view.View
import com.peakradio.R
import com.renlelix.common.enums.FeatureStatus
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.roommodels.Music

/**
 * Shows the like state and count for a song the user has voted on; the station's list already
 * counts the vote.
 */
internal fun playerLikeVoteAndCount(likedSong: LikedSongs, music: Music, fragment: PlayerFragment) {
    // The station's list already counts a like by this user.
    val count = music.upvotes

    // Any other vote value leaves icon visibility, alpha and tags untouched, so earlier state
    // persists.
    if (likedSong.votedbyme == SongVoteEnum.LIKE.index) {
        fragment.fragmentPlayerBinding.imgDisLike.visibility = View.GONE
        fragment.fragmentPlayerBinding.imgLike.alpha = 0.25f
        fragment.fragmentPlayerBinding.imgLike.tag = SongVoteEnum.LIKE
        fragment.fragmentPlayerBinding.imgDisLike.tag = null
    }

    if (count > 0) {
        if (SettingsDataManager.appData?.featuresSongLikes.equals(FeatureStatus.ENABLED.value, false)){
            fragment.fragmentPlayerBinding.tvLikesCount.visibility = View.VISIBLE
            when {
                count == 1 -> {
                    fragment.fragmentPlayerBinding.tvLikesCount.text = fragment.getString(R.string.number_likes, count, "")
                    fragment.fragmentPlayerBinding.tvLikesCount.visibility = View.VISIBLE
                }
                // A count of 2 or more gets the "s" suffix; a count of exactly 1 is handled above
                // with an empty suffix.
                count in 2..Int.MAX_VALUE -> {
                    fragment.fragmentPlayerBinding.tvLikesCount.text = fragment.getString(R.string.number_likes, count, "s")
                    fragment.fragmentPlayerBinding.tvLikesCount.visibility = View.VISIBLE
                }
                else -> {
                    fragment.fragmentPlayerBinding.tvLikesCount.text = ""
                    fragment.fragmentPlayerBinding.tvLikesCount.visibility = View.GONE
                }
            }
        }
        else {
            fragment.fragmentPlayerBinding.tvLikesCount.text = ""
            fragment.fragmentPlayerBinding.tvLikesCount.visibility = View.GONE
        }
    } else {
        fragment.fragmentPlayerBinding.tvLikesCount.text = ""
        fragment.fragmentPlayerBinding.tvLikesCount.visibility = View.GONE
    }
}
