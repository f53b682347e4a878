/*
 * Dims the dislike icon, tags the like icon LIKED, then calls likeSong with the item.
 */
package com.drasaRa

import com.renlelix.common.SONG_STATUS
import com.renlelix.common.roommodels.Music

/** Change like/image backgrounds accordingly **/
internal fun MusicViewHolder.likeAndDimDislike(item: Music) {
	imgDisLike.alpha = 0.25f
	imgLike.tag = SONG_STATUS.LIKED
	likeSong(item)
}
