package com.renlelix.common

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.PowerManager
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.widget.Toast

import com.converters.convertToLikedSong
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.Util
import com.google.gson.Gson
import com.syvitra.ExternalNotificationManager
import com.renlelix.common.daos.MusicDao
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.models.ItemModel
import com.renlelix.common.models.Players
import com.renlelix.common.objects.ChannelHelper
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import com.renlelix.common.repositories.CurrentProgramRepository
import com.renlelix.common.repositories.CurrentSongRepository
import com.renlelix.common.repositories.StreamsRepository
import com.renlelix.common.repositories.songUnDislikePlaying
import com.renlelix.common.repositories.UpdateSongRepository
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.roommodels.Music
import com.renlelix.common.streamCustomization.PrefsHelper

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

import org.json.JSONArray
import org.json.JSONObject

/**
 * Listener for a single ExoPlayer that also owns the wake lock, the wifi lock and the song-list
 * polling job. With a null session or notification manager, the calls on them are skipped.
 */
class PlayerHolder(
    val context: Context,
    val session: MediaSessionCompat? = null,
    val notificationManager: ExternalNotificationManager? = null
): Player.Listener {

    private var counter: CountDownTimer? = null

    private var isUpdatePlaybackStateRunning = false

    private var musicListUpdateJob : Job? = null

    var  player: ExoPlayer? = null

    @JvmName("playerOrNull") fun getPlayer(): ExoPlayer? = player

    var currentState : Int = PlaybackStateCompat.STATE_STOPPED

    private lateinit var dataStoreManager : UserPreferencesDataStoreManager
    lateinit var currentProgramRepository : CurrentProgramRepository
    private lateinit var updateSongRepository : UpdateSongRepository

    private var wakeLock:PowerManager.WakeLock

    init {
        dataStoreManager = UserPreferencesDataStoreManager(context)
        currentProgramRepository = CurrentProgramRepository()

        updateSongRepository = UpdateSongRepository.getInstance(RenlelixDatabase.getDatabase(context,
            CoroutineScope(Dispatchers.IO) ))
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // A partial wake lock keeps the CPU running with the screen off. It is taken only when
        // recovering from network errors.
        this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyApp::MyWakelockTag")
    }

    val musicDao: MusicDao = RenlelixDatabase.getDatabase(context, CoroutineScope(Dispatchers.IO)).musicDao()
    /**
     * Null when mediaService is null. updateMusicList then returns without publishing anything.
     */
    val currentSongRepository: CurrentSongRepository? = mediaService?.let { CurrentSongRepository(RenlelixDatabase.getDatabase(it, GlobalScope)) }

    /**
     * Keeps the wifi radio at full performance while streaming. It is acquired on start and
     * released only in releasePlayer.
     */
    val wifiLock: WifiManager.WifiLock =
        (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager)
            .createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "renlelix_wifi_lock")

    fun createPlayer() {
        val trackSelector = DefaultTrackSelector(context.applicationContext).apply {
            // Video is capped at SD and audio at one channel.
            setParameters(buildUponParameters().setMaxVideoSizeSd()
                .setMaxAudioChannelCount(1))
        }

        val loadControl = DefaultLoadControl.Builder()
            .setAllocator(DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
            .setPrioritizeTimeOverSizeThresholds(true)
            .build()

        val renderersFactory = DefaultRenderersFactory(context.applicationContext)
        // Any previous player is released first, so repeated start calls never leave two players
        // decoding.
        player?.release()
        this.player =
            ExoPlayer.Builder(context.applicationContext).setTrackSelector(trackSelector).setRenderersFactory(renderersFactory).setLoadControl(loadControl)
                .setBandwidthMeter(
                    DefaultBandwidthMeter.Builder(context.applicationContext).build()
                )
                .build()

        this.player?.experimentalSetOffloadSchedulingEnabled(false)

        this.player?.addListener(this)
        setPlaybackState(PlaybackStateCompat.STATE_STOPPED)
    }

    fun continuePlaying()
    {
        Log.e("PlayerHolder", "continuePlaying")
        player?.playWhenReady = true
        setPlaybackState(PlaybackStateCompat.STATE_PLAYING)
    }
    /**
     * Plays again after pausePlaying dropped the items: the current item through the session's
     * play, or, before anything played, the station as the session's play starts it.
     */
    fun resumePlaying() {
        val service = mediaService ?: return
        if (currentItem.description.mediaId != null) service.callbackCompat.onPlay()
        else CoroutineScope(Dispatchers.Main).launch { handlePlay(service) }
    }

    /** Ads are not part of this build: the station [player] plays at once. */
    fun playAdAndThePlayer(activity: Activity, player: Players) {
        mediaService?.callbackCompat?.onPlayFromMediaId("Radio Details", Bundle().apply { putString("players", Gson().toJson(player)) })
    }

    /**
     * Keeps the media items and the session state, so playback can resume without rebuilding the
     * source.
     */
    fun pausedExternally() {
        player?.let {
            it.playWhenReady = false

        }
        setPlaybackState(PlaybackStateCompat.STATE_PAUSED)
        mediaService?.notificationManager?.addPlayToActionsList()
        player?.pause()
        musicListUpdateJob?.cancel()
    }

    /**
     * @info This function is used to pause the player and release the resources.
     */
    fun pausePlaying() {
        // Pausing drops the wake lock, deactivates the session and clears media items, so resuming
        // needs a new start call. pausedExternally keeps items and session.
        if (wakeLock.isHeld) {
            wakeLock.release()
        }
          player?.let {
            it.playWhenReady = false
        }

        mediaService?.session?.isActive = false

        if(currentItem.description.mediaId=="Radio Details") {
            // The pause is dispatched to Main, so clearMediaItems below can already have run when
            // pause() executes.
            CoroutineScope(Dispatchers.Main).launch {
                setStreamPlaybackState(PlaybackStateCompat.STATE_PAUSED)
                player?.pause()
            }
            // Put the placeholder back in place of the session id inside the stream url
            if(PrefsHelper.readString("session_id")?.let { currentItemUri.value.toString().contains(it) } == true
            ) {
                // contains() is true for an empty id, so the empty check keeps an empty id from
                // being replaced throughout the URI.
                if (!PrefsHelper.readString("session_id").isNullOrEmpty()) {
                    PrefsHelper.readString("session_id")?.let {
                        currentItemUri.value = Uri.parse(
                            currentItemUri.value.toString()
                                .replace(it, "@sessionid@")
                        )
                    }
                }
            }
        }
        else {
            CoroutineScope(Dispatchers.Main).launch {
                setStreamPlaybackState(PlaybackStateCompat.STATE_PAUSED)
                player?.pause()
            }
        }

        player?.clearMediaItems()
        mediaService?.notificationManager?.addPlayToActionsList()
        notificationManager?.dismissNotification()
        musicListUpdateJob?.cancel()
    }

    /**
     * @info This function is used to stop the player and release the resources.
     */
    fun stopPlaying() {

        mediaService?.session?.isActive = false

        if (wakeLock.isHeld) {
            wakeLock.release()
        }
        player?.let {
            it.stop()
        }

        mediaService?.notificationManager?.addPlayToActionsList()
        notificationManager?.dismissNotification()
        player?.clearMediaItems()
        musicListUpdateJob?.cancel()
    }
    /**
     * @info This function is used to skip the next song.
     */
    fun skipNextPlaying() {
        if(currentItem.description.mediaId=="Radio Details") {

            CoroutineScope(Dispatchers.IO).launch {

                // With no player_id in the metadata the skip ends silently. The later lookup
                // re-reads player_id and needs it numeric, as toInt throws otherwise.
                val playerID = currentItem.getString("player_id")?: return@launch
                val status = StreamsRepository().skipNextPlaying(context,playerID)
                // Stays null when no configured player matches, and is passed on as null.
                val playerState: Players?
                if (status == ResultStatus.Success) {
                    playerState = SettingsDataManager.getMainData()?.players?.firstOrNull { it.id == currentItem.getString("player_id").toInt() }

                    withContext(Dispatchers.Main) {
                        onSkipNextRestart(playerState)
                    }
                }
            }

        }
        else {


            CoroutineScope(Dispatchers.IO).launch {

                // The next item is derived from the last episode stored in preferences, not from
                // currentItem. Nothing stored means Gson yields null and the skip ends.
                val lastEpisodePlayed = UserPreferencesDataStoreManager(context).getLastEpisodePlayed()

                val lastSong = Gson().fromJson(lastEpisodePlayed, ItemModel::class.java) ?: return@launch



                val getNextItem = ChannelHelper.getNextItem(context, lastSong)
                val nextEpisodeSong = getNextItem.await()

                withContext(Dispatchers.Main) {
                    onSkipNextStart(nextEpisodeSong)
                }


            }
        }

    }

    /**
     * @info This function is used to skip the previous song.
     */
    fun skipPreviousPlaying() {
        if(currentItem.description.mediaId=="Radio Details") {

            CoroutineScope(Dispatchers.IO).launch {

                val playerID = currentItem.getString("player_id")?: return@launch
                val status = StreamsRepository().skipPreviousPlaying(context,playerID)
                val playerState: Players?
                if (status == ResultStatus.Success) {

                    playerState = SettingsDataManager.getMainData()?.players?.firstOrNull { it.id == currentItem.getString("player_id").toInt() }

                    withContext(Dispatchers.Main) {
                        updateSkipPreviousPlayer(context, playerState)
                    }
                }
            }

        }
        else {


            CoroutineScope(Dispatchers.IO).launch {

                val lastEpisodePlayed = UserPreferencesDataStoreManager(context).getLastEpisodePlayed()

                val lastSong = Gson().fromJson(lastEpisodePlayed, ItemModel::class.java) ?: return@launch



                val getPreviousItem = ChannelHelper.getPreviousItem(context, lastSong)
                val previousEpisodeSong = getPreviousItem.await()


                withContext(Dispatchers.Main) {
                    onSkipNextStart(previousEpisodeSong)
            }


            }

        }

    }

    fun onRewind() {

        if(currentItem.description.mediaId=="Radio Details") {

            CoroutineScope(Dispatchers.IO).launch {
                val playerID = currentItem.getString("player_id")?: return@launch
                val status = StreamsRepository().skipBackPlaying(context,playerID)
                val playerState: Players?
                if (status == ResultStatus.Success) {

                    playerState = SettingsDataManager.getMainData()?.players?.firstOrNull { it.id == currentItem.getString("player_id").toInt() }

                    withContext(Dispatchers.Main) {
                        onRewindRestart(playerState)
                    }
                }
            }
        }
        else if(currentItem.description.mediaId=="Episode Details") {
            // Episodes are rewound locally by 10 seconds
            val position : Long? = (player)?.let {
                it.currentPosition - 10000
            }
            player?.let {
                it.seekTo(it.currentPosition - 10000)
            }

            CoroutineScope(Dispatchers.IO).launch {
                withContext(Dispatchers.Main) {

                    onRewindNotification()
                }

delay(2000)
                // The rewind state is pushed only when the session controller already has a
                // playback state.
                mediaService?.mediaSessionConnector?.mediaSession?.controller?.playbackState?.let {
setStreamPlaybackState(PlaybackStateCompat.STATE_REWINDING,position ?: 0)
}

            }


        }
    }

    fun fastForwardPlaying() {
   if(currentItem.description.mediaId=="Radio Details") {

            CoroutineScope(Dispatchers.IO).launch {
                val playerID = currentItem.getString("player_id")?: return@launch
                val status = StreamsRepository().skipForwardPlaying(context,playerID)
                val playerState: Players?
                if (status == ResultStatus.Success) {

                    playerState = SettingsDataManager.getMainData()?.players?.firstOrNull { it.id == currentItem.getString("player_id").toInt() }

                    withContext(Dispatchers.Main) {
                        fastForwardPlayback(this@PlayerHolder, playerState)
                    }


            }
          }
       }
       else if(currentItem.description.mediaId=="Episode Details") {
            // Episodes are moved forward locally by 10 seconds
            val position : Long? = (player)?.let {
                it.currentPosition + 10000
            }

            player?.let {
                it.seekTo(it.currentPosition + 10000)
            }

            CoroutineScope(Dispatchers.IO).launch {

                withContext(Dispatchers.Main) {
                    notifyAfterFastForward(this@PlayerHolder)
                }

                delay(2000)
                mediaService?.mediaSessionConnector?.mediaSession?.controller?.playbackState?.let {
                    setStreamPlaybackState(PlaybackStateCompat.STATE_FAST_FORWARDING, position ?: 0)
                }

            }

        }
   }

    /**
     * @info This function is used to release the player and the wifi and wake locks.
     */
    fun releasePlayer() {
        // The listener is removed before release, so no callbacks arrive for the released player.
        // Afterwards every player?. call is a no-op until createPlayer runs again.
        setPlaybackState(PlaybackStateCompat.STATE_STOPPED)
        player?.let {
            it.removeListener(this)
            it.release()
        }
        player = null

        if (wifiLock.isHeld) {
            wifiLock.release()
        }
        if (wakeLock.isHeld) {
            wakeLock.release()
        }
    }

    /**
     * @info This function is used to vote down the song.
     */
    fun dislikeButton() {
        // A stored votedbyme of 1 ends the dislike without a request. The local status changes
        // only after the server succeeds, and the UI only after both succeed.
        CoroutineScope(Dispatchers.IO).async {
            val songById = musicDao.getLikedSong(currentSongPlaying.value?.songId ?: "")
            if (songById?.votedbyme == SongVoteEnum.DISLIKE.index) {
                return@async
            }
            val response = StreamsRepository().songDislikePlaying(currentItem)
            if (response == ResultStatus.Success) {

                if(updateSongRepository.updateLocalSongStatus(SongVoteEnum.DISLIKE.index.toString(),currentSongPlaying.value?.songId ?: "") == ResultStatus.Success) {
                    withContext(Dispatchers.Main) {
                        notifyAfterDislike(this@PlayerHolder)
                    }
                    mediaService?.mediaSessionConnector?.mediaSession?.controller?.playbackState?.let {
                        setStreamPlaybackState(it.state)
                    }
                }
            }
        }
    }

    /**
     * @info This function is used to vote up the song.
     */
    fun likeButton() {

        // A stored votedbyme of 2 ends the like without a request. With no current song, or no
        // converted LikedSongs, nothing is sent.
        CoroutineScope(Dispatchers.IO).async {
            val songById = musicDao.getLikedSong(currentSongPlaying.value?.songId ?: "")
            if (songById?.votedbyme == SongVoteEnum.LIKE.index) {
                return@async
            }
            val likeSong = convertToLikedSong(currentSongPlaying.value ?: return@async, validateCartId()) ?: return@async
            val response = StreamsRepository().songLike(likeSong)
            if (response == ResultStatus.Success) {

                if(updateSongRepository.updateLocalSongStatus(SongVoteEnum.LIKE.index.toString(),currentSongPlaying.value?.songId ?: "") == ResultStatus.Success) {
                    Log.e("like","like playerHolder")
                    withContext(Dispatchers.Main) {
                        notifyAfterLike(this@PlayerHolder)
                    }
                    mediaService?.mediaSessionConnector?.mediaSession?.controller?.playbackState?.let {
                        setStreamPlaybackState(it.state)
                    }
                }
            }
        }
    }

    /**
     * @info This function is used to look up the stored vote of a song.
     */
  suspend  fun findLikedSong(songId: String?): LikedSongs? {
        var likedSong :  LikedSongs? = null
        withContext(Dispatchers.IO) {
            likedSong = musicDao.getLikedSong(songId)
        }

        return likedSong
    }

    /**
     * @info This function is used to remove the like vote of the song.
     */
    suspend fun unlikeButton(likedSongs: LikedSongs?) : ResultStatus =
       withContext(Dispatchers.IO){

           val response = StreamsRepository().songUnlikePlaying(context,currentItem)
          var status: ResultStatus = ResultStatus.GeneralException

           if (response == ResultStatus.Success && updateSongRepository.updateLocalSongStatus(
                       SongVoteEnum.UNLIKE.index.toString(),
                       likedSongs?.songId ?: "0"
                   ) == ResultStatus.Success
           ) {
          status = ResultStatus.Success

                withContext(Dispatchers.Main) {
                    updateUnlikeNotification(this@PlayerHolder)

                }
        mediaService?.mediaSessionConnector?.mediaSession?.controller?.playbackState?.let {
            setStreamPlaybackState(it.state)
        }
           }
               else {
                   withContext(Dispatchers.Main) {
                       updateUnlikeNotification(this@PlayerHolder)

                   }
                   mediaService?.mediaSessionConnector?.mediaSession?.controller?.playbackState?.let {
                       setStreamPlaybackState(it.state)
                   }
               }
           status
        }

    /**
     * @info This function is used to remove the dislike vote of the song.
     */
    suspend fun undislikeButton(likedSongs: LikedSongs?) :ResultStatus =
        withContext(Dispatchers.IO) {
                    val response = StreamsRepository().songUnDislikePlaying(context,
                        currentItem)
                    var status: ResultStatus = ResultStatus.GeneralException
                    if (response == ResultStatus.Success && updateSongRepository.updateLocalSongStatus(
                                SongVoteEnum.UNDISLIKE.index.toString(),
                                likedSongs?.songId ?: "0"
                            ) == ResultStatus.Success
                    ) {
                            status = ResultStatus.Success
                            withContext(Dispatchers.Main) {
                                updateUnlikeNotification(this@PlayerHolder)
                            }


                            mediaService?.mediaSessionConnector?.mediaSession?.controller?.playbackState?.let {
                                setStreamPlaybackState(it.state)
                            }
                    }
                    else {

                        withContext(Dispatchers.Main) {
                            updateUnlikeNotification(this@PlayerHolder)
                        }
                        mediaService?.mediaSessionConnector?.mediaSession?.controller?.playbackState?.let {
                            setStreamPlaybackState(it.state)
                        }
                    }
                    status
                }

    /**
     * @info Stores the new state; when isRun is set the state is also pushed in the background.
     */
    private fun setPlaybackState(newState: Int, isRun : Boolean = false) {
        this.currentState = newState
        if (isRun) CoroutineScope(Dispatchers.IO).launch { setStreamPlaybackState(newState) }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
      Log.e("onPlayerStateChanged", "onPlayerStateChanged $playbackState -- $playWhenReady")
      when(playbackState){
          Player.STATE_BUFFERING-> {
              setPlaybackState(PlaybackStateCompat.STATE_BUFFERING)
          }
          Player.STATE_ENDED-> {
              setPlaybackState(PlaybackStateCompat.STATE_STOPPED)
          }
          Player.STATE_IDLE-> setPlaybackState(PlaybackStateCompat.STATE_NONE)
          Player.STATE_READY-> {
              // Ready without playWhenReady is reported as STATE_BUFFERING, not STATE_PAUSED.
              if (playWhenReady) {
                setPlaybackState(PlaybackStateCompat.STATE_PLAYING)
              } else {
                  setPlaybackState(PlaybackStateCompat.STATE_BUFFERING)
              }
          }
          else->setPlaybackState(PlaybackStateCompat.STATE_NONE)
      }
    }

    override fun onLoadingChanged(isLoading: Boolean) {
          // Finishing a load is reported as STATE_PLAYING whether or not the player is actually
          // playing, and it clears the session queue and queue title.
          if (isLoading)  {
          setPlaybackState(PlaybackStateCompat.STATE_BUFFERING)
      } else {
              setPlaybackState(PlaybackStateCompat.STATE_PLAYING)

              mediaService?.mediaSessionConnector?.mediaSession?.setQueueTitle(null)
              mediaService?.mediaSessionConnector?.mediaSession?.setQueue(null)
      }
    }

    override fun onPlayerError(error: PlaybackException) {
    Log.e("onPlayerError", "onPlayerError ${error.message} -- ${error.errorCode}  --${error.cause} -- ${error.errorCodeName}")

when(error.errorCode)  {
        PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW, PlaybackException.ERROR_CODE_TIMEOUT,
        PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED, PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT -> {
            // Recoverable errors: restart from the live edge
            if (!wakeLock.isHeld()) {
                // Acquired without a timeout. pausePlaying, stopPlaying and releasePlayer release it.
                wakeLock.acquire()
            }

            player?.seekToDefaultPosition()
            player?.prepare()
        }

        // A bad HTTP status is not retried. The user gets a toast and the state becomes
        // STATE_ERROR.
        PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS->{
            Toast.makeText(
                context,
                context.getString(R.string.stream_unavailable),
                Toast.LENGTH_SHORT
            ).show()

            setPlaybackState(PlaybackStateCompat.STATE_ERROR)
        }
        else->{
            // All other errors start the background polling flow instead of re-preparing.
            CoroutineScope(Dispatchers.IO).launch { resumeInBackground().collect() }
        }
    }

    }

    fun startPlaying(mediaSource: Uri) {
         buildMediaSource(mediaSource, context)
        if (!wifiLock.isHeld) {
            wifiLock.acquire()
        }
        createPlayer()
        mediaService?.session?.isActive = true
        player?.let {
            it.clearMediaItems()
            it.setMediaSource(buildMediaSource(mediaSource,context),false)
            it.prepare()
            it.playWhenReady = true

        }
        // postValue applies the URI later on the main thread, so currentItemUri.value can still
        // hold the previous URI right after this call.
        currentItemUri.postValue(mediaSource)

            mediaService?.mediaSessionConnector?.mediaSession?.setMetadata(currentItem)
            validateMetadataEnabled()

        CoroutineScope(Dispatchers.IO).launch {
               startPlayingBackground()
        }
    }

    /**
     * Unlike startPlaying, this does not mark the session active. Its metadata is set only after a
     * 2 s delay.
     */
    fun startUniqueStreamPlaying(mediaSource: Uri) {
        if (!wifiLock.isHeld) {
            wifiLock.acquire()
        }

        createPlayer()
        player?.let { exoPlayer ->
            exoPlayer.clearMediaItems()

            exoPlayer.setMediaSource(buildMediaSource(mediaSource, context), false)

            exoPlayer.prepare()
            exoPlayer.playWhenReady = true
            currentItemUri.postValue(mediaSource)

            CoroutineScope(Dispatchers.IO).launch {

                delay(2000)
                mediaService?.mediaSessionConnector?.mediaSession?.controller?.playbackState?.let {
                setStreamPlaybackState(it.state) }
                mediaService?.mediaSessionConnector?.mediaSession?.setMetadata(currentItem)
                validateMetadataEnabled()

            }

        } ?: Log.e("PlayerError", "Player is null")

        currentItemUri.postValue(mediaSource)

        CoroutineScope(Dispatchers.IO).launch {
            startPlayingBackground()
        }

    }

    private fun buildMediaSource(
        mediaSource: Uri,
        context: Context,
    ): MediaSource {
        val mediaItem = MediaItem.fromUri(mediaSource)
        val mediaSource = when (Util.inferContentType(mediaSource)) {
            C.TYPE_DASH -> DashMediaSource.Factory(DefaultDataSourceFactory(context, "RenlelixAppV2")).createMediaSource(mediaItem)
            // HLS uses 30 s connect and read timeouts, with the package name as user agent.
            // Chunkless preparation lets it prepare from the playlist alone.
            C.TYPE_HLS ->

                HlsMediaSource.Factory( DefaultHttpDataSource.Factory()
                    .setConnectTimeoutMs(30000)
                    .setReadTimeoutMs(30000)
                    .setUserAgent(context.packageName)).setAllowChunklessPreparation(true).createMediaSource(
                    mediaItem
                )


            C.TYPE_OTHER -> {
                var updStream = mediaSource.toString()
                val urlParts = updStream.split(":")
                val streamProtocol = urlParts[0]
                if (streamProtocol == "http") {
                    updStream = mediaSource.toString().replace("https", "http")
                    Uri.parse(updStream)
                }
                ProgressiveMediaSource.Factory(
                    DefaultDataSourceFactory(
                        context, "exoplayer-sample"
                    )
                ).createMediaSource(
                    mediaItem
                )

            }

            else -> {
                // Unknown types fall back to a progressive source, like TYPE_OTHER.
                ProgressiveMediaSource.Factory(
                    DefaultDataSourceFactory(
                        context,
                        "exoplayer-sample"
                    )
                ).createMediaSource(
                    mediaItem
                )
            }
        }
        return mediaSource
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // Any switch to not playing, including buffering, dismisses the notification. Each switch
        // to playing starts another resumeInBackground collection.
        if (!isPlaying) {


                notificationManager?.dismissNotification()

        }else{
            CoroutineScope(Dispatchers.IO).launch {

                withContext(Dispatchers.Main) {

                    mediaService?.let { PlaybackStateNotifier(it)() }
                }

                        resumeInBackground().cancellable().collect { }
                    }
                }

    }

    override fun onMetadata(metadata: Metadata) {

        CoroutineScope(Dispatchers.IO).async {
            StreamMetadataPublisher(metadata, this@PlayerHolder).publish()

        }
        super.onMetadata(metadata)
    }

    /**
     * @info Starts polling the song list every 10 seconds while stream metadata is disabled.
     */
     fun validateMetadataEnabled()
    {

        if(musicListUpdateJob==null || musicListUpdateJob!!.isCancelled)
            musicListUpdateJob =   CoroutineScope(Dispatchers.Default).launch {
                while (true) {
                    if (context.resources.getString(R.string.metadataEnabled) == "false") {
                        updateMusicList()
                    } else {
                        this.cancel()
                    }
                    delay(SONG_POLL_INTERVAL)
                }
            }
    }

    fun updateMusicList() {
        CoroutineScope(Dispatchers.IO).async {

        val
          sList = currentSongRepository?.getSongsListFromAa(context.getString(R.string.ActualID), "${currentPlayerId.value}") ?: return@async

            // Metadata is rebuilt only when the first song's name differs from the current title.
            // With an empty list and a non-null title, it is rebuilt with null title and artist.
            if (currentItem.description.title !=
                sList.firstOrNull()?.songName)
            {
                    val metaData =
                        MediaMetadataCompat.Builder()

                            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, sList.firstOrNull()?.songName)

                            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, sList.firstOrNull()?.artistName)

                            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, SettingsDataManager.getMainData()?.logo ?: "")

                            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, "${currentItemUri.value}")
                            .putString("player_id", currentItem.getString("player_id") ?: "${SettingsDataManager.getMainData()?.players?.firstOrNull()?.id}")
                            .putString("song_id", sList.firstOrNull()?.songId)
                            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "Radio Details")
                            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0)

                            .build()

                    CoroutineScope(Dispatchers.Main).launch {
                        updateMusicListOnMain(sList,metaData)
                    }
            }
        }
    }

    /**
     * Polls the playback every 5 seconds for up to 2 minutes, flagging an error once the time runs out.
     */
    fun resumeInBackground(ioDispatcher: CoroutineDispatcher = Dispatchers.IO, mainDispatcher: CoroutineDispatcher = Dispatchers.Main): Flow<Unit> = flow {

        var endValue = 1000L * 120
        var startValue = 0L

        val playerInfoData = CoroutineScope(Dispatchers.Main).async {
            isPlaybackOnMain( this@PlayerHolder)
        }.await()

        if (playerInfoData == null) return@flow

        var it = true

        while (it) {

            it = withContext(ioDispatcher) {
                checkElapsed(startValue, endValue, playerInfoData)
            }
            if (!it) return@flow

            withContext(mainDispatcher) {

                emitOnMain(this@PlayerHolder,startValue,endValue)
            }
            emit(Unit)
            startValue += 5 * 1000
            delay(5 * 1000)

            if (startValue >= endValue) {
                setStreamPlaybackState(PlaybackStateCompat.STATE_ERROR)
                return@flow
            }
        }
    } .flowOn(Dispatchers.IO)

    /**
     * This function is used to generate the cartID3 for the player.
     */
    fun generateCartID3(jsonObject: JSONObject): String {
        // An empty object gives an empty string; otherwise it is wrapped in a one-element array,
        // e.g. {"a":1} becomes [{"a":1}].
        var gsonStr = ""

        if (jsonObject.length() > 0) {
            val jsonArray = JSONArray()
            jsonArray.put(jsonObject)
            gsonStr = jsonArray.toString()

        }

        return gsonStr

    }

    /**
     * This function is used to get the buffered progress of the player.
     */
    public fun getBufferedProgress(callback: (Int) -> Unit) {
        // Without a player the callback gets 0 at once; otherwise it is called from Main.
        player?.let {
            CoroutineScope(Dispatchers.Main).launch {
                updateBufferedProgress(it, callback)
            }
        } ?: callback(0)

    }

    /**
     * Polls the station's song list while this start's player lives, so the current song follows
     * the air (checkingSongUpdates reads it only while playing), and refreshes the notification.
     */
    private suspend fun startPlayingBackground() {
        val started = withContext(Dispatchers.Main) { player } ?: return
        while (true) {
            delay(SONG_POLL_INTERVAL)
            if (withContext(Dispatchers.Main) { player !== started }) return
            checkSongUpdates()
            withContext(Dispatchers.Main) { onMetadataUpdateNotification() }
        }
    }

    /** Publishes the polled song with its metadata when the stream carries no tags. */
    private suspend fun updateMusicListOnMain(songs: List<Music>, metadata: MediaMetadataCompat) {
        currentItem = metadata
        currentItemLiveData.value = metadata
        currentSongPlaying.value = songs.firstOrNull()
        session?.setMetadata(metadata)
        notificationManager?.updateNotificationData()
    }

    private fun isPlaybackOnMain(holder: PlayerHolder): ExoPlayer? = holder.player

    /**
     * The watchdog goes on while its time lasts and its player, not yet released or replaced, is
     * not playing.
     */
    private suspend fun checkElapsed(start: Long, end: Long, player: ExoPlayer): Boolean =
        start < end && withContext(Dispatchers.Main) { this@PlayerHolder.player === player && !player.isPlaying }

    /** Prepares a player that an error left idle again, so playback resumes when it can. */
    private fun emitOnMain(holder: PlayerHolder, start: Long, end: Long) {
        holder.player?.takeIf { it.playbackState == Player.STATE_IDLE }?.prepare()
    }

    private fun updateBufferedProgress(player: ExoPlayer, callback: (Int) -> Unit) {
        callback(player.bufferedPercentage)
    }

    /** The skip-previous stream, as onSkipNextRestart starts the skip-next one. */
    private suspend fun updateSkipPreviousPlayer(context: Context, players: Players?) {
        val url = players?.streams?.skipPrevious ?: return
        player?.pause()
        player?.release()
        player = null
        startPlaying(Uri.parse(url.filledOutStreamUrl()))
    }

    companion object {
        private const val SONG_POLL_INTERVAL = 10000L
    }
}
