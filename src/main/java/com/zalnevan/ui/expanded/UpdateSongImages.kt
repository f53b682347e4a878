/*
 * Downloads the song artwork as a bitmap and, when it is non-null, applies backdrop and artwork on
 * the main thread.
 */
package com.zalnevan.ui.expanded

import com.renlelix.common.getBitmapFromURL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ExpandedMediaFragment.updateSongImages(imageLatest: String?) {
    getBitmapFromURL(imageLatest)?.let {
        withContext(Dispatchers.Main) {
            applySongImages(it, imageLatest)
        }
    }
}
