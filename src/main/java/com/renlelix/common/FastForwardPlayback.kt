/*
 * Skips ahead by restarting the player on a skip-forward stream URL. After two seconds, it sets
 * the stream state to playing if the media session reports any state.
 */
package com.renlelix.common

import android.net.Uri
import android.support.v4.media.session.PlaybackStateCompat

import com.renlelix.common.models.Players

import kotlinx.coroutines.delay

suspend fun fastForwardPlayback(
    holder: PlayerHolder,
    players: Players?
) {
    // Without a skip-forward stream the playing stream is kept.
    val skipForward30 = players?.streams?.skipForward30 ?: return
    holder.player?.pause()
    // Appends seek=30 only when the URL lacks it, so an existing one is not duplicated.
    val skipUrl =
        if (skipForward30.toString().contains("seek=30")) skipForward30.toString()
        else "${skipForward30}seek=30"
    val mediaUri = Uri.parse(filledOutStreamUrl(skipUrl))
    holder.startPlaying(mediaUri)
    delay(2000)
    val state = mediaService?.mediaSessionConnector?.mediaSession?.controller?.playbackState?.state
    if (state != null) {
        setStreamPlaybackState(PlaybackStateCompat.STATE_PLAYING)
    }
}
