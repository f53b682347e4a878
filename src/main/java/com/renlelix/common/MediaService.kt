/*
 * Runs a media browser service that owns a MediaSessionCompat and an ExoPlayer-backed
 * PlayerHolder, answers media browser clients with listings from ChannelHelper, and moves itself
 * into and out of the foreground as the player notification is posted or cancelled. The session is
 * created in onCreate before anything touches the lazy notificationManager and playerHolder,
 * because both capture it when first read. Playback state is shared through top-level mutable
 * values such as currentItem, currentPlayerId and the LiveData holders. generateMediaMetadata
 * builds metadata, and launchMetadataUpdate then writes it to those globals, to the session and to
 * the notification. Audio focus is tracked through two flags guarded by focusLock, and
 * onAudioFocusChange uses them to pause or resume through PlayerHolder.
 */
package com.renlelix.common

import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.MediaBrowserServiceCompat
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ShuffleOrder
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.util.Log
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.renlelix.common.roommodels.Music
import com.syvitra.ExternalNotificationManager
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.models.FileModel
import com.renlelix.common.models.Players
import com.renlelix.common.objects.ChannelHelper
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import com.renlelix.common.repositories.CurrentSongRepository
import com.renlelix.common.repositories.StreamsRepository
import com.renlelix.common.repositories.UpdateSongRepository
import com.renlelix.common.streamCustomization.PrefsHelper
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent
import unnamed.MainData

/**
 * Also serves as the audio focus listener for requests built in getAudioFocus, and as the
 * MediaSessionConnector's metadata provider, so the connector calls getMetadata on each player
 * change.
 */
