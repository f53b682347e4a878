/*
 * Forwards a rewind to the media service's callback, when one exists.
 */
package com.zalnevan.ui.player

import com.renlelix.common.mediaService

class Back10Rewinder {

    suspend fun rewind() {
        mediaService?.callbackCompat?.onRewind()
    }
}
