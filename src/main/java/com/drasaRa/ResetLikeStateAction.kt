/*
 * Shows the row as disliked, with tags and alpha to match. It then runs the holder's dislike and
 * unlike updates and restores the counter from the stored liked song.
 */
package com.drasaRa

import com.renlelix.common.SONG_STATUS
import com.renlelix.common.roommodels.LikedSongs

internal class ResetLikeStateAction(
    private val holder: MusicViewHolder,
    private val likedSong: LikedSongs,
) {
    operator fun invoke() {
        holder.imgDisLike.setTag(SONG_STATUS.DISLIKED)
        holder.imgLike.setTag(SONG_STATUS.NONE)
        holder.imgDisLike.alpha = 1.0f
        holder.imgLike.alpha = 0.25f
        holder.disLikeSong()
        holder.unlikeSong()
        holder.restoreLikeCounter(likedSong)
    }
}
