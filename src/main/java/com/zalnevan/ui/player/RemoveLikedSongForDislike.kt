/*
 * Removes the current track's liked-song record; only on success does it send a thumbs-down rating
 * to the media session and refresh the dislike alpha on the main thread.
 */
package com.zalnevan.ui.player

import android.support.v4.media.RatingCompat
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.mediaService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PlayerFragment.removeLikedSongForDislike() {
    // A null songId becomes the string "null"; with no matching record the call ends here.
    val likedSong = activity?.tabBarViewModel
        ?.getLikedSongsList(playerViewModel.currentTrack?.songId.toString())
        ?: return

    val removeResult =
        playerViewModel.requestRemoveLikedSong(likedSong)

    if (removeResult == ResultStatus.Success) {

        mediaService?.callbackCompat?.onSetRating(RatingCompat.newThumbRating(false))
        withContext(Dispatchers.Main) {
            DisLikeAlphaUpdater(this@removeLikedSongForDislike).update()
        }
    }
}
