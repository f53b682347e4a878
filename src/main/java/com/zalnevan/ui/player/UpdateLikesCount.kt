/*
 * Redraws the likes count from a bare total that may be null, rather than from a song, and leaves
 * the vote icons and their tags as they are.
 */
package com.zalnevan.ui.player

import android.view.View
import com.peakradio.R
import com.renlelix.common.enums.FeatureStatus
import com.renlelix.common.objects.SettingsDataManager

fun PlayerFragment.updateLikesCount(like: Int?) {
    // The count stays available if either the likes flag or the dislikes flag is enabled. Only
    // when both are off is it hidden.
    if (!SettingsDataManager.appData?.featuresSongLikes.equals(FeatureStatus.ENABLED.value,false)
        && !SettingsDataManager.appData?.featuresSongDislikes.equals(FeatureStatus.ENABLED.value,false)
    ) {
        fragmentPlayerBinding.tvLikesCount.text = ""
        fragmentPlayerBinding.tvLikesCount.visibility = View.GONE
        return
    }
    // A null, zero or negative total falls to the last branch and hides the view. 1 gets no suffix
    // and 4 gets "s".
    if (like == 1) {
        fragmentPlayerBinding.tvLikesCount.text = getString(R.string.number_likes, like, "")
        fragmentPlayerBinding.tvLikesCount.visibility = View.VISIBLE
    } else if (like in 2..Int.MAX_VALUE) {
        fragmentPlayerBinding.tvLikesCount.text = getString(R.string.number_likes, like, "s")
        fragmentPlayerBinding.tvLikesCount.visibility = View.VISIBLE
    } else {
        fragmentPlayerBinding.tvLikesCount.text = ""
        fragmentPlayerBinding.tvLikesCount.visibility = View.GONE
    }
}
