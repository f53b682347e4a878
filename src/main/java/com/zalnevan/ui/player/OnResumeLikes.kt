package com.zalnevan.ui.player

import com.renlelix.common.roommodels.Music
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The lookup runs on the caller's dispatcher, and every view change switches to Main.
 */
suspend fun PlayerFragment.onResumeLikes(currentPlayingSong: Music) {
    val currentTrackId = currentPlayingSong.songId
    // Without a song id no vote can be looked up, so only server upvotes are shown.
    if (currentTrackId == null) {
        withContext(Dispatchers.Main) {
            showUpvotesCount(currentPlayingSong)
        }
        return
    }

    val likedSong = activity?.tabBarViewModel?.getLikedSongsList(currentTrackId)

    // This is null when there is no stored vote, or when activity or view model is missing: the
    // server's upvotes are shown alone.
    if (likedSong == null) {
        withContext(Dispatchers.Main) {
            showUpvotesCount(currentPlayingSong)
        }
        return
    }

    withContext(Dispatchers.Main) {
        applyLikedSongState(likedSong, currentPlayingSong)
    }
}
