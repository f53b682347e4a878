/*
 * Drives the expanded now-playing bottom sheet and keeps it in step with playback. In onResume it
 * shows default station info and wires the collapse button. It then attaches observers to the
 * activity's playback state, the tab bar's current and voted song, and the current media item.
 * Each observer is bound to viewLifecycleOwner, so it stops when the view goes. Playback state
 * sets button enablement, song observation and the now-playing label. Song changes pick a rating
 * handler from the like/dislike feature flags and the bookmark setting. Shared state lives in the
 * nullable fields, the global currentItem and SettingsDataManager.
 */
package com.zalnevan.ui.expanded

import android.support.v4.media.session.PlaybackStateCompat.STATE_NONE
import android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED
import android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING
import android.support.v4.media.session.PlaybackStateCompat.STATE_STOPPED
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.welnonex.ui.tabbar.TabBarActivity
import com.zalnevan.ui.player.CurrentSongChangedListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.peakradio.R
import com.renlelix.common.currentItem
import com.renlelix.common.currentItemLiveData
import com.renlelix.common.databinding.FragmentExpandedMediaBinding
import com.renlelix.common.enums.FeatureStatus
import com.renlelix.common.models.Players
import com.renlelix.common.objects.SettingsDataManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The fragment passes itself as the listener argument to the rating handlers, the voted-song
 * handler and the rating collector.
 */
class ExpandedMediaFragment : BottomSheetDialogFragment(), CurrentSongChangedListener {
    /**
     * These fields are only read through safe calls, so while one is null every call through it is
     * skipped without error.
     */
    private var expandedMediaBinding: FragmentExpandedMediaBinding? = null
    private var activity: TabBarActivity? = null
    private var expandedViewModel: ExpandedViewModel? = null
    private var players: Players? = null

