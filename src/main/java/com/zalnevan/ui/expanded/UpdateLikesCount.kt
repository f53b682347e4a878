/*
 * Sets the vote-count label from a total, hiding it when voting is switched off or there are no
 * votes to show.
 */
package com.zalnevan.ui.expanded

import androidx.core.view.isVisible
import com.peakradio.R
import com.renlelix.common.enums.FeatureStatus
import com.renlelix.common.objects.SettingsDataManager

internal fun ExpandedMediaFragment.updateLikesCount(totalVotes: Int?) {
    when {
        // The label stays hidden unless song likes or song dislikes is enabled in the app
        // settings.
        SettingsDataManager.appData?.featuresSongLikes != FeatureStatus.ENABLED.value && SettingsDataManager.appData?.featuresSongDislikes != FeatureStatus.ENABLED.value -> {
            expandedMediaBinding?.tvLikesCount?.text = ""
            expandedMediaBinding?.tvLikesCount?.isVisible = false
        }

        // The string gets an empty suffix for one vote and "s" for two or more, so 1 reads as
        // singular and 5 as plural.
        totalVotes == 1 -> {
            expandedMediaBinding?.tvLikesCount?.text = activity?.getString(
                R.string.number_likes, totalVotes, ""
            )
            expandedMediaBinding?.tvLikesCount?.isVisible = true
        }

        totalVotes != null && totalVotes in 2..Int.MAX_VALUE -> {
            expandedMediaBinding?.tvLikesCount?.text = activity?.getString(
                R.string.number_likes, totalVotes, "s"
            )
            expandedMediaBinding?.tvLikesCount?.isVisible = true
        }

        else -> {
            // Null, zero or negative totals reach this branch and hide the label.
            expandedMediaBinding?.tvLikesCount?.text = ""
            expandedMediaBinding?.tvLikesCount?.isVisible = false
        }
    }

}
