/*
 * Unlikes the current track by looking it up among the tab bar's liked songs and asking the view
 * model to remove it. Only on success does it send a thumbs-down rating to the media service and
 * dim the like icon while the dislike icon stays fully opaque.
 */
package com.zalnevan.ui.expanded

import android.support.v4.media.RatingCompat

import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.mediaService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun removeCurrentLikedSong(fragment: ExpandedMediaFragment) {
    val activity = fragment.activity ?: return
    val tabBarViewModel = activity.tabBarViewModel ?: return
    // A missing track is looked up as the string "null"
    val songId = fragment.expandedViewModel?.currentTrack?.songId.toString()
    val likedSong = tabBarViewModel.getLikedSongsList(songId) ?: return
    // A null view model or any non-Success status leaves the rating and icons unchanged.
    when (fragment.expandedViewModel?.requestRemoveLikedSong(likedSong)) {
        ResultStatus.Success -> {
            mediaService?.callbackCompat?.onSetRating(RatingCompat.newThumbRating(false))
            withContext(Dispatchers.Main) {
                fragment.expandedMediaBinding?.imgLike?.alpha = 0.25f
                fragment.expandedMediaBinding?.imgDisLike?.alpha = 1f
            }
        }
        else -> Unit
    }
}