@SuppressLint("ForegroundServiceType")
class MediaService : MediaBrowserServiceCompat(), AudioManager.OnAudioFocusChangeListener,
    MediaSessionConnector.MediaMetadataProvider {

    var context: Context = this
    /**
     * Delegates.notNull throws IllegalStateException if this is read before onCreate assigns it,
     * and that includes the first read of notificationManager or playerHolder.
     */
    var session: MediaSessionCompat by Delegates.notNull()

    /**
     * Set only by the notification listener once startForeground succeeds, and cleared when
     * foreground is left; onDestroy uses it to choose between stopForeground and stopSelf.
     */
    var isForegroundService = false

    val notificationManager: ExternalNotificationManager by lazy {
        ExternalNotificationManager(
            this,
            session,
            PlayerNotificationListener()
        )
    }

    var mediaSessionConnector: MediaSessionConnector? = null

    val ROOT_ID: String = "root"
    val CAR_ID = "car"

    val MEDIA_ID_ROOT_ERROR = "error"

    val playerHolder: PlayerHolder by lazy {
        PlayerHolder(this, session, notificationManager)
    }

    /**
     * Holds only the latest request, which getAudioFocus replaces on every call, so
     * abandonAudioFocus releases only that one.
     */
    private var audioFocusRequest: AudioFocusRequest? = null
    private val audioManager: AudioManager by lazy {
        getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    private val connectedReceiver = ConnectedReceiver()
    private val onAudioNoisyReceiver = OnAudioNoisyReceiver()

    var categoriesList: ArrayList<String> = arrayListOf()

    /**
     * Sent with the player id when checkingSongUpdates asks the repository for the current songs.
     */
    val accountID: String by lazy { resources.getString(R.string.ActualID) }

    var currentSongRepository: CurrentSongRepository? = null
    var updateSongRepository: UpdateSongRepository? = null
    private var userPreferencesDataStoreManager: UserPreferencesDataStoreManager? = null

    /**
     * Injected through Koin; updateCartIdTags fills its cartIdTags from the server before they are
     * compared with the liked songs.
     */
    val cartIdFunctions: CartIdTagsModel by KoinJavaComponent.inject<CartIdTagsModel>(CartIdTagsModel::class.java)

    val callbackCompat: MediaSessionCompat.Callback = MediaServiceCallback(this)
    private var contentMediaSource: ConcatenatingMediaSource? = null
    /**
     * Both flags are written under focusLock; onAudioFocusChange clears them when focus returns
     * and resumes playback if either was set.
     */
    var resumeOnFocusGain: Boolean = false
    var playbackDelayed = false
    var playbackNowAuthorized = false
    /**
     * Assigned near the end of onCreate and read by onGetRoot to accept or reject browser clients.
     */
    private lateinit var packageValidator: PackageValidator
    var podcast: List<FileModel>? = null

    inner class PlayerNotificationListener :
        PlayerNotificationManager.NotificationListener {
        override fun onNotificationPosted(
            notificationId: Int,
            notification: Notification,
            ongoing: Boolean
        ) {
            try {
                // Only the first ongoing notification promotes the service; if startForeground
                // throws, the flag stays false so the next ongoing post tries again.
                if (ongoing && !isForegroundService) {
                    startForeground(
                        notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                    )
                    isForegroundService = true
                }

            } catch (ex: Exception) {
                isForegroundService = false
            }
        }

        /**
         * The service leaves the foreground only while the player is not playing, and the
         * notification is detached rather than removed; with no player nothing changes.
         */
        override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
            val player = playerHolder.player
            if (player != null) {
                if (!player.isPlaying) {
                    stopForeground(STOP_FOREGROUND_DETACH)
                    isForegroundService = false
                }
            }
        }
    }

    var streams: MainData? = null

    override fun onCreate() {
        super.onCreate()
        // The id below is written as the text "null" when no player id exists, so this check
        // matches both the initial state and that case.
        if (currentPlayerId.value == "null") {
            // If mainData has not loaded yet, playersId is null and the template writes "null"
            // again, so the check still passes the next time onCreate runs.
            val playersId = SettingsDataManager.mainData?.players?.firstOrNull()?.id
            // Set at once, so the notification manager made below already reads the station.
            currentPlayerId.value = "$playersId"
        }
        categoriesList = (resources.getStringArray(R.array.categories).toCollection(ArrayList()))

        val renlelixDatabase =
            RenlelixDatabase.getDatabase(context = this, scope = CoroutineScope(Dispatchers.IO))
        updateSongRepository = UpdateSongRepository.getInstance(renlelixDatabase)

        currentSongRepository = CurrentSongRepository.getInstance(renlelixDatabase)

        userPreferencesDataStoreManager = UserPreferencesDataStoreManager(this)

        // Publishes this instance through the top-level mediaService, which getMediaService()
        // returns.
        mediaService = this

        // The registerReceiver overload with an export flag exists from API 33; RECEIVER_EXPORTED
        // lets the car status broadcast, which comes from another app, reach connectedReceiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                connectedReceiver,
                IntentFilter("com.google.android.gms.car.media.STATUS"),
                Context.RECEIVER_EXPORTED
            )
            registerReceiver(
                onAudioNoisyReceiver,
                IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY),
                Context.RECEIVER_EXPORTED
            )
        } else {
            registerReceiver(
                connectedReceiver,
                IntentFilter("com.google.android.gms.car.media.STATUS")
            )
            registerReceiver(
                onAudioNoisyReceiver,
                IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
            )
        }

        try {
            val pm = applicationContext.packageManager
            val intent = pm?.getLaunchIntentForPackage(applicationContext.packageName)
            // With no launch intent for this package, the session activity is set to null, so
            // tapping the session opens nothing.
            val pi = if (intent != null) {
                PendingIntent.getActivity(
                    this@MediaService, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            } else null
            session = MediaSessionCompat(baseContext, "MediaService")
            session.setSessionActivity(pi)
            session.isActive = true
            session.setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
            )
            session.setRatingType(RatingCompat.RATING_NONE)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // Browser clients can connect only after the service exposes the session token, so it is
        // set here inside onCreate.
        sessionToken = session.sessionToken
        mediaSessionConnector = MediaSessionConnector(session)
        // Reports STATE_NONE until setPlayer below lets the connector mirror the real player
        // state.
        mediaSessionConnector?.mediaSession
            ?.setPlaybackState(
                PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_NONE, 0, 0f)
                    .build()
            )

        mediaSessionConnector?.setMediaMetadataProvider(this)
        session.setCallback(callbackCompat)

        contentMediaSource = ConcatenatingMediaSource(
            false, // isAtomic
            true, // useLazyPreparation
            ShuffleOrder.DefaultShuffleOrder(0)
        )
        // Passing true to setAudioAttributes lets ExoPlayer request and react to audio focus
        // itself, separately from getAudioFocus.
        val audioAttributes = com.google.android.exoplayer2.audio.AudioAttributes.Builder()
            .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
            .setUsage(C.USAGE_MEDIA)
            .build()
        // This is the first read of the playerHolder lazy, so session must already be set and
        // notificationManager is built at this point as well.
        playerHolder.createPlayer()
        // ExoPlayer pauses on its own when output becomes noisy; OnAudioNoisyReceiver also reacts
        // to the same broadcast by stopping playback.
        playerHolder.player?.setHandleAudioBecomingNoisy(true)
        playerHolder.player?.setAudioAttributes(audioAttributes, true)
        mediaSessionConnector?.setPlayer(playerHolder.player)
        PrefsHelper.init(this@MediaService)
        // The settings fetch is not awaited, so SettingsDataManager.mainData may still be null
        // when code reads it right after onCreate.
        CoroutineScope(Dispatchers.IO).launch {
            SettingsDataManager.getMainData(this@MediaService)
        }
        packageValidator = PackageValidator(this, R.xml.allowed_media_browser_callers)
        updateCartIdTags()
    }

    override fun onGetRoot(
        clientPackageName: String, clientUid: Int, rootHints: Bundle?
    ): MediaBrowserServiceCompat.BrowserRoot {

        // A rejected caller gets the error root with no extras, and its later onLoadChildren calls
        // fall to the final else branch.
        return if (!packageValidator.isKnownCaller(clientPackageName, clientUid)) {
            // Request from an untrusted package: return an empty browser root
            MediaBrowserServiceCompat.BrowserRoot(MEDIA_ID_ROOT_ERROR, null)
        } else {
            val extras = Bundle().apply {
                // Advertise search support.
                putBoolean("android.media.browse.SEARCH_SUPPORTED", true)

                // Ask the caller for the single-item content style.
                rootHints?.putBoolean("android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT", true)
            }

            MediaBrowserServiceCompat.BrowserRoot(ROOT_ID, extras)

        }


    }

    override fun onLoadChildren(
        parentId: String,
        result: MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem?>>
    ) {
        // Each branch detaches the result so it can be sent later from an IO coroutine; after
        // detach, sendResult has to be called once.
        if (parentId == ROOT_ID) {

            result.detach()

            CoroutineScope(Dispatchers.IO).async {

                val listing = ChannelHelper.createBrowsableListing(this@MediaService)
                // When the root holds only the "Radio Details" item, playback of it starts before
                // the listing is sent.
                if (listing.size == 1 && listing.first().mediaId == "Radio Details") {
                    val extras = listing.first().description.extras
                    extras?.putBoolean(
                        "android.media.browse.CONTENT_STYLE_SINGLE_ITEM_HINT",
                        true
                    )
                    callbackCompat.onPlayFromMediaId("Radio Details", listing.first().description.extras)
                }
                result.sendResult(listing)
                // Streams are fetched after the reply is sent, so the browse answer does not wait
                // for them; they only refresh the artwork of the item now playing.
                val streams = StreamsRepository().getStreamsList(this@MediaService)
                if (streams != null) {
                    createPlayerStreamWDiffLogo(streams, this@MediaService)
                }
                listing
            }

        } else if (parentId == "Podcasts") {
            result.detach()
            CoroutineScope(Dispatchers.IO).async {
                val listing = ChannelHelper.createChildrenListing(this@MediaService, parentId)
                result.sendResult(listing)
                listing
            }

        } else if (parentId == "Radio") {
            result.detach()
            CoroutineScope(Dispatchers.IO).async {
                val listing = ChannelHelper.createChildrenListing(this@MediaService, parentId)
                result.sendResult(listing)
                listing
            }
        } else {
            result.detach()
            CoroutineScope(Dispatchers.IO).async {

                onLoadChildrenOther(parentId, this@MediaService, result)
            }
        }
    }

    override fun onSearch(
        query: String,
        extras: Bundle?,
        result: MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem?>>
    ) {
        // The reply is sent from the coroutine: the filled list when doSearch reports success,
        // null otherwise.
        result.detach()
        val resultsSent: List<MediaBrowserCompat.MediaItem?> = ArrayList()
        CoroutineScope(Dispatchers.IO).async {
            val searchDone = doSearch(query, extras, resultsSent)
            if (searchDone) result.sendResult(resultsSent) else result.sendResult(null)
            searchDone
        }
    }

    private fun doSearch(
        query: String,
        extras: Bundle?,
        resultsToFill: List<MediaBrowserCompat.MediaItem?>
    ): Boolean {
        Log.e("query", "$query")
        return true
    }

    /**
     * Does nothing if getAudioFocus has never built a request.
     */
    fun abandonAudioFocus() {
        audioFocusRequest?.let {
            audioManager.abandonAudioFocusRequest(it)
        }
    }

    /**
     * Requests focus under focusLock: a grant returns true, a delayed grant sets playbackDelayed
     * and returns false so playback waits for AUDIOFOCUS_GAIN, and a failed request returns false
     * and sets no flag.
     */
    fun validateAudiofocusStatus(): Boolean {

        var isFocused = false
        synchronized(focusLock) {
            when (getAudioFocus()) {
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> {
                    isFocused = true
                }

                AudioManager.AUDIOFOCUS_REQUEST_DELAYED -> {
                    playbackDelayed = true
                }
            }
        }
        return isFocused
    }

    /**
     * Guards resumeOnFocusGain and playbackDelayed between focus requests and focus callbacks.
     */
    val focusLock = Any()

    override fun onAudioFocusChange(focusChange: Int) {
        Log.e("onAudioFocusChange", "onAudioFocusChange $focusChange")

        // Ducking pauses without setting resumeOnFocusGain, so a later gain does not resume. After
        // AUDIOFOCUS_LOSS_TRANSIENT the flag is true, and the next AUDIOFOCUS_GAIN clears it and
        // calls continuePlaying.
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                playerHolder.pausedExternally()
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS -> {

                synchronized(focusLock) {
                    // Set an internal flag so when focus is regained, playback will be resumed
                    resumeOnFocusGain = true
                    // Reset the playbackDelayed flag since we're turning it off.
                    playbackDelayed = false
                }

                playerHolder.pausedExternally()
            }

            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, AudioManager.AUDIOFOCUS_GAIN -> {

                // The flags are read outside the lock and cleared inside it before playback
                // continues.
                if (playbackDelayed || resumeOnFocusGain) {
                    synchronized(focusLock) {
                        playbackDelayed = false
                        resumeOnFocusGain = false
                    }
                    playerHolder.continuePlaying()
                }
            }
        }
    }

    /**
     * Every call builds a new request that allows a delayed grant and reports back to
     * onAudioFocusChange; the result is GRANTED, DELAYED or FAILED from requestAudioFocus.
     */
    fun getAudioFocus(): Int {
        val attributes: android.media.AudioAttributes =
            android.media.AudioAttributes.Builder().setUsage(android.media.AudioAttributes.USAGE_MEDIA)
                .setContentType(android.media.AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
        // Kept so abandonAudioFocus() can release this request later.
        audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setAudioAttributes(attributes)
            .setAcceptsDelayedFocusGain(true)
            .setOnAudioFocusChangeListener(this)
            .build()
        return audioFocusRequest?.let { audioManager.requestAudioFocus(it) }
            ?: AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }


    /**
     * Shutdown runs in this order: playback stops, the session goes inactive, focus is abandoned
     * and the player is released before the session itself is released and the notification
     * dismissed.
     */
    override fun onDestroy() {
        try {
            unregisterReceiver(connectedReceiver)
            unregisterReceiver(onAudioNoisyReceiver)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

        playerHolder.stopPlaying()
        session.isActive = false
        abandonAudioFocus()
        playerHolder.releasePlayer()

        session.release()
        notificationManager.dismissNotification()

        if (isForegroundService) {
            stopForeground(STOP_FOREGROUND_DETACH)
        } else {
            stopSelf()
        }
        // The Wi-Fi lock taken by PlayerHolder is released only if it is still held, because
        // releasing a lock that is not held throws.
        if (playerHolder.wifiLock.isHeld) {
            playerHolder.wifiLock.release()
        }
        super.onDestroy()
    }

    private inner class ConnectedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra gives null, which is not "media_connected", so a status broadcast
            // without it also stops playback.
            val carConnectionState = intent.getStringExtra("media_connection_status")
            if (carConnectionState != "media_connected") {
                playerHolder.stopPlaying()
            }

        }
    }

    private inner class OnAudioNoisyReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
                playerHolder.stopPlaying()
            }
        }
    }

    /**
     * A cold flow that emits the playback position in milliseconds, cut to Int, every five seconds
     * until its collector is cancelled; ExoPlayer expects calls on its application thread, so it
     * should be collected there.
     */
    fun audioProgress(exoPlayer: ExoPlayer): Flow<Int> = flow {
        while (true) {
            emit(exoPlayer.currentPosition.toInt())
            delay(5000)
        }
    }

    /**
     * Clearing the media items frees the playlist and ends playback of the current item.
     */
    override fun onLowMemory() {
        Log.e("onLowMemory", "onLowMemory")
        playerHolder.player?.clearMediaItems()
        super.onLowMemory()

    }

    /**
     * Returns whatever metadata the session already holds (the current item before the session has
     * any) rather than building new metadata. The state update is posted to Main, where the player is read.
     */
    override fun getMetadata(player: Player): MediaMetadataCompat {
        Log.e("getMetadata", "getMetadata ${player.playbackState} ")
        CoroutineScope(Dispatchers.Main).launch {
            if (playerHolder.player?.isPlaying == true) {
                setStreamPlaybackState(PlaybackStateCompat.STATE_PLAYING)
            }
        }
        return session.controller.metadata ?: currentItem
    }

    suspend fun generateMediaMetadata(players: Players, mediaId: String, position: Int) {
        // The artwork is loaded on IO and awaited; if it comes back null, a 1x1 transparent bitmap
        // stands in for it.
        val icon = CoroutineScope(Dispatchers.IO).async { generateMediaMetadataArtwork(players) }

        val iconBitmap = icon.await() ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        // A null artist becomes "Advertisement"; the duration of -1 marks no known length; the
        // position and the player id are stored as strings, which launchMetadataUpdate and
        // createPlayerStreamWDiffLogo parse back with toIntOrNull.
        val metaData: MediaMetadataCompat = MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, players.name)
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, players.artist ?: "Advertisement")
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, players.artist ?: "Advertisement")
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, players.streams.android)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, players.logo)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, players.logo)
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, -1)
            .putString("position", position.toString())
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, currentItemUri.value.toString())
            .putString("player_id", players.id.toString())
            .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, iconBitmap)
            .build()

        // The update is launched without being awaited, so this function returns before the
        // session shows the new metadata.
        CoroutineScope(Dispatchers.IO).async {
            launchMetadataUpdate(metaData, this@MediaService)
        }
    }

    suspend fun checkingSongUpdates() {

        // The player is read on Main, the thread it is used on; when it is not playing, no songs
        // are fetched.
        val playing = withContext(Dispatchers.Main) {
            playerHolder.player?.isPlaying == true
        }

        if (!playing) return
        currentSongRepository?.apply {

            // A null currentPlayerId value is sent as an empty id.
            val songs = getSongsListFromAa(accountID, currentPlayerId.value ?: "")

            if (songs != null) {
                // Only the first song of the list is published as the song now playing; an empty
                // list leaves the last value in place.
                if (songs.isNotEmpty()) currentSongPlaying.postValue(songs.first())
                // The stream's tag may have named this song first: its item takes the song's id.
                songs.firstOrNull()?.takeIf { it.songName == currentItem.description.title }?.let {
                    // The builder copies currentItem, so every other key is kept and only song_id
                    // is added or replaced.
                    currentItem = MediaMetadataCompat.Builder(currentItem).putString("song_id", it.songId).build()
                }
            }
        }
    }

    fun updateCartIdTags() {
        CoroutineScope(Dispatchers.IO).launch {
            // Waits for the server tags before comparing, so every check below uses the fetched
            // list.
            cartIdFunctions.getCartIdListFromServer().await()
            Log.e("cartIdTags", "${cartIdFunctions.cartIdTags}")
            currentSongRepository?.getLikedSongs()?.forEach {
                // A liked song is reset when its cartId is not in the server tags. If the server
                // returns no tags, every liked song is reset. Songs not liked are left as they are.
                if (it.votedbyme == SongVoteEnum.LIKE.index && (!cartIdFunctions.cartIdTags.contains(it.cartId) || cartIdFunctions.cartIdTags.isEmpty())) {
                    // A reset takes one vote away and clears the user's vote; for example, a liked
                    // song with 5 upvotes is stored with 4 and NONE.
                    currentSongRepository?.updateLikedSong(
                        songId = it.songId,
                        upvotes = it.upvotes - 1,
                        votedbyme = SongVoteEnum.NONE.index
                    )
                }
            }

        }
    }
}

