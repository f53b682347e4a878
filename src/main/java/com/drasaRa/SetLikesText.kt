package com.drasaRa

import android.view.View
import com.peakradio.R
import com.renlelix.common.roommodels.Music
import kotlin.jvm.internal.Ref

internal fun MusicViewHolder.setLikesText(item: Music, valueToAdd: Ref.IntRef) {
	// Count is upvotes plus valueToAdd, e.g. 4 + 1 shows 5.
	tvLikes.text = res.getString(R.string.number_likes, item.upvotes + valueToAdd.element, "")
	tvLikes.visibility = View.VISIBLE
}
