/*
 * Backs a bottom-sheet media view that rates the current track and opens details of the last
 * played episode. Rating work starts on an IO coroutine, hops to the main thread to read a rating
 * flag, picks an id, queries the tab bar view model, then returns to the main thread to rate or
 * report unavailability. Episode info is read from stored preferences, parsed with Gson and shown
 * on the main thread.
 */
package com.zalnevan.ui.expanded

import android.os.Bundle
import com.welnonex.ui.tabbar.TabBarActivity
import com.zalnevan.ui.player.CurrentSongChangedListener
import com.zalnevan.ui.podcastDetails.PodcastDetailsFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.renlelix.common.currentItem
import com.renlelix.common.databinding.FragmentExpandedMediaBinding
import com.renlelix.common.models.ItemModel
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExpandedMediaFragment() : BottomSheetDialogFragment(), CurrentSongChangedListener {
    private var expandedMediaBinding: FragmentExpandedMediaBinding? = null
    private var activity: TabBarActivity? = null
    private var expandedViewModel: ExpandedViewModel? = null

    fun updateRatingStatus() {
        CoroutineScope(Dispatchers.IO).launch {
            // The Boolean from updateRatingStatusStatus is read on the main thread; when true it
            // alone sends control into the song-id branch, whatever the metadata checks give.
            val ratingStatus = withContext(Dispatchers.Main) {
                updateRatingStatusStatus()
            }
            // Rate by the playing song's id, otherwise by the current item's cart id
            if (currentItem.getString(
                    "com.socastappv2.common.METADATA_KEY_CATEGORY") != "COMMERCIAL" && currentItem.description.title == expandedViewModel?.currentTrack?.songName || ratingStatus) {
                val item =
                    activity?.tabBarViewModel?.currentSongPlaying?.value?.songId
                // With no playing song id, refreshRatingState runs on the main thread instead of
                // any rating.
                item?.let {
                    activity?.tabBarViewModel?.getLikedSongsList(it)?.let { it1 ->
                        withContext(Dispatchers.Main) {
                            rateSong(it1, this@ExpandedMediaFragment)
                        }
                    } ?: run {
                        CoroutineScope(Dispatchers.Main).launch {
                            showRatingUnavailable()
                        }
                    }
                } ?: run {
                    withContext(Dispatchers.Main) {
                        refreshRatingState()
                    }
                }
            } else {
                // If the current item has no cart id, this branch does nothing.
                currentItem?.getString("com.socastappv2.common.METADATA_KEY_CART_ID")?.let { item ->
                    activity?.tabBarViewModel?.getLikedSongsList(item)?.let {
                        withContext(Dispatchers.Main) {
                            rateSong(it, this@ExpandedMediaFragment)
                        }
                    } ?: run {
                        CoroutineScope(Dispatchers.Main).launch {
                            showRatingUnavailable()
                        }
                    }
                }
            }
        }

    }

    override fun onDestroyView() {
        expandedMediaBinding?.unbind()
        // Song observation stops here, before the superclass tears the view down.
        notObserveSong()
        super.onDestroyView()
    }

    fun showEpisodeInfo() {
        val podcastDetailsFragment = PodcastDetailsFragment()
        val bundle = Bundle()
        CoroutineScope(Dispatchers.IO).launch {
            val lastEpisode =
                UserPreferencesDataStoreManager(requireContext()).getLastEpisodePlayed()
            // The stored JSON string becomes an ItemModel, which is handed with a fresh bundle and
            // details fragment to showEpisodeDetails.
            val model = Gson().fromJson(lastEpisode, ItemModel::class.java)
            withContext(Dispatchers.Main) {
                showEpisodeDetails(bundle, model, podcastDetailsFragment, this@ExpandedMediaFragment)
            }
        }
    }
}
