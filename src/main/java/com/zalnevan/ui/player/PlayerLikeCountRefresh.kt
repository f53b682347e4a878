/*
 * Shows or hides the player's like-count label from a song's upvotes and the song-likes feature
 * setting. The label appears only when upvotes is positive and the setting matches the enabled
 * value; every other path clears its text and hides it.
 */
package com.zalnevan.ui.player

import android.view.View
import com.peakradio.R
import com.renlelix.common.enums.FeatureStatus
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.roommodels.Music

internal fun playerLikeCountRefresh(music: Music, fragment: PlayerFragment) {
    if (music.upvotes > 0) {
        // The match is case-sensitive because ignoreCase is false.
        if (SettingsDataManager.appData?.featuresSongLikes.equals(FeatureStatus.ENABLED.value, false)){
            fragment.fragmentPlayerBinding.tvLikesCount.visibility = View.VISIBLE
            when {
                music.upvotes == 1 -> {
                    // number_likes receives the count and a suffix: 1 upvote passes an empty
                    // suffix, while 4 upvotes take the next branch and pass "s".
                    fragment.fragmentPlayerBinding.tvLikesCount.text = fragment.getString(R.string.number_likes, music.upvotes, "")
                    fragment.fragmentPlayerBinding.tvLikesCount.visibility = View.VISIBLE
                }
                music.upvotes in 2..Int.MAX_VALUE -> {
                    fragment.fragmentPlayerBinding.tvLikesCount.text = fragment.getString(R.string.number_likes, music.upvotes, "s")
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
