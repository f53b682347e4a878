/*
 * Like setLikesText but passes "s" as the second format argument; upvotes 4 with valueToAdd 1
 * shows 5.
 */
package com.drasaRa

import android.view.View
import com.peakradio.R
import com.renlelix.common.roommodels.Music

internal fun MusicViewHolder.setLikesTextWithSuffix(item: Music, valueToAdd: Int) {
	tvLikes.text = res.getString(R.string.number_likes, item.upvotes + valueToAdd, "s")
	tvLikes.visibility = View.VISIBLE
}
