/*
 * Moves the icons from dislike to like: like icon opaque, dislike dimmed, tags set to LIKED/NONE,
 * then likeSong, undislikeSong and restoreLikeCounter run.
 */
package com.drasaRa

import com.renlelix.common.SONG_STATUS
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.roommodels.Music

/** Change like/image backgrounds accordingly **/
internal fun MusicViewHolder.likeOverDislike(item: Music, likedSong: LikedSongs) {
	imgLike.alpha = 1f
	imgDisLike.alpha = 0.25f
	imgLike.tag = SONG_STATUS.LIKED
	imgDisLike.tag = SONG_STATUS.NONE
	likeSong(item)
	undislikeSong()
	restoreLikeCounter(likedSong)
}
