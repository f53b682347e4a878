/*
 * Renders the likes counter from the view model's current track, with no settings check: a count
 * of 1 gives singular text, 2 or more gives plural text, and anything else hides the label.
 */
package com.zalnevan.ui.player

import android.view.View
import com.peakradio.R

class UpdateLikesCounterTrackAction(
    private val playerFragment: PlayerFragment
) {

    suspend operator fun invoke() {

        // The track's count, as the station's list gives it. A missing track makes
        // this null, and the counter is hidden.
        val upvotes = playerFragment.playerViewModel.currentTrack?.upvotes

        // Comparing a nullable Int with 1 is false for null, so a missing track falls through to
        // the hidden case.
        if (upvotes == 1) {

            playerFragment.fragmentPlayerBinding.tvLikesCount.visibility = View.VISIBLE
            playerFragment.fragmentPlayerBinding.tvLikesCount.text =
                playerFragment.getString(
                    R.string.number_likes,
                    playerFragment.playerViewModel.currentTrack?.upvotes,
                    ""
                )
        } else if (upvotes != null && upvotes >= 2) {
            // The null check before the comparison lets the count be compared with 2; for example,
            // 5 shows as 5 with "s".
            playerFragment.fragmentPlayerBinding.tvLikesCount.visibility = View.VISIBLE
            playerFragment.fragmentPlayerBinding.tvLikesCount.text =
                playerFragment.getString(
                    R.string.number_likes,
                    playerFragment.playerViewModel.currentTrack?.upvotes,
                    "s"
                )
        } else {
            playerFragment.fragmentPlayerBinding.tvLikesCount.visibility = View.GONE
            playerFragment.fragmentPlayerBinding.tvLikesCount.text = ""
        }
    }
}
