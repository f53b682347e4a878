/*
 * Gives the same disliked display and holder updates as ResetLikeStateAction. The only difference
 * is that the counter record is built from the Music item, for use when no stored liked song is
 * available.
 */
package com.drasaRa

import com.converters.convertToLikedSong
import com.renlelix.common.SONG_STATUS
import com.renlelix.common.roommodels.Music
import com.renlelix.common.validateCartId

internal class ResetLikeStateFromItemAction(
    private val holder: MusicViewHolder,
    private val music: Music,
) {
    operator fun invoke() {
        holder.imgDisLike.setTag(SONG_STATUS.DISLIKED)
        holder.imgLike.setTag(SONG_STATUS.NONE)
        holder.imgDisLike.alpha = 1.0f
        holder.imgLike.alpha = 0.25f
        holder.disLikeSong()
        holder.unlikeSong()
        holder.restoreLikeCounter(
            convertToLikedSong(music, validateCartId())
        )
    }
}
