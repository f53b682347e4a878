/*
 * Removes the current track's liked entry and resets the buttons, doing UI work on the main
 * dispatcher.
 */
package com.zalnevan.ui.expanded

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ExpandedMediaFragment.updateLikeButtonRemoveLiked() {
    val tabBarViewModel = activity?.tabBarViewModel
    val likedSong = tabBarViewModel?.getLikedSongsList(
            expandedViewModel?.currentTrack?.songId.toString())
    // With no stored liked entry only the tags are cleared; opacity stays unchanged.
    if (likedSong == null) {
        withContext(Dispatchers.Main) {
            resetLikeButtonTags()
        }
        return
    }
    expandedViewModel?.requestRemoveLikedSong(likedSong)
    withContext(Dispatchers.Main) { updateLikeButtonMainUi() }
}
