package com.welnonex.ui.tabbar

import android.app.Application
import android.graphics.drawable.Drawable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.prefsstore.AppSettingsDataStoreManager
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.enums.MoreMenuTypeEnum
import com.renlelix.common.mediaService
import com.renlelix.common.repositories.CurrentSongRepository
import com.repositories.DownloadRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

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

    /**
     * Fetches the station's song list again and keeps it in Room.
     */
    fun refreshSongsList(id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            CurrentSongRepository(RenlelixDatabase.getDatabase(getApplication(), viewModelScope))
                .getSongsList(mediaService?.accountID, id)
        }
    }
}
