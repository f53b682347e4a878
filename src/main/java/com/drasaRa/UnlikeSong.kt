/*
 * Restores the dislike icon to full opacity, sets the like tag to NONE, then calls unlikeSong()
 * and restoreLikeCounter.
 */
package com.drasaRa

import com.renlelix.common.SONG_STATUS
import com.renlelix.common.roommodels.LikedSongs

/** Change like/image backgrounds accordingly **/
internal fun MusicViewHolder.unlikeSong(likedSong: LikedSongs) {
	imgDisLike.alpha = 1f
	imgLike.tag = SONG_STATUS.NONE
	unlikeSong()
	restoreLikeCounter(likedSong)
}
