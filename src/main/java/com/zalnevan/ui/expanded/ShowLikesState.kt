/*
 * Sets the likes label from the upvote count in the same way as showLikesCount. When the label is
 * hidden, it also clears the vote tags on both icons. The loader uses this for songs without an
 * id, so no earlier vote tag stays attached to the icons.
 */
package com.zalnevan.ui.expanded

import android.annotation.SuppressLint
import android.view.View
import com.peakradio.R
import com.renlelix.common.enums.FeatureStatus
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.roommodels.Music

@SuppressLint("SetTextI18n")
fun ExpandedMediaFragment.showLikesState(music: Music) {
    if (music.upvotes > 0 && SettingsDataManager
            .appData?.featuresSongLikes == FeatureStatus.ENABLED.value
    ) {
        expandedMediaBinding?.tvLikesCount?.visibility = View.VISIBLE
        when {
            // With 1 upvote the second format argument is empty, while with 3 it is "s".
            music.upvotes == 1 -> {
                expandedMediaBinding?.tvLikesCount?.text =
                    activity?.getString(R.string.number_likes, music.upvotes, "")
                expandedMediaBinding?.tvLikesCount?.visibility = View.VISIBLE
            }
            music.upvotes >= 2 -> {
                expandedMediaBinding?.tvLikesCount?.text =
                    activity?.getString(R.string.number_likes, music.upvotes, "s")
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

        // Tags are cleared only in this branch, so a positive count with the feature enabled keeps
        // whatever tags the icons already hold.
        expandedMediaBinding?.imgDisLike?.tag = null
        expandedMediaBinding?.imgLike?.tag = null
    }
}
