/*
 * Shows a song's server upvote total when no stored vote applies, and resets both vote tags
 * whenever it hides the count. onResumeLikes calls it on the main thread when the song has no id
 * or no stored vote.
 */
package com.zalnevan.ui.player

import android.view.View
import com.peakradio.R
import com.renlelix.common.enums.FeatureStatus
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.roommodels.Music

fun PlayerFragment.showUpvotesCount(currentPlayingSong: Music) {
    // The count is hidden when upvotes are zero or less, or when the song-likes flag does not
    // match the enabled value exactly, since the comparison is case-sensitive.
    if (currentPlayingSong.upvotes <= 0 || !SettingsDataManager.appData?.featuresSongLikes.equals(FeatureStatus.ENABLED.value, false)) {
        fragmentPlayerBinding.tvLikesCount.let {
            it.text = ""
            it.visibility = View.GONE
        }
        fragmentPlayerBinding.imgDisLike.tag = null
        fragmentPlayerBinding.imgLike.tag = null
        return
    }

    fragmentPlayerBinding.tvLikesCount.visibility = View.VISIBLE
    // Only positive totals get here. 1 uses an empty suffix and 7 uses "s".
    when (currentPlayingSong.upvotes) {
        1 -> {
            fragmentPlayerBinding.tvLikesCount.text = getString(R.string.number_likes, currentPlayingSong.upvotes, "")
            fragmentPlayerBinding.tvLikesCount.visibility = View.VISIBLE
        }
        in 2..Int.MAX_VALUE -> {
            fragmentPlayerBinding.tvLikesCount.text = requireContext().getString(R.string.number_likes, currentPlayingSong.upvotes, "s")
            fragmentPlayerBinding.tvLikesCount.visibility = View.VISIBLE
        }
        else -> {
            fragmentPlayerBinding.tvLikesCount.text = ""
            fragmentPlayerBinding.tvLikesCount.visibility = View.GONE
        }
    }
}
