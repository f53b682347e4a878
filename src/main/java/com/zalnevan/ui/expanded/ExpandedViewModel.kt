/*
 * Forwards song and program updates to a CurrentSongChangedListener, but only when the song id or
 * program name differs from the last value seen. The caller attaches the observers returned by
 * getCurrentSong and currentProgramObserver to its LiveData sources. On creation it loads the
 * first stored track from the Room DAO on an IO coroutine, then reports it on Main. Like and
 * unlike actions are delegated to mediaService.
 */
package com.zalnevan.ui.expanded

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.zalnevan.ui.player.CurrentSongChangedListener
import com.zalnevan.ui.player.CurrentSongObserverStatus
import com.renlelix.common.daos.MusicDao
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.mediaService
import com.renlelix.common.models.ProgramData
import com.renlelix.common.repositories.StreamsRepository
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.roommodels.Music
import com.renlelix.common.setStreamPlaybackState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExpandedViewModel(
    var listener: CurrentSongChangedListener
) : ViewModel() {

    //The current track used to compare the track's songId.
    var currentTrack: Music? = null

    //The current observer status is not observed by default.
    var currentSongObserverStatus =
        MutableLiveData(CurrentSongObserverStatus.NOT_OBSERVING)

    /**
     * The same observer instance is always returned by getCurrentSong, so a caller can attach it
     * and later detach it.
     */
    private val currentSong = Observer<Music> { onSongChanged(it) }

    var currentProgramObserver: Observer<ProgramData> = Observer { onProgramChanged(it) }

    private var musicRepository: MusicDao? = null

    var currentProgram: ProgramData? = null

    init {
        // This stays null when mediaService or its context is missing. In that case the init
        // coroutine finds no track and getLikedSong returns null.
        musicRepository =
            mediaService?.applicationContext?.let {
                RenlelixDatabase
                    .getDatabase(
                        it,
                        CoroutineScope(Dispatchers.IO)
                    ).musicDao()
            }

        // The stored track is read off the main thread, and the code switches to Main before
        // calling the listener.
        CoroutineScope(Dispatchers.IO).launch {
            val track = musicRepository?.getTracks()?.firstOrNull()

            track?.let {
                currentTrack = track
                withContext(Dispatchers.Main) {
                    listener.currentSongChanged(it)
                }
            }
        }
    }

    fun getCurrentSong(): Observer<Music> {
        return currentSong
    }

    /**
     * Returns NotFoudResult when either mediaService or playerHolder is absent.
     */
    suspend fun requestRemoveLikedSong(likedSong: LikedSongs): ResultStatus {
        return mediaService?.playerHolder?.unlikeButton(likedSong)
            ?: ResultStatus.NotFoudResult
    }

    suspend fun requestRemoveDislikedSong(likedSong: LikedSongs): ResultStatus {
        return mediaService?.playerHolder?.undislikeButton(likedSong)
            ?: ResultStatus.NotFoudResult
    }

    /**
     * For example, with no current track, an incoming songId "a" notifies the listener and is
     * stored. A second emission with "a" is then ignored.
     */
    private fun onSongChanged(currentSongChanged: Music) {
        val previousTrack = currentTrack

        //If the currentSongChanged's id equals the track's id, the track metadata doesn't change.
        if (previousTrack?.songId != currentSongChanged.songId) {
            //The track did change
            listener.currentSongChanged(currentSongChanged)

            currentTrack = currentSongChanged
        }
    }

    private fun onProgramChanged(currentProgramChanged: ProgramData?) {
        val previousProgram = currentProgram

        // Two null names compare equal, so a null program following a null program does not notify
        // the listener.
        if (previousProgram?.data?.programName != currentProgramChanged?.data?.programName) {
            //The radio program did change
            currentProgram = currentProgramChanged

            listener.currentProgramChanged(currentProgramChanged)
        }
    }

    fun validateTemporarySong(cartId: String): Int {
        // Returns 0 when the service or its repository is missing.
        return mediaService?.updateSongRepository?.validateTemporarySong(cartId) ?: 0
    }

    suspend fun getLikedSong(songId: String): LikedSongs? {
        return withContext(Dispatchers.IO) {
            musicRepository?.getLikedSong(songId)
        }
    }

    suspend fun toggleCartIdLike(cartId: String) {
        // If the cart id is already tagged, an unlike request is sent and the tag is removed;
        // otherwise a like request is sent and the tag is added.
        if (mediaService?.cartIdFunctions?.contains(cartId) == true) {
            StreamsRepository().songAPIRequestWithoutSongID("song_unlike")
            mediaService?.cartIdFunctions?.removeCartIdTag(cartId)
        } else {
            StreamsRepository().songAPIRequestWithoutSongID("song_like")
            mediaService?.cartIdFunctions?.addCartIdTag(cartId)
        }

        // Refreshes the stream playback state and the notification on Main so that they reflect
        // the changed tag.
        withContext(Dispatchers.Main) {
            mediaService?.playerHolder?.player?.playbackState?.let {
                setStreamPlaybackState(it)
            }
            mediaService?.notificationManager?.updateNotificationData()
        }
    }

    override fun onCleared() {
        // Passing null notifies the listener with null, but only if a named program had been seen.
        currentProgramObserver.onChanged(null)
        currentSongObserverStatus.value = CurrentSongObserverStatus.NOT_OBSERVING

        currentTrack = null
        currentProgram = null

        super.onCleared()
    }

}
