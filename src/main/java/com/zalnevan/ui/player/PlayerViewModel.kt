/*
 * Tracks the player's current track and program and forwards like, dislike and temporary-song
 * requests to the shared mediaService. The two observers compare each new value with the cached
 * one and call the listener only when the song id or program name differs, so repeated values of
 * the same item do not notify again. The liked-song DAO is opened on demand because mediaService
 * may not exist yet.
 */
package com.zalnevan.ui.player

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.renlelix.common.mediaService
import com.renlelix.common.daos.MusicDao
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.models.ProgramData
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.roommodels.Music
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlayerViewModel (var listener:CurrentSongChangedListener) : ViewModel() {
    private var musicRepository:MusicDao? = null
    var currentTrack: Music? = null
    var currentProgram: ProgramData? = null
    /**
     * With no mediaService or playerHolder, the result is NotFoudResult and nothing is removed.
     */
    suspend fun requestRemoveDislikedSong(song: LikedSongs): ResultStatus {
        return mediaService?.playerHolder?.undislikeButton(song)?:ResultStatus.NotFoudResult
    }

    suspend  fun requestRemoveLikedSong(song: LikedSongs): ResultStatus {
       return mediaService?.playerHolder?.unlikeButton(song)?: ResultStatus.NotFoudResult


    }

    val currentSong = Observer<Music> { song ->
        onSongChanged(song)
    }
    var currentSongObserverStatus = MutableLiveData(CurrentSongObserverStatus.NOT_OBSERVING)
    var currentProgramObserver =
        Observer<ProgramData> { program -> onProgramChanged(program) }


    private fun onSongChanged(currentSongChanged: Music) {
        // Only songId is compared, so the first song after currentTrack is null always notifies,
        // but a changed song with the same id does not.
        if(currentTrack?.songId != currentSongChanged.songId){
            listener.currentSongChanged(currentSongChanged)
            currentTrack = currentSongChanged
        }
    }

    private fun onProgramChanged(currentProgramChanged: ProgramData?) {
        // If both program names are null, nothing happens. Passing null while a program is cached
        // notifies the listener with null.
        if(currentProgram?.data?.programName != currentProgramChanged?.data?.programName){
            currentProgram = currentProgramChanged
            listener.currentProgramChanged(currentProgramChanged)
        }
    }

    fun validateTemporarySong(cartId:String):Int{
        // Returns 0 when the service or its repository is missing.
        return mediaService?.updateSongRepository?.validateTemporarySong(cartId)?:0
    }


   init {
       openMusicRepository()
   }

   // With no service or context yet (the bar is made before the service), musicRepository stays
   // null until getLikedSong finds the service up; until then it returns null.
   private fun openMusicRepository() {
       mediaService?.applicationContext?.let {
           musicRepository = RenlelixDatabase.getDatabase(
               it,
               CoroutineScope(Dispatchers.IO)
           ).musicDao()
       }

   }

    suspend fun getLikedSong(songId:String):LikedSongs?{
       if (musicRepository == null) openMusicRepository()
       return withContext(Dispatchers.IO){
            musicRepository?.getLikedSong(songId)
       }
    }

    override fun onCleared() {
        // This call notifies the listener with null if a program is still cached, before the
        // fields below are reset.
        currentProgramObserver.onChanged(null)
        currentSongObserverStatus.value = CurrentSongObserverStatus.NOT_OBSERVING
        currentTrack = null
        currentProgram = null
        super.onCleared()
    }
}
