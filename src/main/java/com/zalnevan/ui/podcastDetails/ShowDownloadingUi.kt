/*
 * Switches the download row to its in-progress icon and label, keeping the tag equal to the shown
 * drawable.
 */
package com.zalnevan.ui.podcastDetails

import com.peakradio.R

internal fun PodcastDetailsFragment.showDownloadingUi() {
        fragmentPodcastDetailsBinding.imgDownload.setImageResource(R.drawable.ic_progress_download)
        fragmentPodcastDetailsBinding.tvDownload.text = getString(R.string.downloading)
        fragmentPodcastDetailsBinding.imgDownload.tag = R.drawable.ic_progress_download
}
