/*
 * True only if the player exists and isn't playing; any null yields false.
 */
package com.zalnevan.ui.expanded

import com.renlelix.common.mediaService

internal suspend fun ExpandedMediaFragment.isPlayerNotPlaying(): Boolean {
    return mediaService?.playerHolder?.player?.isPlaying == false
}
