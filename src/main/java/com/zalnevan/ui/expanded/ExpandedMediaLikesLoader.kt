/*
 * Chooses which likes view to draw: a song with no id goes to showLikesState, a stored liked-song
 * record goes to updateLikeState, and anything else goes to showLikesCount.
 */
package com.zalnevan.ui.expanded

import android.annotation.SuppressLint
import com.renlelix.common.roommodels.Music
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@SuppressLint("SetTextI18n")
suspend fun ExpandedMediaFragment.loadLikes(music: Music) {
    val songId = music.songId ?: run {
        withContext(Dispatchers.Main) { this@loadLikes.showLikesState(music) }
        return
    }

    val tabBarViewModel = activity?.tabBarViewModel
    // This lookup runs in the caller's context. A null activity or view model also yields null and
    // leads to showLikesCount.
    val likedSong = tabBarViewModel?.getLikedSongsList(songId)

    if (likedSong != null) {
        withContext(Dispatchers.Main) {
            updateLikeState(likedSong, music)
        }
    } else {
        withContext(Dispatchers.Main) {
            this@loadLikes.showLikesCount(music)
        }
    }
}
