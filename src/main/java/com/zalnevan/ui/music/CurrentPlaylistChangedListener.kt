package com.zalnevan.ui.music

import com.renlelix.common.models.ProgramData
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.roommodels.Music

/**
 * Told by MusicViewModel when the song on air, a vote on it or the program on air changes.
 */
interface CurrentPlaylistChangedListener {
    fun currentSongChanged(song: Music)
    fun currentSongVoted(song: LikedSongs)
    fun currentProgramChanged(program: ProgramData?)
}
