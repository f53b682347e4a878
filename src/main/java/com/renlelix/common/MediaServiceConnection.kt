/*
 * Builds the media session's playback state for the current item and pushes it to the session, to
 * observers and to the notification, and also binds the media service as a client.
 * setStreamPlaybackState is the entry point: it first awaits getVoteStatus, then passes the result
 * to validateCustomActionButtons and combines those buttons with the transport flags from
 * setActionsPlayer. Episode details skip that path and get a fixed set of actions. These functions
 * share currentItem, mediaService, SettingsDataManager and customActionList, so the result depends
 * on what those hold when the functions are called. MediaServiceConnection creates its controller
 * only after the browser connects, so transportControls may be read only after isConnected turns
 * true.
 */
package com.renlelix.common

import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.MutableLiveData
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.enums.FeatureStatus
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.models.Players
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.repositories.CurrentSongRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * Picks one of two paths from the current item's media id; only the "Episode Details" item takes
 * the fixed-action path below.
 */
suspend fun setStreamPlaybackState(state: Int, playerPosition: Long = 0) {
        if (currentItem.description.mediaId != "Episode Details") {
            CoroutineScope(Dispatchers.Main).async {
                // The state is built on Main, but getVoteStatus suspends on IO before
                // validateCustomActionButtons runs, so the vote decides which like and dislike
                // icons appear.
                return@async PlaybackStateCompat.Builder()
                    .setActions(setActionsPlayer())
                    .setState(state, playerPosition, 1.0f, SystemClock.elapsedRealtime())
                    .let { playbackState ->
                        validateCustomActionButtons(getVoteStatus()).forEach {
                            playbackState.addCustomAction(it)
                        }
                        playbackState.build()
                    }
            }.await()?.let { playbackState ->
                CoroutineScope(Dispatchers.Main).async {
                    // The same state goes to the connector's session, the LiveData and the
                    // service's own session, so every listener sees one consistent value.
                    mediaService?.mediaSessionConnector?.mediaSession?.setPlaybackState(playbackState)
                    currentPlaybackState.postValue(playbackState)
                    mediaService?.session?.setPlaybackState(playbackState)
                    mediaService?.run {
                        // The notification is refreshed only while the player reports isPlaying,
                        // so paused or stopped states leave it as it was.
                        if (playerHolder?.player?.isPlaying == true) {
                            notificationManager?.updateNotificationData()
                        }
                    }
                    mediaService?.playerHolder?.player?.bufferedPosition
                }
            }
        }
        else {
            // Episode playback gets fixed transport flags with no skip-to-previous or skip-to-next
            // flags, and it never checks votes.
            CoroutineScope(Dispatchers.IO).async {
                PlaybackStateCompat.Builder()
                    .setActions(
                            PlaybackStateCompat.ACTION_PLAY_PAUSE or
                            PlaybackStateCompat.ACTION_PLAY or
                            PlaybackStateCompat.ACTION_PAUSE or
                            PlaybackStateCompat.ACTION_STOP
                    )
                    .setState(state, playerPosition, 1.0f)
                    .setExtras(Bundle().apply { putString("position", currentStationPosition.value.toString()) })
                    .addCustomAction(
                        PlaybackStateCompat.CustomAction.Builder(
                            "com.socastappv2.common.custom_action_rewind",
                            "com.socastappv2.common.custom_action_rewind",
                            R.drawable.ic_rewind_10
                        ).build()
                    )
                    .addCustomAction(
                        PlaybackStateCompat.CustomAction.Builder(
                            "com.socastappv2.common.custom_action_fast_forward",
                            "com.socastappv2.common.custom_action_fast_forward",
                            R.drawable.ic_fast_forward_10
                        ).build()
                    )
                    .addCustomAction(
                        PlaybackStateCompat.CustomAction.Builder(
                            "com.socastappv2.common.custom.action.previous",
                            "com.socastappv2.common.custom.action.previous",
                            R.drawable.ic_skip_previous
                        ).build()
                    )
                    .addCustomAction(
                        PlaybackStateCompat.CustomAction.Builder(
                            "com.socastappv2.common.custom.action.next",
                            "com.socastappv2.common.custom.action.next",
                            R.drawable.ic_skip_next
                        ).build()
                    )
                    .build()
            }.await().let {
                // This path updates only the connector's session and the LiveData, not the service
                // session or the notification.
                withContext(Dispatchers.Main) {
                    mediaService?.mediaSessionConnector?.mediaSession?.setPlaybackState(it)
                    currentPlaybackState.postValue(it)
                }
            }
        }
    }

    /**
     * Returns an empty list when the item has no player_id or no configured player matches it.
     * Otherwise the order is like, then rewind 30, then fast forward 30, and dislike goes in at a
     * computed index.
     */
    fun validateCustomActionButtons(voteEnum: SongVoteEnum): List<PlaybackStateCompat.CustomAction> {
        val arrayListCustomActions = arrayListOf<PlaybackStateCompat.CustomAction>()
        SettingsDataManager.appData.let { appData ->
            val playerId = currentItem.getString("player_id")
            playerId?.let {
                SettingsDataManager.mainData?.players?.firstOrNull { player ->
                    player.id == playerId.toIntOrNull()
                }?.let { player ->
                    //Verify if single track is song and setUp song action button
                    if ((appData?.featuresSongLikes == FeatureStatus.ENABLED.value) && (player.npUrl != null) && (currentItem.getString("com.socastappv2.common.METADATA_KEY_CATEGORY") == "MUSIC")) {
                        // With dislikes enabled the thumb-up icon turns transparent on a dislike.
                        // Otherwise a heart or bookmark icon turns transparent on a like, and the
                        // enabledBookmark string chooses between heart and bookmark.
                        val voteDrawable = if (appData?.featuresSongDislikes == FeatureStatus.ENABLED.value) {
                            if (voteEnum == SongVoteEnum.DISLIKE) R.drawable.ic_thumb_up_transparent
                            else R.drawable.ic_thumb_up
                        } else if (appData?.featuresSongDislikes == FeatureStatus.DISABLED.value) {
                            if (mediaService?.getString(R.string.enabledBookmark) == "false") {
                                if (voteEnum == SongVoteEnum.LIKE) R.drawable.ic_cart_heart_transparent
                                else R.drawable.ic_cart_heart
                            }
                            else {
                                if (voteEnum == SongVoteEnum.LIKE) R.drawable.ic_bookmark_transparent
                                else R.drawable.ic_bookmark
                            }
                        } else {
                            if (voteEnum == SongVoteEnum.LIKE) R.drawable.ic_bookmark_transparent
                            else R.drawable.ic_bookmark
                        }
                        // The list is still empty at this point, so every branch yields 0 and the
                        // like button always comes first.
                        val position = if (Build.MANUFACTURER == "samsung") {
                            if (arrayListCustomActions.size <= 2) {
                                if (arrayListCustomActions.size == 2) {1} else {0}
                            } else {0}
                        } else {
                            if (arrayListCustomActions.size <= 1) {0} else {2}
                        }
                        // When the song is already liked, the button carries the unlike action, so
                        // pressing it toggles the vote.
                        val likeAction = if (voteEnum == SongVoteEnum.LIKE) "com.socastappv2.common.custom_action_unlike" else "com.socastappv2.common.custom_action_like"
                        arrayListCustomActions.add(
                            position,
                            PlaybackStateCompat.CustomAction.Builder(
                                likeAction,
                                likeAction,
                                voteDrawable
                            ).build()
                        )
                    }
                    //Verify if single track is media and should set up skip back 30 seconds action button
                    if ((player.streams.skipBack30.isNotEmpty() && (currentItem.getString("com.socastappv2.common.METADATA_KEY_CATEGORY") != "COMMERCIAL"))) {
                        arrayListCustomActions.add(
                            PlaybackStateCompat.CustomAction.Builder(
                                "com.socastappv2.common.custom_action_rewind",
                                "com.socastappv2.common.custom_action_rewind",
                                R.drawable.ic_rewind_30
                            ).build()
                        )
                    }
                    //Verify if single track is media and should set up skip forward 30 seconds action button
                    if ((player.streams.skipForward30.isNotEmpty() && (currentItem.getString("com.socastappv2.common.METADATA_KEY_CATEGORY") != "COMMERCIAL"))) {
                        arrayListCustomActions.add(
                            PlaybackStateCompat.CustomAction.Builder(
                                "com.socastappv2.common.custom_action_fast_forward",
                                "com.socastappv2.common.custom_action_fast_forward",
                                R.drawable.ic_fast_forward_30
                            ).build()
                        )
                    }
                    //Verify if single track is song and setUp song dislike action button
                    if ((appData?.featuresSongDislikes == FeatureStatus.ENABLED.value) && (player.npUrl != null) && (currentItem.getString("com.socastappv2.common.METADATA_KEY_CATEGORY") == "MUSIC")) {
                        // The dislike icon is solid only when there is no like vote and likes are
                        // enabled, or when there is no vote at all.
                        val dislikeDrawable = if (voteEnum == SongVoteEnum.LIKE) { R.drawable.ic_thumb_down_transparent }
                        else if (voteEnum == SongVoteEnum.DISLIKE && appData?.featuresSongLikes == FeatureStatus.DISABLED.value) { R.drawable.ic_thumb_down_transparent }
                        else { R.drawable.ic_thumb_down }
                        // When the list holds exactly two entries, dislike goes second. For
                        // example, [like, rewind] becomes [like, dislike, rewind], and [rewind,
                        // forward] becomes [rewind, dislike, forward]. Any other size appends, so
                        // [like, rewind, forward] becomes [like, rewind, forward, dislike].
                        val dislikePosition = if (arrayListCustomActions.size == 2) {1} else {arrayListCustomActions.size}
                        arrayListCustomActions.add(
                            dislikePosition,
                            PlaybackStateCompat.CustomAction.Builder(
                                "com.socastappv2.common.custom_action_dislike",
                                "com.socastappv2.common.custom_action_dislike",
                                dislikeDrawable
                            ).build()
                        )
                    }
                }
            }
        }
        // The shared list is replaced only when the count changes. A list of the same size with
        // different icons or actions leaves customActionList as it was.
        if (customActionList.size != arrayListCustomActions.size) {
            customActionList.clear()
            customActionList.addAll(arrayListCustomActions)
        }
        return arrayListCustomActions
    }

    /**
     * Resolves the vote on IO and falls back to NONE when the item has no player_id, no player
     * matches, or the account id cannot be read.
     */
    suspend fun getVoteStatus(): SongVoteEnum {
        return CoroutineScope(Dispatchers.IO).async {
            // The repository is null when mediaService is null, and each lookup below then yields
            // NONE.
            val currentSongRepository = mediaService?.let {
                CurrentSongRepository(
                    RenlelixDatabase.getDatabase(
                        it,
                        GlobalScope
                    )
                )
            }
            val playerId = currentItem.getString("player_id") ?: return@async SongVoteEnum.NONE
            val player = SettingsDataManager.mainData?.players?.firstOrNull { player ->
                player.id == playerId.toIntOrNull()
            } ?: return@async SongVoteEnum.NONE
            val accountId = mediaService?.applicationContext?.getString(R.string.ActualID) ?: return@async SongVoteEnum.NONE

            // When the now-playing song name matches the item title, the vote comes from the first
            // song listed for this account and player. Any other item is looked up by its cart id.
            if (currentSongPlaying.value?.songName == currentItem.description.title) {
                return@async currentSongRepository?.getSongsListFromAa(
                    accountId,
                    player.id.toString()
                )
                    ?.firstOrNull()?.songId?.let {
                        currentSongRepository.getCurrentSongVotedFromAa(
                            it
                        )?.let { songVoted ->
                            // votedbyme: 1 = disliked, 2 = liked
                            when (songVoted.votedbyme) {
                                SongVoteEnum.DISLIKE.index -> SongVoteEnum.DISLIKE
                                SongVoteEnum.LIKE.index -> SongVoteEnum.LIKE
                                else -> SongVoteEnum.NONE
                            }
                        } ?: SongVoteEnum.NONE
                    } ?: SongVoteEnum.NONE
            }
            else {
                // A missing cart id is looked up as an empty string.
                return@async currentSongRepository?.getSongLiked(
                    currentItem.getString(
                        "com.socastappv2.common.METADATA_KEY_CART_ID"
                    ) ?: ""
                )?.let { song ->
                    when (song.votedbyme) {
                        // The stored votedbyme code is mapped through the enum indices, and any
                        // other code means NONE.
                        SongVoteEnum.DISLIKE.index -> SongVoteEnum.DISLIKE
                        SongVoteEnum.LIKE.index -> SongVoteEnum.LIKE
                        else -> SongVoteEnum.NONE
                    }
                } ?: if (mediaService?.cartIdFunctions?.contains(
                        currentItem.getString(
                            "com.socastappv2.common.METADATA_KEY_CART_ID"
                        ) ?: ""
                    ) == true
                ) SongVoteEnum.LIKE
                else SongVoteEnum.NONE
            }
        }.await()
    }

    /**
     * Previous is offered only for MUSIC items on players with a skip-previous stream, and never
     * on samsung devices.
     */
    fun showPreviousButton(player: Players): Boolean{
        return (player.streams.skipPrevious.isNotEmpty() && (Build.MANUFACTURER != "samsung") && (currentItem.getString("com.socastappv2.common.METADATA_KEY_CATEGORY") == "MUSIC"))
    }

    /**
     * Next follows the same rule as previous, using the skip-next stream.
     */
    fun showNextButton(player: Players): Boolean {
        return (player.streams.skipNext.isNotEmpty() && (Build.MANUFACTURER != "samsung") && (currentItem.getString("com.socastappv2.common.METADATA_KEY_CATEGORY") == "MUSIC"))
    }

