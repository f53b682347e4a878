package com.renlelix.common

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.widget.Toast

import com.google.android.exoplayer2.util.Log
import com.google.gson.Gson
import com.google.firebase.analytics.FirebaseAnalytics
import com.renlelix.common.models.ItemModel
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import com.renlelix.common.models.Players
import com.renlelix.common.objects.ChannelHelper
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.streamCustomization.PrefsHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class MediaServiceCallback(private val service: MediaService) :
    MediaSessionCompat.Callback() {

    fun play(mediaSource: Uri) {
        // Without audio focus the request is dropped and the session is left untouched.
        if (service.validateAudiofocusStatus()) {
            service.session.isActive = true
            currentItemUri.postValue(Uri.parse(mediaSource.toString().filledOutStreamUrl()))
            service.playerHolder.startPlaying(Uri.parse(mediaSource.toString().filledOutStreamUrl()))
        }

    }

    fun playUniqueStream(url: String) {
        if (service.validateAudiofocusStatus()) {
            service.session.isActive = true
            currentItemUri.postValue(Uri.parse(url.filledOutStreamUrl()))
            service.playerHolder.startUniqueStreamPlaying(Uri.parse(url.filledOutStreamUrl()))
        }

    }

    override fun onPlay() {
        if (service.validateAudiofocusStatus()) {
            if (currentItem.description.mediaId == "Radio Details") {
                CoroutineScope(Dispatchers.Main).async {
                    handlePlay(service)
                }

            } else {
                service.playerHolder.startPlaying(
                    Uri.parse(
                        (currentItem.description?.mediaUri.toString()).filledOutStreamUrl()
                    )
                )
            }
        }

    }

    override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
        val playersString = extras?.getString("players")
        val players = Gson().fromJson(playersString, Players::class.java)

        if (mediaId == "Radio Details") {
            CoroutineScope(Dispatchers.Main).async {
                Log.e("onPlayFromMediaId", "extras: ${players.streams.android}")
                // The stored session id is cleared before the new stream starts.
                PrefsHelper.write(
                    "session_id",
                    ""
                )
                // Only when the player reports not playing does the single-item hint start
                // anything. A null service or player makes the comparison false, so nothing
                // starts.
                if (extras?.getBoolean("android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT") == true) {
                    // Only start the stream when the shared service player is idle
                    if (mediaService?.playerHolder?.getPlayer()?.isPlaying == false) {
                        playUniqueStream(
                            players.streams.android.filledOutStreamUrl()
                        )
                    }
                } else {
                    Log.e("onPlayFromMediaId", "extras: ${players.streams.android}")

                    play(
                        Uri.parse(
                            players.streams.android.filledOutStreamUrl()
                        )
                    )
                }
                Log.e("extras", "extras: $extras")

                // Only the raw JSON from the extra is saved, and only when it was present.
                if (playersString != null) {
                    PrefsHelper.write("saved_stream", playersString)
                }

                // A missing "position" extra counts as "0". A value that is not numeric, or was
                // not stored as a String, skips metadata generation entirely.
                val position = if (extras != null && extras.containsKey("position")) extras.getString("position") else "0"
                service.notificationManager.notificationCompatBuilder.clearActions()

                currentPlayerId.postValue(players.id.toString())
                position?.toIntOrNull()?.let { service.generateMediaMetadata(players, mediaId, it) }
                setStreamPlaybackState(PlaybackStateCompat.STATE_BUFFERING)
                logFirebaseEvent("play_stream", service, Bundle())
            }
        } else if (mediaId == "Episode Details") {
            CoroutineScope(Dispatchers.Main).async {

                playEpisodeDetails(this@MediaServiceCallback, players, service, mediaId, playersString)
            }
        }


    }

    override fun onPause() {
        // The launched pause is dispatched later, so the live check below reads the player before
        // pausePlayback runs.
        CoroutineScope(Dispatchers.Main).launch {
            handlePause(service)
        }
         val player = service.playerHolder.getPlayer()
        // A live item logs paused_stream. Anything else, including a missing player, logs
        // paused_podcast.
        if(player?.isCurrentMediaItemLive == true){
            logFirebaseEvent("paused_stream", service, Bundle())
        }else{
            logFirebaseEvent("paused_podcast", service, Bundle())
        }
    }

    override fun onStop() {
        // With empty metadata the media ID is null, so a later onPlay no longer takes the "Radio
        // Details" path.
        currentItem = MediaMetadataCompat.Builder().build()
        service.playerHolder.stopPlaying()
        service.abandonAudioFocus()
        service.session.isActive = false
        service.notificationManager.dismissNotification()
    }

    override fun onSkipToNext() {

        service.playerHolder.skipNextPlaying()
    }

    override fun onSkipToPrevious() {

        service.playerHolder.skipPreviousPlaying()
    }

    override fun onFastForward() {

        service.playerHolder.fastForwardPlaying()
    }

    override fun onRewind() {
        service.playerHolder.onRewind()
    }

    override fun onSetRating(rating: RatingCompat?) {
        // A null rating does nothing. Any non-null rating that is not thumb-up counts as a
        // dislike.
        if (rating?.isThumbUp == true) {
            service.playerHolder.likeButton()
        } else if (rating?.isThumbUp == false) {
            service.playerHolder.dislikeButton()
        }
    }

    override fun onPlayFromSearch(query: String?, extras: Bundle?) {
        // A null query does nothing.
        query?.let {
            val station = searchStationByName(it)
            if (station != null) {
                playStation(station)
            } else {
                Toast.makeText(service, "No station found", Toast.LENGTH_SHORT).show()
            }
        }
    }

    // Falls back to the first configured station when no name matches
    private fun searchStationByName(name: String): Players? {
        val stations = SettingsDataManager.getMainData()?.players
        // Parentheses are dropped from station names before a case-sensitive substring match, so
        // "Rock (FM)" becomes "Rock FM" and matches the query "Rock FM". An empty query matches
        // the first station.
        return stations?.filter { it.name.replace(Regex("[()]"), "").contains(name) }
            ?.firstOrNull()?.also {
                val bundle = Bundle()
                bundle.putSerializable("players", Gson().toJson(it))
            } ?: SettingsDataManager.getMainData()?.players?.firstOrNull()
    }

    fun playStation(players: Players) {
        val bundle = Bundle()
        bundle.putSerializable("players", Gson().toJson(players))
        // The station is passed as JSON under "players", the same extra onPlayFromMediaId parses.
        // There is no position or single-item hint, so it takes the play() branch at position 0.
        onPlayFromMediaId("Radio Details", bundle)
    }

    override fun onCustomAction(action: String?, extras: Bundle?) {
        Log.e("MediaService", "onReceive $action")
        when (action) {
            ("com.socastappv2.common.custom_action_like") -> {

                Log.e(
                    "song is",
                    "${currentItem.description.title} -- ${currentSongPlaying.value?.songName}"
                )
                // A like goes through the main-thread path when the session title matches the
                // current song or playback is stopped. Otherwise it takes the IO path.
                if (currentItem.description.title == currentSongPlaying.value?.songName || mediaService?.playerHolder?.getPlayer()
                        ?.isPlaying == false
                ) {
                    CoroutineScope(Dispatchers.Main).launch {

                        OnCustomActionLikedCheck(this@MediaServiceCallback)()
                    }
                } else {
                    CoroutineScope(Dispatchers.IO).async {
                        LikeSongAction(service)()
                    }
                }
            }

            ("com.socastappv2.common.custom_action_dislike") -> {
                CoroutineScope(Dispatchers.IO).async {

                    UnlikeSongAction(this@MediaServiceCallback)()
                }
            }

            ("com.socastappv2.common.custom.action.next") -> {
                onSkipToNext()
            }

            ("com.socastappv2.common.custom.action.previous") -> {
                onSkipToPrevious()
            }

            ("com.socastappv2.common.custom_action_fast_forward") -> {
                onFastForward()
            }

            ("com.socastappv2.common.custom_action_rewind") -> {
                onRewind()
            }

            ("com.socastappv2.common.custom_action_unlike") -> {
                if (currentItem.description.title == currentSongPlaying.value?.songName || mediaService?.playerHolder?.getPlayer()
                        ?.isPlaying == false
                ) {
                    CoroutineScope(Dispatchers.IO).launch {
                        unlikeCurrentSong(service)
                    }

                } else {
                    CoroutineScope(Dispatchers.IO).async {
                        handleUnlikeCustomAction(service)
                    }
                }

            }
        }
    }

    override fun onAddQueueItem(description: MediaDescriptionCompat?) {
        Log.e("onAddQueueItem", "onAddQueueItem ${description?.title}")
        super.onAddQueueItem(description)
    }
}

/**
 * Starts a podcast episode that is on the device: its metadata becomes the current item, it is
 * kept as the last episode played (skips go from it), and it plays like a station.
 */
suspend fun playEpisodeDetails(cb: MediaServiceCallback, players: Players?, service: MediaService, mediaId: String, json: String?) {
    val episode = Gson().fromJson(json, ItemModel::class.java) ?: return
    val metadata = ChannelHelper.episodeMetadata(service, episode) ?: return
    UserPreferencesDataStoreManager(service).saveLastEpisodePlayed(json!!)
    currentItem = metadata
    currentItemLiveData.postValue(metadata)
    service.session.setMetadata(metadata)
    cb.play(metadata.description.mediaUri ?: return)
    setStreamPlaybackState(PlaybackStateCompat.STATE_BUFFERING)
}

fun logFirebaseEvent(name: String, ctx: Context, bundle: Bundle) {
    FirebaseAnalytics.getInstance(ctx).logEvent(name, bundle)
}
