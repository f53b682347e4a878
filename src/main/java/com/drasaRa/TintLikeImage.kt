/*
 * Tags the like icon LIKED and tints it with the settings accent color via Color.parseColor.
 */
package com.drasaRa

import android.graphics.Color
import com.renlelix.common.SONG_STATUS
import unnamed.AppSettings

internal fun MusicViewHolder.tintLikeImage(appSettings: AppSettings) {
	imgLike.tag = SONG_STATUS.LIKED
	imgLike.setColorFilter(Color.parseColor(appSettings.generalAccentColor))
}
