package com.meldeto

import kotlinx.coroutines.launch

/**
 * The episodes list's answer to leaving offline mode: offline mode goes off.
 */
internal fun EpisodesAdapter.offlineModeCallback() {
    viewModelScope.launch { dataStoreManager.saveOfflineMode(false) }
}
