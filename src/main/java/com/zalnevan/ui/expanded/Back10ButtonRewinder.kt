/*
 * Passes a rewind request to the media service callback, if one exists.
 */
package com.zalnevan.ui.expanded

import com.renlelix.common.mediaService

class Back10ButtonRewinder {
    suspend fun run() {
        mediaService?.callbackCompat?.run {
            onRewind()
        }
    }
}
