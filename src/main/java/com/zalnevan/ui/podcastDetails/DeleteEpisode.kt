/*
 * Removes the local copy of an episode and, only on success, returns the download row to its idle
 * state.
 */
package com.zalnevan.ui.podcastDetails

import com.peakradio.R
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.models.ItemModel

internal suspend fun PodcastDetailsFragment.deleteEpisode(episode: ItemModel) {
        // Suspends until the deferred deletion result arrives. Any status other than Success
        // leaves the icon and label unchanged.
        val result = podcastViewModel.deleteEpisodeLocally(episode).await()
        if (result === ResultStatus.Success) {
            fragmentPodcastDetailsBinding.imgDownload.setImageResource(R.drawable.ic_download)
            fragmentPodcastDetailsBinding.imgDownload.tag = R.drawable.ic_download
            fragmentPodcastDetailsBinding.tvDownload.text = getString(R.string.download_episode_menu_item)
    }
}
