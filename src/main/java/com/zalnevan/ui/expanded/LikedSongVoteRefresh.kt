/*
 * Re-reads the track's liked-song record and, on the main dispatcher, paints the like and dislike
 * buttons from it, or resets them when there is no record or song id.
 */
package com.zalnevan.ui.expanded

import com.renlelix.common.roommodels.Music
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ExpandedMediaFragment.likedSongVoteRefresh(music: Music) {
    val likedSong = music.songId?.let {
        activity?.tabBarViewModel?.getLikedSongsList(
            it
        )
    }
    withContext(Dispatchers.Main) {
        if (likedSong != null) {
            likeButtonsVoted(likedSong, this@likedSongVoteRefresh)
        } else {
            resetLikeButtons(this@likedSongVoteRefresh)
        }
    }
}
