/*
 * Skips playback to the previous item, and does nothing when the service or its player holder is
 * null.
 */
package com.zalnevan.ui.expanded

import com.renlelix.common.mediaService

fun skipPreviousRoutine() {
    mediaService?.playerHolder?.skipPreviousPlaying()
}
