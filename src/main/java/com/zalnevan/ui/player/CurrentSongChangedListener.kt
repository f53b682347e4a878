package com.zalnevan.ui.player

import com.renlelix.common.models.ProgramData
import com.renlelix.common.roommodels.Music

/**
 * Told by a player view model when the song or the program on air changes.
 */
interface CurrentSongChangedListener {
    fun currentSongChanged(song: Music)
    fun currentProgramChanged(program: ProgramData?)
}
