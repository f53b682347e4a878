/*
 * Updates the expanded player's like icons and likes label from the user's stored vote and the
 * song's upvote count. When the stored vote is a like, the dislike icon is hidden, and the like
 * icon is dimmed, tinted white and tagged LIKE while the dislike tag is cleared. Any other vote
 * value leaves the icons as they are. The label is shown only when there is at least one upvote
 * and the song-likes feature setting equals the enabled value.
 */
package com.zalnevan.ui.expanded

import android.view.View

import androidx.core.content.ContextCompat

import com.peakradio.R
import com.renlelix.common.enums.FeatureStatus
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.roommodels.Music

fun applyVoteState(likedSong: LikedSongs, music: Music, fragment: ExpandedMediaFragment) {
    // The station's list already counts the current user's vote.
    val likes = music.upvotes
    when (likedSong.votedbyme) {
        SongVoteEnum.LIKE.index -> {
            fragment.expandedMediaBinding?.imgDisLike?.visibility = View.GONE

            fragment.expandedMediaBinding?.imgLike?.alpha = 0.25f
            fragment.expandedMediaBinding?.imgLike?.setColorFilter(
                ContextCompat.getColor(
                    fragment.requireContext(),
                    R.color.white
                ), android.graphics.PorterDuff.Mode.SRC_IN
            )
            fragment.expandedMediaBinding?.imgLike?.tag = SongVoteEnum.LIKE
            fragment.expandedMediaBinding?.imgDisLike?.tag = null
        }
    }
    // For example, 4 upvotes show 4 likes; 0 upvotes hide the label.
    if (likes > 0 && SettingsDataManager.appData?.featuresSongLikes.equals(
            FeatureStatus.ENABLED.value)){
        fragment.expandedMediaBinding?.tvLikesCount?.visibility = View.VISIBLE
        if (likes==1){
            // A count of 1 passes an empty suffix to the format string, giving "1 like"; 2 or more
            // pass "s", giving for example "3 likes".
            fragment.expandedMediaBinding?.tvLikesCount?.text = fragment.activity?.getString(R.string.number_likes,likes,"")
            fragment.expandedMediaBinding?.tvLikesCount?.visibility = View.VISIBLE
        }else if (likes>=2){
            fragment.expandedMediaBinding?.tvLikesCount?.text = fragment.activity?.getString(R.string.number_likes,likes,"s")
            fragment.expandedMediaBinding?.tvLikesCount?.visibility = View.VISIBLE
        }else{
            fragment.expandedMediaBinding?.tvLikesCount?.text = ""
            fragment.expandedMediaBinding?.tvLikesCount?.visibility = View.GONE
        }
    }else{
        // Reached when there are no upvotes or the feature setting is not the enabled value.
        fragment.expandedMediaBinding?.tvLikesCount?.text = ""
        fragment.expandedMediaBinding?.tvLikesCount?.visibility = View.GONE
    }
}
