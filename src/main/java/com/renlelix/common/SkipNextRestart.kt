package com.renlelix.common

import android.net.Uri
import android.support.v4.media.session.PlaybackStateCompat
import com.renlelix.common.models.Players
import kotlinx.coroutines.delay

suspend fun PlayerHolder.onSkipNextRestart(players: Players?) {
    // Without a skip-next stream the playing stream is kept.
    val url = players?.streams?.skipNext ?: return
    player?.pause()
    // Releases and clears the old player before the skip-next stream is started.
    player?.release()
    player = null

    // Adds &next only when missing, so repeated skips do not stack the parameter.
    val skipNextUrl = if (url.toString().contains("&next")) {
        url.toString()
    } else {
        "${url}&next"
    }
    startPlaying(Uri.parse(skipNextUrl.filledOutStreamUrl()))

    delay(2000)
    // Once the session reports a state, mark the stream as playing
    mediaService?.mediaSessionConnector?.mediaSession?.controller?.playbackState?.state?.let {
        setStreamPlaybackState(PlaybackStateCompat.STATE_PLAYING)
    }
}
