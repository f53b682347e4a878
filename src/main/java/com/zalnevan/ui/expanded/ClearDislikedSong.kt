/*
 * Clears the dislike on the current track by finding it among the tab bar's liked songs and asking
 * the view model to remove it if the view model has that entry stored. A missing activity, view
 * model or liked song ends it early, with the icons left as they are.
 */
package com.zalnevan.ui.expanded

import com.converters.convertToLikedSong
import com.renlelix.common.validateCartId

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun clearDislikedSong(fragment: ExpandedMediaFragment) {
    val activity = fragment.activity ?: return
    val tabBarViewModel = activity.tabBarViewModel ?: return
    // A missing track is looked up as the string "null"
    val songPk = fragment.expandedViewModel?.currentTrack?.songId.toString()
    val likedSong = tabBarViewModel.getLikedSongsList(songPk) ?: return
    val storedSong = fragment.expandedViewModel?.getLikedSong(likedSong.songId)
    // A null conversion also skips the request.
    if (storedSong != null) {
        fragment.expandedViewModel?.currentTrack?.let { currentTrack ->
            convertToLikedSong(currentTrack, validateCartId())?.let {
                fragment.expandedViewModel?.requestRemoveDislikedSong(it)
            }
        }
    }
    // Reached whether or not a removal was requested; both icons go back to full opacity on the
    // main thread.
    withContext(Dispatchers.Main) {
        fragment.expandedMediaBinding?.imgLike?.alpha = 1f
        fragment.expandedMediaBinding?.imgDisLike?.alpha = 1f
    }
}
