package com.zalnevan.ui.player

import com.renlelix.common.getCurrentItem
import com.renlelix.common.mediaService

class Back10Rewinder {

    suspend fun rewind() {
        // Rewind is skipped while the episode details item is current.
        if (getCurrentItem().description.mediaId != "Episode Details"
        ) {
            mediaService?.callbackCompat?.onRewind()
        }
    }
}
