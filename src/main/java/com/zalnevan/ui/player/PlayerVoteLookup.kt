/*
 * Looks up the user's stored vote for the playing song and passes it to playerDislikeVoteUpdate on
 * the main dispatcher.
 */
package com.zalnevan.ui.player

import com.renlelix.common.roommodels.Music
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun playerVoteLookup(music: Music, fragment: PlayerFragment) {
    val likedSong = music.songId?.let { fragment.activity?.tabBarViewModel?.getLikedSongsList(it) }
    if (likedSong != null) {
        withContext(Dispatchers.Main) {
            playerDislikeVoteUpdate(likedSong, fragment)
        }
    } else {
        // Reached when songId, activity or the looked-up record is null; this reset runs on the
        // caller's dispatcher.
        fragment.fragmentPlayerBinding.imgDisLike.alpha = 1f
        fragment.fragmentPlayerBinding.imgLike.alpha = 1f
        fragment.fragmentPlayerBinding.imgDisLike.tag = null
        fragment.fragmentPlayerBinding.imgLike.tag = null
    }
}
