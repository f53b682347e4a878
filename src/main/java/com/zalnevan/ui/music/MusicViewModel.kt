/*
 * Relays the playing song, its vote and the current program to a listener, and sends like and
 * dislike votes. Three Observer fields pass each value to a private handler. The handler calls the
 * listener only when the value differs from the cached one, then caches it. Vote requests either
 * go to the media session callback as a thumb rating, or to StreamsRepository. When the repository
 * reports Success, the local MusicDao row is written. App settings are collected into appSettings
 * for as long as viewModelScope lives.
 */
package com.zalnevan.ui.music

import android.support.v4.media.RatingCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.PlayerApp
import com.zalnevan.ui.player.CurrentSongObserverStatus
import com.prefsstore.AppSettingsDataStoreManager
import com.renlelix.common.daos.MusicDao
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.mediaService
import com.renlelix.common.models.ProgramData
import com.renlelix.common.repositories.StreamsRepository
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.roommodels.Music
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppSettings

/**
 * listener gets song, vote and program changes only after the handlers below have filtered out
 * repeats.
 */
class MusicViewModel(var listener : CurrentPlaylistChangedListener) : ViewModel() {
    var appSettings: AppSettings? = null

    val currentSong = Observer<Music> {
        onSongChanged(it)
    }
    val currentSongVoted= Observer<LikedSongs?> {
        onSongVoted(it)
    }
    var currentSongObserverStatus : MutableLiveData<CurrentSongObserverStatus> = MutableLiveData(CurrentSongObserverStatus.NOT_OBSERVING)
    var currentProgramObserver  = Observer<ProgramData>{
        onProgramChanged(it)
    }
    var currentTrack : Music? = null
    /**
     * The property currentTrack already creates a JVM getter named getCurrentTrack, so this
     * function is renamed to avoid a clashing signature.
     */
    @JvmName("currentTrackNow")
    fun getCurrentTrack(): Music? = currentTrack
    var currentSongVote : LikedSongs ?= null
    var currentProgram : ProgramData? = null
    var appSettingsDataStoreManager : AppSettingsDataStoreManager? = AppSettingsDataStoreManager(
        PlayerApp.appInstance)
    var streamsRepository : StreamsRepository = StreamsRepository()
    /**
     * Stays null when mediaService or its context is null. Every DAO call uses ?. so local reads
     * and writes are then skipped.
     */
    private var musicDao: MusicDao? =
        mediaService?.applicationContext?.let {
            RenlelixDatabase.getDatabase(it, CoroutineScope(Dispatchers.IO)).musicDao()
    }

    init {
        //GETTING THE SETTINGS DATA STORE
        viewModelScope.launch{
            // collectLatest replaces appSettings on each emission, so readers see the newest
            // settings or null before the first one.
            appSettingsDataStoreManager?.getAppSettingsFromDataStore()?.collectLatest { settings ->
                appSettings = settings
            }
        }

    }

    fun requestLikeSong() {
        // A thumb rating of true means like. Nothing happens when the service or its callback is
        // missing.
        mediaService?.callbackCompat?.onSetRating(RatingCompat.newThumbRating(true))
    }

    fun requestDislikeSong() {
        mediaService?.callbackCompat?.onSetRating(RatingCompat.newThumbRating(false))
    }

    suspend fun getLikedSong(songId: String): LikedSongs? {
        return withContext(Dispatchers.IO) {
            musicDao?.getLikedSong(songId)
        }

    }
    /**
     * Launched in its own IO scope rather than viewModelScope, so it is not cancelled by
     * onCleared. The server is called first, and local data changes only on Success. Example:
     * upvotes 4 becomes 5 with votedbyme set to LIKE.
     */
    fun requestAddLikeSong(likedSong: LikedSongs) {

        CoroutineScope(Dispatchers.IO).launch{
            val result = streamsRepository.songLike(likedSong)
            if(result == ResultStatus.Success){
                // Both branches set the same fields; the only difference is inserting a new row
                // versus updating the existing one.
                if(musicDao?.getLikedSong(likedSong.songId) == null){//si no tengo la cancion en local
                    likedSong.votedbyme = SongVoteEnum.LIKE.index
                    likedSong.upvotes ++
                    musicDao?.insertSong(likedSong)
                }else{//le doy update en votedbyme
                    likedSong.votedbyme = SongVoteEnum.LIKE.index
                    likedSong.upvotes ++
                    musicDao?.updateSongUpvotes(likedSong.songId, likedSong.upvotes, SongVoteEnum.LIKE.index)
                }
            }
        }
    }

    /**
     * Unlike the like path, upvotes is stored unchanged here.
     */
    fun requestAddDislikeSong(dislikedSong: LikedSongs) {
        CoroutineScope(Dispatchers.IO).launch{
            val result = streamsRepository.songDisLike(dislikedSong)
            if(result == ResultStatus.Success){
                if(musicDao?.getLikedSong(dislikedSong.songId) == null){//si no tengo la cancion en local
                    dislikedSong.votedbyme = SongVoteEnum.DISLIKE.index
                    musicDao?.insertSong(dislikedSong)
                }else{//le doy update en votedbyme
                    dislikedSong.votedbyme = SongVoteEnum.DISLIKE.index
                    musicDao?.updateSongUpvotes(dislikedSong.songId, dislikedSong.upvotes, SongVoteEnum.DISLIKE.index)
                }
            }
        }
    }

    suspend fun requestRemoveLikedSong(likedSong: LikedSongs?): ResultStatus? {
        // Falls back to NotFoudResult when the service or playerHolder is absent.
        return mediaService?.playerHolder?.unlikeButton(likedSong) ?: ResultStatus.NotFoudResult
    }
    suspend fun requestRemoveDislikedSong(likedSong: LikedSongs?): ResultStatus? {
        return mediaService?.playerHolder?.undislikeButton(likedSong)?: ResultStatus.NotFoudResult
    }

    fun requestRemoveDislikedSongNotPlaying(likedSong: LikedSongs) {
        // Not wrapped in an IO dispatcher, so it runs on the caller's thread. It keeps upvotes and
        // resets the vote to NONE.
        musicDao?.updateSongUpvotes(likedSong.songId, likedSong.upvotes, SongVoteEnum.NONE.index)
    }

    private fun onSongChanged(currentSongChanged: Music) {
        // Compares by songId only. The listener is notified before currentTrack is replaced.
        if (currentTrack?.songId != currentSongChanged.songId) {//si son diferentes song --> invoco listener
            listener.currentSongChanged(currentSongChanged)
            currentTrack= (currentSongChanged)
        }
    }

    private fun onSongVoted(currentSongVoted: LikedSongs?) {
        // Null votes are dropped, so currentSongVote keeps the last non-null vote.
        if(currentSongVoted != null){
            listener.currentSongVoted(currentSongVoted)
            currentSongVote=currentSongVoted
        }
    }

    private fun onProgramChanged(currentProgramChanged: ProgramData?) {
        // Only programName is compared, so a new program with the same name is not forwarded. Two
        // null names also count as equal.
        if(currentProgram?.data?.programName != currentProgramChanged?.data?.programName){
            listener.currentProgramChanged(currentProgramChanged)
            currentProgram=currentProgramChanged
        }
    }

    override fun onCleared() {
        // After this, coroutines still running from the vote requests skip their local writes.
        musicDao = null
        super.onCleared()
    }
}
