/*
 * Same icon and tag changes as likeOverDislike, calling likeSong and undislikeSong but not
 * restoreLikeCounter.
 */
package com.drasaRa

import com.renlelix.common.SONG_STATUS
import com.renlelix.common.roommodels.Music

/** Change like/image backgrounds accordingly **/
internal fun MusicViewHolder.likeOverDislikeNoCounter(item: Music) {
	imgLike.alpha = 1f
	imgDisLike.alpha = 0.25f
	imgLike.tag = SONG_STATUS.LIKED
	imgDisLike.tag = SONG_STATUS.NONE
	likeSong(item)
	undislikeSong()
}
