/*
 * Tags the dislike icon DISLIKED and tints it with the settings accent color, parsed by
 * Color.parseColor.
 */
package com.drasaRa

import android.graphics.Color
import com.renlelix.common.SONG_STATUS
import unnamed.AppSettings

internal fun MusicViewHolder.tintDislikeImage(appSettings: AppSettings) {
	imgDisLike.tag = SONG_STATUS.DISLIKED
	imgDisLike.setColorFilter(Color.parseColor(appSettings.generalAccentColor))
}
