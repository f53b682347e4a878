/*
 * Sets the like counter on a view holder from a stored liked song, hiding the label at zero and
 * adding an "s" suffix for any count other than one.
 */
package com.drasaRa

import android.view.View
import com.peakradio.R
import com.renlelix.common.roommodels.LikedSongs

internal fun MusicViewHolder.restoreLikeCounterAction(likedSong: LikedSongs?) {
    // A null song or null count matches neither 0 nor 1, so it falls to the else branch, as do
    // negative counts.
    when (likedSong?.upvotes) {
        0 -> {
            tvLikes.text = ""
            tvLikes.visibility = View.GONE
        }

        1 -> {
            tvLikes.text = res.getString(R.string.number_likes, likedSong.upvotes, "")
            tvLikes.visibility = View.VISIBLE
        }

        else -> {
            tvLikes.text = res.getString(R.string.number_likes, likedSong?.upvotes, "s")
            tvLikes.visibility = View.VISIBLE
        }
    }
}
