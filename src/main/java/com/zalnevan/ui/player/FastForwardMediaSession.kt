/*
 * Asks the media service's session callback to fast-forward; skipped when either is null.
 */
package com.zalnevan.ui.player

import com.renlelix.common.mediaService

internal fun fastForwardMediaSession() {
    mediaService?.callbackCompat?.onFastForward()
}
