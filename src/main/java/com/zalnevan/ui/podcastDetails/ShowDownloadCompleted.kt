/*
 * Shows the download as finished, tinting both the icon and the label with the link color.
 */
package com.zalnevan.ui.podcastDetails

import androidx.core.content.ContextCompat

import com.peakradio.R

internal fun PodcastDetailsFragment.showDownloadCompleted() {
        fragmentPodcastDetailsBinding.imgDownload.setImageResource(R.drawable.ic_check_underline_2x)
        // requireContext throws if the fragment is not attached, so this must run only while it
        // is.
        fragmentPodcastDetailsBinding.imgDownload.setColorFilter(ContextCompat.getColor(requireContext(), R.color.link))
        fragmentPodcastDetailsBinding.tvDownload.text = getString(R.string.download_completed)
        fragmentPodcastDetailsBinding.tvDownload.setTextColor(ContextCompat.getColor(requireContext(), R.color.link))
        fragmentPodcastDetailsBinding.imgDownload.tag = R.drawable.ic_check_underline_2x
}
