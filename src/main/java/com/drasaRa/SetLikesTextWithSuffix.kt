package com.drasaRa

import android.view.View
import com.peakradio.R
import com.renlelix.common.roommodels.Music
import kotlin.jvm.internal.Ref

internal fun MusicViewHolder.setLikesTextWithSuffix(item: Music, valueToAdd: Ref.IntRef) {
	// Same count as setLikesText, but passes "s" as the suffix.
	tvLikes.text = res.getString(R.string.number_likes, item.upvotes + valueToAdd.element, "s")
	tvLikes.visibility = View.VISIBLE
}