    override fun onResume() {
        // Runs before any observer is attached, so the sheet has station info before the first
        // playback state arrives.
        defaultStationInfo()

        //region When click on imgDown
        expandedMediaBinding?.imgDown?.setOnClickListener {
            activity?.hideExpandedMediaFragment()
        }
        //endregion

        //region Update player button
        activity?.mediaServiceConnection?.playbackState?.observe(viewLifecycleOwner) {
            // Only these four states have branches. Any other state skips the when and only
            // reaches the loadPlayerInfo launch below.
            when (it.state) {
                STATE_NONE -> {
                    updateRatingStatus()
                    updateExpandedPlayerButtons()
                    togglePlayerButtons(false)
                    observeSong()
                }

                STATE_STOPPED -> {
                    togglePlayerButtons(false)
                    updateRatingStatus()
                    updateExpandedPlayerButtons()

                    observeSong()
                    // Restoring ratings runs in lifecycleScope, so it is cancelled if the fragment
                    // is destroyed first.
                    lifecycleScope.launch {
                        restoreSongRatings()
                    }

                }

                STATE_PAUSED -> {
                    togglePlayerButtons(false)

                    // equals on a null appData field yields false, so a missing config changes
                    // neither icon. The like icon alone is shown when likes are enabled and
                    // dislikes are disabled. In every other case visibility is left unchanged
                    // here.
                    if (SettingsDataManager.appData?.featuresSongLikes.equals(
                            FeatureStatus.ENABLED.value
                        ) && SettingsDataManager.appData?.featuresSongDislikes.equals(FeatureStatus.ENABLED.value)
                    ) {
                        expandedMediaBinding?.imgLike?.visibility = View.VISIBLE
                        expandedMediaBinding?.imgDisLike?.visibility = View.VISIBLE
                    } else if (SettingsDataManager.appData?.featuresSongLikes.equals(FeatureStatus.ENABLED.value)
                        && SettingsDataManager.appData?.featuresSongDislikes.equals(FeatureStatus.DISABLED.value)
                    ) {
                        expandedMediaBinding?.imgLike?.visibility = View.VISIBLE


                    }
                    // Episode items skip the button update and song observation while paused.
                    if (currentItem.description.mediaId != "Episode Details") {
                        updateExpandedPlayerButtons()
                        observeSong()

                    }
                }

                STATE_PLAYING -> {
                    updateCurrentSongWhenPlays()

                    // A null playerData keeps the previous players value.
                    SettingsDataManager.playerData?.let {
                        players = it
                    }

                    if (currentItem.description.mediaId == "Episode Details") {
                        notObserveSong()
                        expandedMediaBinding?.tvNowPlaying?.text =
                            context?.getString(R.string.playing_now)
                    } else {
                        // A non-empty program name gives the on-air text. A null view model,
                        // program or name, or an empty name, gives the playing-now text.
                        expandedMediaBinding?.tvNowPlaying?.text =
                            if (!expandedViewModel?.currentProgram?.data?.programName.isNullOrEmpty()) {
                                // if exists show on air
                                context?.getString(R.string.on_air_now)
                            } else {
                                context?.getString(R.string.playing_now)
                            }
                    }

                }
            }

            // Runs after every emission, including states with no branch above.
            CoroutineScope(Dispatchers.Main).launch {
                loadPlayerInfo(this)
            }
        }
        //endregion

        //region Get current playing track

        updateRatingStatus()

        activity?.tabBarViewModel?.currentSongPlaying?.observe(viewLifecycleOwner) {
            // Ratings are recomputed only when the view model's track name equals the displayed
            // song text and the item is not an episode. Otherwise only updateRatingStatus at the
            // end runs.
            if ((expandedViewModel?.currentTrack?.songName == (
                        expandedMediaBinding?.tvSong?.text.toString()) &&
                        currentItem.description.mediaId != "Episode Details")) {
                // Branches are tried in order and the first match wins. With likes and dislikes
                // both ENABLED on a non-COMMERCIAL item, handleLikeOnly runs. With likes ENABLED,
                // dislikes DISABLED and bookmark "false", handleDislikeOnly is reached only if the
                // title check in the bookmark-false branch fails.
                if (SettingsDataManager.appData?.featuresSongLikes.equals(FeatureStatus.ENABLED.value)
                    && SettingsDataManager.appData?.featuresSongDislikes.equals(FeatureStatus.ENABLED.value)
                    && currentItem.getString("com.socastappv2.common.METADATA_KEY_CATEGORY") != "COMMERCIAL"
                ) {
                    // Each handler runs on the IO dispatcher and gets the emitted song and this
                    // fragment.
                    CoroutineScope(Dispatchers.IO).launch {
                        handleLikeOnly(it, this@ExpandedMediaFragment)
                    }
                } else if (SettingsDataManager.appData?.featuresSongDislikes.equals(FeatureStatus.DISABLED.value)
                    && activity?.getString(R.string.enabledBookmark) == "false"
                    && currentItem.getString("com.socastappv2.common.METADATA_KEY_CATEGORY") != "COMMERCIAL"
                    && currentItem.description.title == expandedMediaBinding?.tvSong?.text
                ) {
                    CoroutineScope(Dispatchers.IO).launch {
                        handleBookmarkFalse(it, this@ExpandedMediaFragment)
                    }
                } else if (SettingsDataManager.appData?.featuresSongDislikes.equals(FeatureStatus.DISABLED.value)
                    && activity?.getString(R.string.enabledBookmark) == "true"
                    && currentItem.getString("com.socastappv2.common.METADATA_KEY_CATEGORY") != "COMMERCIAL"
                ) {
                    CoroutineScope(Dispatchers.IO).launch {
                        handleBookmarkTrue(it, this@ExpandedMediaFragment)
                    }
                } else if (SettingsDataManager.appData?.featuresSongLikes.equals(
                        FeatureStatus.DISABLED.value
                    ) &&
                    SettingsDataManager.appData?.featuresSongDislikes.equals(FeatureStatus.ENABLED.value)
                    && currentItem.getString("com.socastappv2.common.METADATA_KEY_CATEGORY") != "COMMERCIAL"
                ) {
                    CoroutineScope(Dispatchers.IO).launch {
                        handleLikeDisabled(it, this@ExpandedMediaFragment)
                    }
                } else if (SettingsDataManager.appData?.featuresSongLikes.equals(FeatureStatus.ENABLED.value)
                    && SettingsDataManager.appData?.featuresSongDislikes.equals(FeatureStatus.DISABLED.value)
                    && currentItem.getString("com.socastappv2.common.METADATA_KEY_CATEGORY") != "COMMERCIAL"
                ) {
                    CoroutineScope(Dispatchers.IO).launch {
                        handleDislikeOnly(it, this@ExpandedMediaFragment)
                    }
                } else {
                    // Reached for COMMERCIAL items and any unmatched flag combination. It clears
                    // the count and hides both rating icons.
                    expandedMediaBinding?.tvLikesCount?.text = ""
                    expandedMediaBinding?.imgLike?.visibility = View.GONE
                    expandedMediaBinding?.imgDisLike?.visibility = View.GONE
                }
            }
            // Runs after every emission, whatever branch was taken.
            updateRatingStatus()
        }

        CoroutineScope(Dispatchers.Main).launch {
            // viewLifecycleOwner throws when the fragment has no view, so the launch returns early
            // instead of observing.
            if (view == null) return@launch
            activity?.tabBarViewModel?.votedSong?.observe(viewLifecycleOwner) {
                votedSongChanged(it, this)
            }
        }

        //endregion

        currentItemLiveData.observe(viewLifecycleOwner) {
            // Comparing the displayed title with the new item's title means repeated emissions of
            // the same item do not refresh the song.
            if (expandedMediaBinding?.tvSong?.text != it.description.title) {
                updateCurrentSongWhenPlays()
            }
        }

        //region Update rating buttons
        lifecycleScope.launch {
            // The collector is built around this fragment. The flow is collected until
            // lifecycleScope is cancelled on destroy.
            updateRatingButtons().collect(ratingButtonsCollector(this@ExpandedMediaFragment))
        }
        //endregion

        super.onResume()
    }

}
