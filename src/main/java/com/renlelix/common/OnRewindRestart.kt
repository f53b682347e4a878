package com.renlelix.common

import android.net.Uri
import android.support.v4.media.session.PlaybackStateCompat
import com.renlelix.common.models.Players
import kotlinx.coroutines.delay

suspend fun PlayerHolder.onRewindRestart(players: Players?) {
    // Without a skip-back stream the playing stream is kept.
    val url = players?.streams?.skipBack30 ?: return
    // The old player is released and cleared before startPlaying, so it is never reused.
    player?.pause()
    player?.release()
    player = null
    // Appends seek=-30 only when absent, e.g. "a?x=1&" becomes "a?x=1&seek=-30".
    val rewindUrl = if (url.toString().contains("seek=-30")) {
        url.toString()
    } else {
        "${url}seek=-30"
    }
    startPlaying(Uri.parse(rewindUrl.filledOutStreamUrl()))
    // Waits 2000 ms after starting before the session state is read.
    delay(2000)
    // Once the session reports a state, mark the stream as playing
    mediaService?.mediaSessionConnector?.mediaSession?.controller?.playbackState?.state?.let {
        setStreamPlaybackState(PlaybackStateCompat.STATE_PLAYING)
    }
}