/**
 * The transport actions of a station: play, pause and stop, and previous and next where the
 * current station offers them.
 */
fun setActionsPlayer(): Long {
    // These six flags are always present, whichever player is active.
    var actions = PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or
        PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_STOP or
        PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH
    // The player is matched by comparing its id as text with player_id. With no match, only the
    // base flags are returned.
    val player = SettingsDataManager.mainData?.players?.firstOrNull {
        it.id.toString() == currentItem.getString("player_id")
    } ?: return actions
    // The skip flags are ORed onto the base set independently, so either, both or neither may be
    // present.
    if (showPreviousButton(player)) actions = actions or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
    if (showNextButton(player)) actions = actions or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
    return actions
}

/**
 * The app's side of MediaService: once asked to connect, binds it as a media browser client and
 * follows the session's playback state.
 */
class MediaServiceConnection(context: Context, serviceComponent: ComponentName) {
    /**
     * Starts false and is posted from the browser callbacks, so observers see each connect,
     * suspend or failure.
     */
    val isConnected = MutableLiveData(false)

    /**
     * Stays empty until the controller reports its first non-null state.
     */
    val playbackState = MutableLiveData<PlaybackStateCompat>()

    /**
     * This is assigned only in onConnected. Reading transportControls earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mediaController: MediaControllerCompat

    val transportControls: MediaControllerCompat.TransportControls
        get() = mediaController.transportControls

    /**
     * This refers to mediaBrowser and controllerCallback, which are declared later. That works
     * because the body runs only after connect() is called, when both already exist.
     */
    private val connectionCallback = object : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            // The controller is bound to the token of the session the browser connected to, and
            // from then on it forwards state changes through controllerCallback.
            mediaController = MediaControllerCompat(context, mediaBrowser.sessionToken).apply {
                registerCallback(controllerCallback)
            }
            isConnected.postValue(true)
        }

        // Suspension and failure only flip the flag. The existing controller and its callback stay
        // registered.
        override fun onConnectionSuspended() {
            isConnected.postValue(false)
        }

        override fun onConnectionFailed() {
            isConnected.postValue(false)
        }
    }

    private val controllerCallback = object : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            // Null states are dropped, so observers keep the last known state.
            state?.let { playbackState.postValue(it) }
        }
    }

    /**
     * No root hints are sent to the service.
     */
    private val mediaBrowser: MediaBrowserCompat = MediaBrowserCompat(context, serviceComponent, connectionCallback, null)

    /** Binds the media service, which starts it when it is not running yet. */
    fun connect() = mediaBrowser.connect()
}
