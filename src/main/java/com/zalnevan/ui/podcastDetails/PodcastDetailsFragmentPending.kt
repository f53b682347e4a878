// Stand-in until PodcastDetailsFragment is written (issue 11): the player menu's "episode details"
// row opens it. Delete this file when PodcastDetailsFragment.kt lands.
package com.zalnevan.ui.podcastDetails

import androidx.fragment.app.Fragment

class PodcastDetailsFragment : Fragment()
