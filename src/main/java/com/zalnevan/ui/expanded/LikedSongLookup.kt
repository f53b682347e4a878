/*
 * Fetches the track's liked-song record, then on the main dispatcher either updates the likes
 * count when no record exists or applies the stored vote.
 */
package com.zalnevan.ui.expanded

import com.renlelix.common.roommodels.Music
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ExpandedMediaFragment.likedSongLookup(music: Music) {
    // A null song id also takes the null branch.
    when (val likedSong = music.songId?.let { activity?.tabBarViewModel?.getLikedSongsList(it) }) {
        null -> {
            withContext(Dispatchers.Main) {
                likesCountUpdate(music)
            }
        }

        else -> {
            withContext(Dispatchers.Main) {
                applyVoteState(likedSong, music, this@likedSongLookup)
            }
        }
    }
}
