/*
 * Tints the dislike icon back to the default text color, switching to the main thread to touch the
 * view.
 */
package com.drasaRa

import android.graphics.Color
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.AppSettings

suspend fun MusicViewHolder.undislikeSongColor(settings: AppSettings) {
    //Not disliked
    withContext(Dispatchers.Main) {
        // Color.parseColor throws IllegalArgumentException if this setting is not a parseable
        // color string.
        imgDisLike.setColorFilter(Color.parseColor(settings.generalDefaultTextColor))
    }
}
