/*
 * Applies a liked-song vote first to the voted status, then to the current song.
 */
package com.zalnevan.ui.music

import com.renlelix.common.roommodels.LikedSongs

suspend fun MusicFragment.updateVotedStatusAndCurrentSong(likedSong: LikedSongs) {
    updateVotedStatus(likedSong = likedSong)
    updateVotedCurrentSong(likedSong = likedSong)
}
