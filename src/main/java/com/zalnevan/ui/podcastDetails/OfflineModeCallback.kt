package com.zalnevan.ui.podcastDetails

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import kotlinx.coroutines.launch

/**
 * The offline-mode dialog's positive button on an episode's details: offline mode goes off and the
 * episode downloads.
 */
internal class OfflineModeCallback(private val fragment: PodcastDetailsFragment) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        fragment.lifecycleScope.launch {
            UserPreferencesDataStoreManager(fragment.requireContext()).saveOfflineMode(false)
            fragment.startDownload()
        }
    }
}
