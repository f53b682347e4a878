/*
 * Opens the podcast details screen for one episode and then hides the expanded player.
 */
package com.zalnevan.ui.expanded

import android.os.Bundle
import com.zalnevan.ui.podcastDetails.PodcastDetailsFragment
import com.renlelix.common.models.ItemModel

class EpisodeInfoNavigator(
    private val bundle: Bundle,
    private val episode: ItemModel,
    private val podcastDetailsFragment: PodcastDetailsFragment,
    private val fragment: ExpandedMediaFragment
) {
    suspend fun navigate() {
        // The receiving fragment has to read the episode back under this same "episode" key.
        bundle.putSerializable("episode", episode)
        podcastDetailsFragment.arguments = bundle
        // A detached fragment has no activity, so neither step runs.
        fragment.activity?.replaceFragment(podcastDetailsFragment)
        fragment.activity?.hideExpandedMediaFragment()
    }
}
