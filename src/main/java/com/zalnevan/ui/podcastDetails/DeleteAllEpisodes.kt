/*
 * Awaits local deletion of all episodes and, only on success, resets the download button to its
 * not-downloaded look.
 */
package com.zalnevan.ui.podcastDetails

import com.peakradio.R
import com.renlelix.common.enums.ResultStatus

suspend fun PodcastDetailsFragment.deleteAllEpisodes() {
    val result = podcastViewModel.deleteAllEpisodesLocally().await()
    if (result == ResultStatus.Success) {
        fragmentPodcastDetailsBinding.imgDownload.setImageResource(R.drawable.ic_download)
        // The tag records which drawable is currently shown.
        fragmentPodcastDetailsBinding.imgDownload.tag = R.drawable.ic_download
        fragmentPodcastDetailsBinding.tvDownload.text = getString(R.string.download_episode_menu_item)
    }
}
