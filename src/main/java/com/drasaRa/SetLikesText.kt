/*
 * Shows upvotes plus valueToAdd in tvLikes and makes it visible; upvotes 10 with valueToAdd -1
 * shows 9.
 */
package com.drasaRa

import android.view.View
import com.peakradio.R
import com.renlelix.common.roommodels.Music

internal fun MusicViewHolder.setLikesText(item: Music, valueToAdd: Int) {
	tvLikes.text = res.getString(R.string.number_likes, item.upvotes + valueToAdd, "")
	tvLikes.visibility = View.VISIBLE
}
