package com.zalnevan.ui.expanded

import android.annotation.SuppressLint
import android.view.View
import com.peakradio.R
import com.renlelix.common.roommodels.Music

@SuppressLint("SetTextI18n")
fun ExpandedMediaFragment.showLikesCount(music: Music) {
    // Unlike showLikesState, this ignores the song-likes feature flag and always passes the plural
    // "s", even for one like.
    if (music.upvotes > 0) {
        expandedMediaBinding?.tvLikesCount?.visibility = View.VISIBLE
        expandedMediaBinding?.tvLikesCount?.text = activity?.getString(
            R.string.number_likes,
            music.upvotes,
            "s"
        )
    } else {
        expandedMediaBinding?.tvLikesCount?.text = ""
        expandedMediaBinding?.tvLikesCount?.visibility = View.GONE
    }
}