var mediaService : MediaService? = null

/**
 * Starts as empty metadata and is replaced by launchMetadataUpdate and by checkingSongUpdates.
 */
var currentItem: MediaMetadataCompat = MediaMetadataCompat.Builder().build()

/**
 * Set when this file's top-level values are first initialized; toString on a null id gives "null",
 * the value onCreate checks for.
 */
var currentPlayerId : MutableLiveData<String> = MutableLiveData(SettingsDataManager.mainData?.players?.firstOrNull()?.id.toString())

var currentItemUri: MutableLiveData<Uri> = MutableLiveData(Uri.EMPTY)

/**
 * -1 means no station position is known yet; launchMetadataUpdate sets it from the metadata's
 * "position" string.
 */
var currentStationPosition = MutableLiveData(-1)

var previousItem: MediaMetadataCompat =
    MediaMetadataCompat.Builder().build()

var currentSongPlaying = MutableLiveData<Music?>()

var currentPlaybackState = MutableLiveData<PlaybackStateCompat>()

/**
 * Posted by launchMetadataUpdate each time currentItem is replaced.
 */
var currentItemLiveData = MutableLiveData<MediaMetadataCompat>()


/**
 * Returns the cart id only while the song now playing has the same name as the current item's
 * title; a mismatch or a missing key gives an empty string.
 */
