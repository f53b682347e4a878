package com.zalnevan.ui.expanded

import android.view.View
import com.peakradio.R

/**
 * Shows the like count of the current track including the new local like.
 */
fun ExpandedMediaFragment.updateLikesCounterTrackRoutine() {
    // Null when the view model, track or upvotes is missing; e.g. 0 upvotes gives 1, the singular
    // form.
    val nextNumberOfLikes = expandedViewModel?.currentTrack?.upvotes?.plus(1)
    if (nextNumberOfLikes == 1) {
        expandedMediaBinding?.tvLikesCount?.visibility = View.VISIBLE
        expandedMediaBinding?.tvLikesCount?.text = activity?.getString(
            R.string.number_likes,
            expandedViewModel?.currentTrack?.upvotes?.plus(1),
            ""
        )
    } else
        if(nextNumberOfLikes != null) {
            // Below 2 here means below 1, since 1 was handled above; the label is hidden.
            if (nextNumberOfLikes >= 2) {

                this.expandedMediaBinding?.tvLikesCount?.visibility = View.VISIBLE
                this.expandedMediaBinding?.tvLikesCount?.text =
                    activity?.getString(R.string.number_likes, expandedViewModel?.currentTrack?.upvotes?.plus(1), "s")
            } else {
                this.expandedMediaBinding?.tvLikesCount?.visibility = View.GONE
                this.expandedMediaBinding?.tvLikesCount?.text = ""
            }
        } else {
            this.expandedMediaBinding?.tvLikesCount?.visibility = View.GONE
            this.expandedMediaBinding?.tvLikesCount?.text = ""

        }
}
