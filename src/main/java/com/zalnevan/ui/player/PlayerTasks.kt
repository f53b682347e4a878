package com.zalnevan.ui.player

import android.graphics.Bitmap
import com.PlayerApp
import com.google.gson.Gson
import com.renlelix.common.getBitmapFromURL
import com.renlelix.common.mediaService
import com.renlelix.common.models.Players
import com.renlelix.common.roommodels.Music
import jp.wasabeef.blurry.Blurry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The radio pre-roll before the first play. No ad service is built in (ads are not rebuilt), so
 * the pre-roll counts as done and the station starts at once.
 */
internal suspend fun playPreRoll(url: String, fragment: PlayerFragment, players: Players) = withContext(Dispatchers.Main) {
    PlayerApp.appInstance.isPrerollDone = true
    fragment.activity?.playByMediaId("Radio Details", players)
}

/**
 * Plays the saved station (its JSON), else the station the bar resolved.
 */
internal fun playStream(stream: String?, fragment: PlayerFragment) {
    val players = stream?.takeIf { it.isNotEmpty() }?.let { Gson().fromJson(it, Players::class.java) }
        ?: fragment.players ?: return
    fragment.activity?.playByMediaId("Radio Details", players)
}

internal fun previousButtonTask() {
    mediaService?.callbackCompat?.onSkipToPrevious()
}

internal fun nextButtonTask() {
    mediaService?.callbackCompat?.onSkipToNext()
}

/** The blurred backdrop of the expanded player; a null bitmap leaves it as it was. */
internal fun PlayerFragment.setBitmapOnPlayer(bitmap: Bitmap?) {
    bitmap?.let { Blurry.with(requireContext()).from(it).into(fragmentPlayerBinding.blurryImage) }
}

internal fun applySongArt(bitmap: Bitmap?, fragment: PlayerFragment) = fragment.setBitmapOnPlayer(bitmap)

internal fun applyStationArt(fragment: PlayerFragment, bitmap: Bitmap) = fragment.setBitmapOnPlayer(bitmap)

internal fun applyProgramBitmap(fragment: PlayerFragment, bitmap: Bitmap?) = fragment.setBitmapOnPlayer(bitmap)

internal suspend fun PlayerFragment.loadSongImage(url: String?) {
    getBitmapFromURL(url)?.let { withContext(Dispatchers.Main) { setBitmapOnPlayer(it) } }
}

/** Heart mode: the stored vote with the liked heart tinted, else the server's count. */
internal suspend fun updateHeartLikeState(fragment: PlayerFragment, music: Music) {
    val liked = music.songId?.let { fragment.activity?.tabBarViewModel?.getLikedSongsList(it) }
    withContext(Dispatchers.Main) {
        if (liked != null) playerLikeVoteWithColor(liked, music, fragment) else playerLikeCountRefresh(music, fragment)
    }
}

/** Likes only: the stored vote and its count, else the server's count. */
internal suspend fun updateSongLikeState(fragment: PlayerFragment, music: Music) {
    val liked = music.songId?.let { fragment.activity?.tabBarViewModel?.getLikedSongsList(it) }
    withContext(Dispatchers.Main) {
        if (liked != null) playerLikeVoteAndCount(liked, music, fragment) else playerLikeCountUpdate(music, fragment)
    }
}
