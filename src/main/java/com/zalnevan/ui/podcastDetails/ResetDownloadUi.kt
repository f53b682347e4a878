/*
 * Sets the download icon and label back to their idle state, with the view tag storing the shown
 * drawable id.
 */
package com.zalnevan.ui.podcastDetails

import com.peakradio.R

internal fun PodcastDetailsFragment.resetDownloadUi() {
        fragmentPodcastDetailsBinding.imgDownload.setImageResource(R.drawable.ic_download)
        fragmentPodcastDetailsBinding.imgDownload.tag = R.drawable.ic_download
        fragmentPodcastDetailsBinding.tvDownload.text = getString(R.string.download_episode_menu_item)
}
