package com.welnonex.ui.tabbar

import android.app.Application
import android.graphics.drawable.Drawable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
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

    /** The station's recently played songs, newest first. */
    val currentSongsList = MutableLiveData<List<Music>>()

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
     * Fetches the station's song list again and keeps it in Room.
     */
    fun refreshSongsList(id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            CurrentSongRepository(RenlelixDatabase.getDatabase(getApplication(), viewModelScope))
                .getSongsList(mediaService?.accountID, id)
            currentSongsList.postValue(RenlelixDatabase.getDatabase(getApplication(), viewModelScope).musicDao().getTracks())
        }
    }
}
