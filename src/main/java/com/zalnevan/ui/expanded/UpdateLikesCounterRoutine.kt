/*
 * Sets the expanded view's likes label from a stored song's upvote count, and shows it only while
 * the song-likes setting equals the enabled feature value.
 */
package com.zalnevan.ui.expanded

import android.view.View
import com.peakradio.R
import com.renlelix.common.enums.FeatureStatus
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.roommodels.LikedSongs

fun updateLikesCounterRoutine(likedSong: LikedSongs, fragment: ExpandedMediaFragment) {
    // reflect changes to upvotes based on local vote:
    if (SettingsDataManager.appData?.featuresSongLikes.equals(
            FeatureStatus.ENABLED.value)
    ) {
        // The stored count already holds the local vote.
        val numberOfLikes = likedSong.upvotes
        // A count of 1 passes an empty suffix; e.g. 5 upvotes falls through to the next branch and
        // passes "s".
        if (numberOfLikes == 1) {
            fragment.expandedMediaBinding?.tvLikesCount?.visibility = View.VISIBLE
            fragment.expandedMediaBinding?.tvLikesCount?.text = fragment.activity?.getString(
                R.string.number_likes,
                numberOfLikes,
                ""
            )
        } else {
            //higher than one
            if (numberOfLikes >= 2) {
                fragment.expandedMediaBinding?.tvLikesCount?.visibility = View.VISIBLE
                fragment.expandedMediaBinding?.tvLikesCount?.text = fragment.activity?.getString(
                    R.string.number_likes,
                    numberOfLikes,
                    "s"
                )
            } else {
                // Zero or negative counts hide the label and clear its text.
                fragment.expandedMediaBinding?.tvLikesCount?.visibility = View.GONE
                fragment.expandedMediaBinding?.tvLikesCount?.text = ""
            }

        }
    } else {
        // When app data or its setting is null, the check fails too, so the label stays hidden.
        fragment.expandedMediaBinding?.tvLikesCount?.visibility = View.GONE
        fragment.expandedMediaBinding?.tvLikesCount?.text = ""
    }

}
