/*
 * Shows the like counter as if the current user's like were already added, then tints the like
 * icon with the accent colour from the app settings. The colour is re-applied every time the
 * settings flow emits a value.
 */
package com.drasaRa

import android.graphics.Color
import android.view.View
import com.peakradio.R
import com.renlelix.common.roommodels.Music
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest

internal suspend fun MusicViewHolder.showOwnLike(item: Music) {
    // One is added to the stored count, so a song with 0 upvotes shows "1" with no suffix, and
    // only a stored -1 hides the label.
    val upvote = item.upvotes + 1
    when (upvote) {
        0 -> {
            tvLikes.text = ""
            tvLikes.visibility = View.GONE
        }

        1 -> {
            tvLikes.text = res.getString(R.string.number_likes, item.upvotes + 1, "")
            tvLikes.visibility = View.VISIBLE
        }

        else -> {
            tvLikes.text = res.getString(R.string.number_likes, item.upvotes + 1, "s")
            tvLikes.visibility = View.VISIBLE
        }
    }

    // The settings flow is collected on IO, and each colour is set on Main; collectLatest drops a
    // pending recolour when newer settings arrive, and this call returns only after the flow
    // completes.
    withContext(Dispatchers.IO) {
        appSettingsDataStoreManager
            .getAppSettingsFromDataStore()
            .collectLatest {
                withContext(Dispatchers.Main) {
                    imgLike.setColorFilter(Color.parseColor(it.generalAccentColor))
                }
            }
    }
}
