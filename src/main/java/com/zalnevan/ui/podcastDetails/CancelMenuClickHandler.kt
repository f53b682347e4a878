/*
 * Maps the two cancel menu choices on the podcast details screen to download cancellation, then
 * resets the download row to its idle icon and label. The handler is invoked with a menu item id,
 * and any other id does nothing.
 */
package com.zalnevan.ui.podcastDetails

import androidx.lifecycle.lifecycleScope

import com.peakradio.R

import kotlinx.coroutines.launch

internal class CancelMenuClickHandler(private val fragment: PodcastDetailsFragment) : (Int) -> Unit {
    override fun invoke(itemId: Int) {
        val downloadIcon = R.drawable.ic_download
        when (itemId) {
            // Hides the activity's downloading indicator only when cancelDownload returns 1, but
            // the row below is reset either way.
            R.id.action_cancel -> {
                val result = fragment.podcastViewModel.cancelDownload(fragment.episode)
                if (result == 1) {
                    fragment.activity?.hideEpisodeDownloading()
                }
                fragment.fragmentPodcastDetailsBinding.imgDownload.setImageResource(downloadIcon)
                fragment.fragmentPodcastDetailsBinding.imgDownload.tag = downloadIcon
                fragment.fragmentPodcastDetailsBinding.tvDownload.text = fragment.getString(R.string.download_episode_menu_item)
            }
            R.id.action_cancel_all -> {
                fragment.activity?.tabBarViewModel?.cancelAllDownloads()
                fragment.fragmentPodcastDetailsBinding.imgDownload.setImageResource(downloadIcon)
                fragment.fragmentPodcastDetailsBinding.imgDownload.tag = downloadIcon
                fragment.fragmentPodcastDetailsBinding.tvDownload.text = fragment.getString(R.string.download_episode_menu_item)
                // Runs in the fragment's lifecycleScope, so this suspend call is cancelled if the
                // fragment is destroyed first. The UI above is already reset before it starts.
                fragment.lifecycleScope.launch {
                    fragment.podcastViewModel.cancelAllDownloads()
                }
            }
        }
    }
}
