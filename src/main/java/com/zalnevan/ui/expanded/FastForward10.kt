/*
 * Asks the media service's session callback to fast-forward, doing nothing if either is null.
 */
package com.zalnevan.ui.expanded

import com.renlelix.common.mediaService

internal fun fastForward10() {
    mediaService?.callbackCompat?.onFastForward()
}
