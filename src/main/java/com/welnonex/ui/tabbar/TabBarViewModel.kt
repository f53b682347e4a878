package com.welnonex.ui.tabbar

import android.app.Application
import android.graphics.drawable.Drawable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.prefsstore.AppSettingsDataStoreManager
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.enums.MoreMenuTypeEnum
import com.renlelix.common.enums.Urls
import com.renlelix.common.mediaService
import com.renlelix.common.models.ProgramData
import com.renlelix.common.repositories.CurrentSongRepository
import com.repositories.DownloadRepository
import com.renlelix.common.RetrofitClientInstance
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.roommodels.Music
import com.peakradio.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * The tab bar's state that outlives a configuration change, shared with the screens it hosts.
 */
class TabBarViewModel(application: Application) : AndroidViewModel(application) {

    val appSettingsDataStoreManager = AppSettingsDataStoreManager(application)
    val showMoreMenuItems: MutableLiveData<MoreMenuTypeEnum>? = MutableLiveData()

    /** The downloads' snackbar: shown or not, its text, icon and colour resources. */
    val showSnackbar = MutableLiveData(false)
    val snackbarMessage = MutableLiveData<String>()
    val snackbarIcon = MutableLiveData<Drawable?>()
    val itemsColor = MutableLiveData<Int>()
    val backgroundColor = MutableLiveData<Int>()

    fun cancelAllDownloads() = DownloadRepository.cancelAllDownloads()
    /** The song on air, as the media service's poll and stream tags set it. */
    @Suppress("UNCHECKED_CAST")
    val currentSongPlaying = com.renlelix.common.currentSongPlaying as LiveData<Music>
    val currentSongExpandedPlaying get() = currentSongPlaying

    /** A vote the user cast on a song, for the screens showing that song. */
    val votedSong = MutableLiveData<LikedSongs?>()

    /** The program on air, asked of the server once. */
    val currentProgram: MutableLiveData<ProgramData> = MutableLiveData<ProgramData>().also { live ->
        viewModelScope.launch(Dispatchers.IO) {
            runCatching { RetrofitClientInstance(Urls.PROGRAMS).getCurrentProgram(application.getString(R.string.ActualID)) }
                .getOrNull()?.let { live.postValue(it) }
        }
    }

    /** The stored vote on a song; null when the user has not voted on it. */
    suspend fun getLikedSongsList(songId: String): LikedSongs? = withContext(Dispatchers.IO) {
        RenlelixDatabase.getDatabase(getApplication(), viewModelScope).musicDao().getLikedSong(songId)
    }

    /**
     * Fetches the station's song list again, keeps it in Room and lists it; its first song, the one
     * on air, goes to the screens showing the song on air. A caller may wait for the returned job.
     */
    fun refreshSongsList(id: String) = viewModelScope.launch(Dispatchers.IO) {
        val songs = fetchSongsList(id)
        withContext(Dispatchers.Main) { currentSongsList.value = songs }
        songs.firstOrNull()?.let { com.renlelix.common.currentSongPlaying.postValue(it) }
    }

    /** The station's songs as Room keeps them, newest first: the song on air, then those before. */
    val currentSongsList = MutableLiveData<List<Music>>(emptyList())

    /** Keeps the list current while the station plays: a new song on air brings it up to date. */
    private val songOnAir = Observer<Music?> { song ->
        if (song != null && song.songId != currentSongsList.value?.firstOrNull()?.songId) refreshSongsList("${com.renlelix.common.currentPlayerId.value}")
    }

    init {
        com.renlelix.common.currentSongPlaying.observeForever(songOnAir)
    }

    override fun onCleared() = com.renlelix.common.currentSongPlaying.removeObserver(songOnAir)

    /** Whether the recently played screen shows; whether the tab bar shows its search bar. */
    val musicFragmentVisible = MutableLiveData<Boolean>()
    val showSearchBar = MutableLiveData<Boolean>()

    /** The id of the station whose songs the recently played screen lists. */
    val playlistId = androidx.databinding.ObservableField<String>()

    /**
     * Fetches the listed (else the playing) station's songs again into Room and the list; the
     * screens read the list once this returns.
     */
    suspend fun updateMusicList() {
        currentSongsList.value = fetchSongsList(playlistId.get() ?: com.renlelix.common.currentPlayerId.value)
    }

    /** Fetches station [id]'s songs into Room and reads them back, newest first. */
    private suspend fun fetchSongsList(id: String?): List<Music> = withContext(Dispatchers.IO) {
        val repository = CurrentSongRepository(RenlelixDatabase.getDatabase(getApplication(), viewModelScope))
        songsListFetch.withLock {
            repository.getSongsList(mediaService?.accountID, id)
            repository.getMusicFromRoom()
        }
    }

    companion object {
        /** One fetch at a time: each clears Room's songs before it inserts its own. */
        private val songsListFetch = Mutex()
    }
}
