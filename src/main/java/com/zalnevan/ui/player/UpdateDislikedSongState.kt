/*
 * Removes the current track's disliked entry when a liked-song record exists for it, then restores
 * both vote buttons to full opacity on the main thread.
 */
package com.zalnevan.ui.player

import com.converters.convertToLikedSong
import com.renlelix.common.validateCartId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PlayerFragment.updateDislikedSongState() {
    // Without a record the function returns here, so the opacity reset below is skipped too.
    val likedSong = activity?.tabBarViewModel
        ?.getLikedSongsList(playerViewModel.currentTrack?.songId.toString())
        ?: return

    // remove the disliked song
    playerViewModel.getLikedSong(likedSong.songId)?.let {
        playerViewModel.currentTrack?.let { track ->
            convertToLikedSong(
                song = track,
                validateCartId()
            )?.let { dislikedSong ->
                playerViewModel.requestRemoveDislikedSong(dislikedSong)
            }
        }
    }

    withContext(Dispatchers.Main) {
        fragmentPlayerBinding.imgLike.alpha = 1f
        fragmentPlayerBinding.imgDisLike.alpha = 1f
    }
}