fun validateCartId() : String {
    return if (currentSongPlaying.value?.songName == currentItem.description.title) {
        // Access the cart ID from the metadata
        (currentItem.getString("com.socastappv2.common.METADATA_KEY_CART_ID") ?: "")
    } else {
        ""
    }
}

val customActionList: MutableList<PlaybackStateCompat.CustomAction> = mutableListOf()

/**
 * The top-level properties already produce Java getters with these names, so each function needs
 * another JVM name to avoid a signature clash.
 */
@JvmName("mediaServiceOrNull")
fun getMediaService(): MediaService? = mediaService

@JvmName("currentItemNow")
fun getCurrentItem(): MediaMetadataCompat = currentItem

@JvmName("currentSongPlayingNow")
fun getCurrentSongPlaying(): MutableLiveData<Music?> = currentSongPlaying

/** The station's artwork for its metadata: its logo. */
suspend fun generateMediaMetadataArtwork(players: Players): Bitmap? = getBitmapFromURL(players.logo)

/**
 * Makes the metadata the current item (its "position" the current station's) and shows it in the
 * session and the notification.
 */
suspend fun launchMetadataUpdate(metadata: MediaMetadataCompat, service: MediaService) {
    // currentItem is set first, before anything is posted, so code reading it right after this
    // call already sees the new metadata.
    currentItem = metadata
    currentItemLiveData.postValue(metadata)
    // A missing or non-numeric position leaves currentStationPosition unchanged.
    metadata.getString("position")?.toIntOrNull()?.let { currentStationPosition.postValue(it) }
    // The session metadata and the notification are updated on Main.
    withContext(Dispatchers.Main) {
        service.session.setMetadata(metadata)
        service.notificationManager.updateNotificationData()
    }
}

/** Children of any other id: what ChannelHelper lists for it, nothing for unknown ids. */
suspend fun onLoadChildrenOther(
    parentId: String,
    service: MediaService,
    result: MediaBrowserServiceCompat.Result<List<MediaBrowserCompat.MediaItem?>>
) {
    result.sendResult(ChannelHelper.createChildrenListing(service, parentId))
}

/** After the settings are fetched again, a playing station whose logo changed gets new metadata. */
suspend fun createPlayerStreamWDiffLogo(players: List<Players>, service: MediaService) {
    // Returns at once if the current item has no numeric player_id. For example, player_id "7"
    // with id 7 at index 2 gives position 2. An id not in the list gives -1, getOrNull returns
    // null and nothing changes.
    val playerId = currentItem.getString("player_id")?.toIntOrNull() ?: return
    val position = players.indexOfFirst { it.id == playerId }
    val player = players.getOrNull(position) ?: return
    // Metadata is rebuilt only for the "Radio Details" item, and only when its stored album art
    // URI differs from the station's new logo.
    if (currentItem.description.mediaId == "Radio Details" &&
        player.logo != currentItem.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)
    ) {
        service.generateMediaMetadata(player, "Radio Details", position)
    }
}
