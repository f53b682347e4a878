package com.zalnevan.ui.expanded

import android.view.View
import com.peakradio.R

/**
 * Shows the like count of the current track, as the station's list counts it.
 */
fun ExpandedMediaFragment.updateLikesCounterTrackRoutine() {
    // Null when the view model, track or upvotes is missing; e.g. 1 upvote gives the singular form.
    val nextNumberOfLikes = expandedViewModel?.currentTrack?.upvotes
    if (nextNumberOfLikes == 1) {
        expandedMediaBinding?.tvLikesCount?.visibility = View.VISIBLE
        expandedMediaBinding?.tvLikesCount?.text = activity?.getString(
            R.string.number_likes,
            expandedViewModel?.currentTrack?.upvotes,
            ""
        )
    } else
        if(nextNumberOfLikes != null) {
            // Below 2 here means below 1, since 1 was handled above; the label is hidden.
            if (nextNumberOfLikes >= 2) {

                this.expandedMediaBinding?.tvLikesCount?.visibility = View.VISIBLE
                this.expandedMediaBinding?.tvLikesCount?.text =
                    activity?.getString(R.string.number_likes, expandedViewModel?.currentTrack?.upvotes, "s")
            } else {
                this.expandedMediaBinding?.tvLikesCount?.visibility = View.GONE
                this.expandedMediaBinding?.tvLikesCount?.text = ""
            }
        } else {
            this.expandedMediaBinding?.tvLikesCount?.visibility = View.GONE
            this.expandedMediaBinding?.tvLikesCount?.text = ""

        }
}
