/*
 * Restores both rating buttons to full opacity when the playing item's title equals the view
 * model's current song name, including when both are null.
 */
package com.zalnevan.ui.expanded

import com.renlelix.common.currentItem

fun ExpandedMediaFragment.updateCurrentTrackButtonStatus() {
    if (currentItem.description.title == expandedViewModel?.currentTrack?.songName) {
        expandedMediaBinding?.imgDisLike?.alpha = 1.0f
        expandedMediaBinding?.imgLike?.alpha = 1.0f
    }
}
