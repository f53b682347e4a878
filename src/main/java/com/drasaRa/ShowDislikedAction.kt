/*
 * Dims the like image, tags dislike DISLIKED and calls disLikeSong, leaving the like tag
 * unchanged.
 */
package com.drasaRa

import com.renlelix.common.SONG_STATUS

internal class ShowDislikedAction(
    private val holder: MusicViewHolder,
) {
    operator fun invoke() {
        holder.imgLike.alpha = 0.25f
        holder.imgDisLike.setTag(SONG_STATUS.DISLIKED)
        holder.disLikeSong()
    }
}
