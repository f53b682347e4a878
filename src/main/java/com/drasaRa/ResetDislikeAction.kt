/*
 * Clears a dislike: shows the like image at full opacity, tags dislike NONE, then calls
 * undislikeSong.
 */
package com.drasaRa

import com.renlelix.common.SONG_STATUS

internal class ResetDislikeAction(
    private val holder: MusicViewHolder,
) {
    operator fun invoke() {
        holder.imgLike.alpha = 1.0f
        holder.imgDisLike.setTag(SONG_STATUS.NONE)
        holder.undislikeSong()
    }
}
