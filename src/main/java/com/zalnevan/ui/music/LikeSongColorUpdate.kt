/*
 * Tints the like icon with the accent color, clears both vote icons' tags and reports whether
 * playback is running; a missing service or player counts as stopped.
 */
package com.zalnevan.ui.music

import android.graphics.Color

import com.renlelix.common.mediaService

suspend fun MusicFragment.likeSongColorUpdate(): Boolean {
    fragmentMusicBinding.imgLike.setColorFilter(Color.parseColor(musicViewModel.appSettings?.generalAccentColor ?: mainAccentColorString))
    fragmentMusicBinding.imgLike.tag = null
    fragmentMusicBinding.imgDisLike.tag = null
    return mediaService?.playerHolder?.player?.isPlaying == true
}
