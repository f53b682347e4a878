package com.zalnevan.ui.expanded

import com.renlelix.common.currentItem
import com.renlelix.common.mediaService

class Back10ButtonRewinder {
    /**
     * Without a media service or callback, this does nothing.
     */
    suspend fun run() {
        // Rewinding is skipped while an episode is playing
        if (currentItem.description.mediaId != "Episode Details") mediaService?.callbackCompat?.run {
            onRewind()
        }
    }
}
