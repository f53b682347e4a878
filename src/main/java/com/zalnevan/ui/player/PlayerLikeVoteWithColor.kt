/*
 * Marks a like by the user on the player's like icon, tints that icon white, then sets the
 * like-count label from the song's upvotes. Unlike playerLikeVoteAndCount, this version needs the
 * fragment's context to resolve the colour. When the vote is not a like, no icon is changed. The
 * count label logic runs either way and matches the other like-count functions.
 */
package com.zalnevan.ui.player

import android.graphics.PorterDuff
import android.view.View
import androidx.core.content.ContextCompat
import com.peakradio.R
import com.renlelix.common.enums.FeatureStatus
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.roommodels.Music

/**
 * Does the same as playerLikeVoteAndCount, and also tints the liked icon white.
 */
internal fun playerLikeVoteWithColor(likedSong: LikedSongs, music: Music, fragment: PlayerFragment) {
    // The station's list already counts a like by this user.
    val count = music.upvotes

    if (likedSong.votedbyme == SongVoteEnum.LIKE.index) {
        fragment.fragmentPlayerBinding.imgDisLike.visibility = View.GONE
        // requireContext inside this block throws IllegalStateException if the fragment is not
        // attached, so a like must only be shown while it is attached.
        fragment.fragmentPlayerBinding.imgLike.apply {
            alpha = 0.25f
            // SRC_IN keeps the icon's shape and alpha but replaces its colours with white; the
            // filter stays on the view until something resets it.
            setColorFilter(
                ContextCompat.getColor(fragment.requireContext(), R.color.white),
                PorterDuff.Mode.SRC_IN
            )
            tag = SongVoteEnum.LIKE
        }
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
        // Zero or negative upvotes always hide the label.
        fragment.fragmentPlayerBinding.tvLikesCount.text = ""
        fragment.fragmentPlayerBinding.tvLikesCount.visibility = View.GONE
    }
}
