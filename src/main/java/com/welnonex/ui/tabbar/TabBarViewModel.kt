package com.welnonex.ui.tabbar

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.prefsstore.AppSettingsDataStoreManager
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.enums.MoreMenuTypeEnum
import com.renlelix.common.mediaService
import com.renlelix.common.repositories.CurrentSongRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The tab bar's state that outlives a configuration change, shared with the screens it hosts.
 */
class TabBarViewModel(application: Application) : AndroidViewModel(application) {

    val appSettingsDataStoreManager = AppSettingsDataStoreManager(application)
    val showMoreMenuItems: MutableLiveData<MoreMenuTypeEnum>? = MutableLiveData()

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
