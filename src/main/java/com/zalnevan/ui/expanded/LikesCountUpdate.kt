/*
 * Shows the likes count label only when the track has upvotes and the song-likes feature setting
 * matches the enabled value; otherwise it blanks and hides the label.
 */
package com.zalnevan.ui.expanded

import android.view.View
import com.peakradio.R
import com.renlelix.common.enums.FeatureStatus
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.roommodels.Music

fun ExpandedMediaFragment.likesCountUpdate(
    music: Music,
) {
    // The setting is compared case-sensitively, so a value differing only in case counts as
    // disabled.
    if (music.upvotes > 0 && SettingsDataManager.appData?.featuresSongLikes.equals(
            FeatureStatus.ENABLED.value, ignoreCase = false
        )
    ) {
        expandedMediaBinding?.tvLikesCount?.visibility = View.VISIBLE
        if (music.upvotes == 1) {
            // An empty suffix gives the singular form for exactly 1 upvote, while 2 or more pass
            // "s" for the plural.
            expandedMediaBinding?.tvLikesCount?.text =
                activity?.getString(R.string.number_likes, music.upvotes, "")

            expandedMediaBinding?.tvLikesCount?.visibility = View.VISIBLE
        } else if (music.upvotes >= 2) {
            expandedMediaBinding?.tvLikesCount?.text =
                activity?.getString(R.string.number_likes, music.upvotes, "s")
            expandedMediaBinding?.tvLikesCount?.visibility = View.VISIBLE
        } else {
            expandedMediaBinding?.tvLikesCount?.text = ""
            expandedMediaBinding?.tvLikesCount?.visibility = View.GONE
        }
    } else {
        expandedMediaBinding?.tvLikesCount?.text = ""
        expandedMediaBinding?.tvLikesCount?.visibility = View.GONE
    }
}
