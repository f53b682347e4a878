/*
 * Renders the player's likes counter from a stored liked-song record, but only when the app
 * settings switch that feature on. Invoke checks the flag first, then picks one of three outcomes
 * from the stored count: singular text, plural text, or an empty hidden label. It changes views on
 * the fragment's binding, so it must run on the main thread.
 */
package com.zalnevan.ui.player

import android.view.View
import com.peakradio.R
import com.renlelix.common.enums.FeatureStatus
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.roommodels.LikedSongs

class UpdateLikesCounterSettingsAction(
    private val likedSong: LikedSongs,
    private val playerFragment: PlayerFragment
) {

    suspend operator fun invoke() {

        // featuresSongLikes is read through a safe call, so this is Kotlin's nullable equals,
        // which is false when appData or the field is null; missing settings therefore hide the
        // counter.
        if (SettingsDataManager.appData?.featuresSongLikes.equals(
                FeatureStatus.ENABLED.value
            )
        ) {
            // The stored count already holds the current user's own like.
            val upvotes = likedSong.upvotes

            // The second format argument is the plural suffix. For example, upvotes 1 gives an
            // empty suffix; upvotes 3 gives 3 with "s".
            if (upvotes == 1) {

                playerFragment.fragmentPlayerBinding.tvLikesCount.visibility = View.VISIBLE
                playerFragment.fragmentPlayerBinding.tvLikesCount.text =
                    playerFragment.getString(
                        R.string.number_likes,
                        upvotes,
                        ""
                    )
            } else if (upvotes >= 2) {
                playerFragment.fragmentPlayerBinding.tvLikesCount.visibility = View.VISIBLE
                playerFragment.fragmentPlayerBinding.tvLikesCount.text =
                    playerFragment.getString(
                        R.string.number_likes,
                        upvotes,
                        "s"
                    )
            } else {
                // Zero or negative counts both hide the label and blank its text.
                playerFragment.fragmentPlayerBinding.tvLikesCount.visibility = View.GONE
                playerFragment.fragmentPlayerBinding.tvLikesCount.text = ""
            }
        } else {
            playerFragment.fragmentPlayerBinding.tvLikesCount.visibility = View.GONE
            playerFragment.fragmentPlayerBinding.tvLikesCount.text = ""
        }
    }
}
