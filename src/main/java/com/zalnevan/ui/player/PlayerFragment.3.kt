package com.zalnevan.ui.player

import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.welnonex.ui.tabbar.TabBarActivity
import com.renlelix.common.currentItem
import com.renlelix.common.currentItemLiveData
import com.renlelix.common.databinding.FragmentPlayerBinding
import com.renlelix.common.enums.FeatureStatus
import com.renlelix.common.mediaService
import com.renlelix.common.models.Players
import com.renlelix.common.objects.SettingsDataManager
import com.peakradio.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Player screen that mirrors media-session playback state in its views and drives the like,
 * dislike and bookmark controls for the current song.
 */
class PlayerFragment : Fragment(), CurrentSongChangedListener {

    /**
     * lateinit, so it must be assigned before onResume runs; the first access would throw
     * UninitializedPropertyAccessException otherwise.
     */
    lateinit var fragmentPlayerBinding: FragmentPlayerBinding

    lateinit var players: Players

    /**
     * While this is null, every activity?. call below is skipped, so no playback-state, song or
     * vote observers get registered.
     */
    private var activity: TabBarActivity? = null

    // Sets up the playback state, current song, rating and layout observers.
    override fun onResume() {

        defaultStationInfo()

        activity?.mediaServiceConnection?.playbackState?.let {
            it.observe(viewLifecycleOwner) { state ->
                when (state.state) {
                    PlaybackStateCompat.STATE_NONE -> {
                        fragmentPlayerBinding.progressBar.visibility = View.GONE
                        fragmentPlayerBinding.progressBar.isIndeterminate = false
                        fragmentPlayerBinding.ivBottomPlay.visibility = View.VISIBLE
                        updateRatingStatus()
                        updateExpandedPlayerButtons()
                        togglePlayerButtons(false)
                        // The status flag keeps playerViewModel.currentSong from being attached
                        // twice. postValue applies the new status on a later main-thread pass, not
                        // right away.
                        if (playerViewModel.currentSongObserverStatus.value == CurrentSongObserverStatus.NOT_OBSERVING) {
                            // Bound to the fragment's lifecycle rather than viewLifecycleOwner, so
                            // this observer stays attached after the view is destroyed, until it
                            // is removed at the episode branch or the fragment is destroyed.
                            activity?.tabBarViewModel?.currentSongPlaying?.observe(
                                this@PlayerFragment,
                                playerViewModel.currentSong
                            )
                            playerViewModel.currentSongObserverStatus.postValue(
                                CurrentSongObserverStatus.OBSERVING
                            )
                        }
                    }
                    PlaybackStateCompat.STATE_STOPPED -> {
                        fragmentPlayerBinding.progressBar.visibility = View.GONE
                        fragmentPlayerBinding.progressBar.isIndeterminate = false
                        fragmentPlayerBinding.ivBottomPlay.visibility = View.VISIBLE
                        togglePlayerButtons(false)
                        updateRatingStatus()
                        updateExpandedPlayerButtons()
                        if (playerViewModel.currentSongObserverStatus.value == CurrentSongObserverStatus.NOT_OBSERVING) {
                            activity?.tabBarViewModel?.currentSongPlaying?.observe(
                                this@PlayerFragment,
                                playerViewModel.currentSong
                            )
                            playerViewModel.currentSongObserverStatus.postValue(
                                CurrentSongObserverStatus.OBSERVING
                            )
                        }
                        lifecycleScope.launch {
                            onResumeStateOneUpdate()
                        }
                        // A stopped stream has no position, so the seek bar is reset to 0 and
                        // hidden.
                        fragmentPlayerBinding.seekBar.progress = 0
                        fragmentPlayerBinding.seekBar.visibility = View.GONE
                    }
                    PlaybackStateCompat.STATE_PAUSED -> {
                        fragmentPlayerBinding.progressBar.visibility = View.GONE
                        fragmentPlayerBinding.ivBottomPlay.visibility = View.VISIBLE
                        togglePlayerButtons(false)

                        audioProgressJob()
                        fragmentPlayerBinding.imgMenu.visibility = View.VISIBLE

                        // Only two flag combinations change visibility: both enabled shows like
                        // and dislike, and likes-only shows like. Any other combination leaves
                        // both buttons as they were.
                        if (SettingsDataManager.appData?.featuresSongLikes.equals(
                                FeatureStatus.ENABLED.value
                            ) && SettingsDataManager.appData?.featuresSongDislikes.equals(
                                FeatureStatus.ENABLED.value
                            )
                        ) {
                            fragmentPlayerBinding.imgLike.visibility = View.VISIBLE
                            fragmentPlayerBinding.imgDisLike.visibility = View.VISIBLE
                        } else if (SettingsDataManager.appData?.featuresSongLikes.equals(
                                FeatureStatus.ENABLED.value
                            ) && SettingsDataManager.appData?.featuresSongDislikes.equals(
                                FeatureStatus.DISABLED.value
                            )
                        ) {
                            fragmentPlayerBinding.imgLike.visibility = View.VISIBLE
                        }

                        // A mediaId of "Episode Details" marks an episode, which gets no rating
                        // buttons and no current-song tracking.
                        if (currentItem.description.mediaId != "Episode Details") {
                            updateExpandedPlayerButtons()
                            updateRatingStatus()
                            if (playerViewModel.currentSongObserverStatus.value == CurrentSongObserverStatus.NOT_OBSERVING) {
                                activity?.tabBarViewModel?.currentSongPlaying?.observe(
                                    this@PlayerFragment,
                                    playerViewModel.currentSong
                                )
                                playerViewModel.currentSongObserverStatus.postValue(
                                    CurrentSongObserverStatus.OBSERVING
                                )
                            }
                        }
                    }
                    PlaybackStateCompat.STATE_PLAYING -> {
                        fragmentPlayerBinding.progressBar.visibility = View.GONE
                        fragmentPlayerBinding.ivBottomPlay.visibility = View.VISIBLE
                        lifecycleScope.launch {
                            onResumeStateThreeUpdate()
                        }

                        // players is only replaced when playerData is non-null; otherwise the
                        // previous value, or none, stays.
                        SettingsDataManager.playerData?.let {
                            players = it
                        }

                        // Episodes detach the live current-song observer and reset the flag, so a
                        // later non-episode state re-attaches it.
                        if (currentItem.description.mediaId == "Episode Details") {
                            activity?.tabBarViewModel?.currentSongPlaying?.removeObserver(
                                playerViewModel.currentSong
                            )
                            playerViewModel.currentSongObserverStatus.postValue(
                                CurrentSongObserverStatus.NOT_OBSERVING
                            )
                            fragmentPlayerBinding.tvNowPlaying.text =
                                context?.getString(R.string.playing_now)

                        } else if (playerViewModel.currentSongObserverStatus.value == CurrentSongObserverStatus.NOT_OBSERVING) {

                            activity?.tabBarViewModel?.currentSongPlaying?.observe(
                                this@PlayerFragment,
                                playerViewModel.currentSong
                            )
                            playerViewModel.currentSongObserverStatus.postValue(
                                CurrentSongObserverStatus.OBSERVING
                            )
                            // A null program or a blank program name gives "playing now"; only a
                            // non-empty name gives "on air now".
                            fragmentPlayerBinding.tvNowPlaying.text =
                                if ((playerViewModel.currentProgram?.data?.programName?.isNotEmpty()
                                        ?: false)
                                ) context?.getString(R.string.on_air_now)
                                else context?.getString(R.string.playing_now)

                        }

                    }
                    PlaybackStateCompat.STATE_BUFFERING -> {
                        if (currentItem.description.mediaId == "Episode Details") {
                            // A null player makes this comparison false, so the spinner stays
                            // hidden in that case.
                            if (mediaService?.playerHolder?.player?.isPlaying == false) {
                                fragmentPlayerBinding.progressBar.visibility = View.VISIBLE
                                fragmentPlayerBinding.progressBar.isIndeterminate = true
                                fragmentPlayerBinding.ivBottomPlay.visibility = View.GONE
                            } else {
                                fragmentPlayerBinding.progressBar.visibility = View.GONE
                                fragmentPlayerBinding.progressBar.isIndeterminate = false
                                fragmentPlayerBinding.ivBottomPlay.visibility = View.VISIBLE
                            }
                        } else {
                            fragmentPlayerBinding.progressBar.visibility = View.GONE
                            fragmentPlayerBinding.progressBar.isIndeterminate = false
                            fragmentPlayerBinding.ivBottomPlay.visibility = View.VISIBLE
                        }

                        lifecycleScope.launch {
                            onResumeStateSixUpdate()

                        }
                    }
                    PlaybackStateCompat.STATE_ERROR -> {
                        fragmentPlayerBinding.progressBar.visibility = View.GONE
                        fragmentPlayerBinding.progressBar.isIndeterminate = false
                        fragmentPlayerBinding.ivBottomPlay.visibility = View.VISIBLE
                        togglePlayerButtons(false)
                    }

                }

                // Runs after every emitted state, including states the when does not list.
                CoroutineScope(Dispatchers.Main).launch {
                    onResumeFinalUpdate()
                }
            }
        }
        updateRatingStatus()
        activity?.tabBarViewModel?.currentSongPlaying?.let {
            // Acts only when the current item's title matches the tracked song, or when the player
            // is not playing; a null player counts as playing here.
            it.observe(viewLifecycleOwner) { music ->

                if (currentItem.description.title == playerViewModel.currentTrack?.songName ||
                    mediaService?.playerHolder?.player?.isPlaying == false
                ) {
                    if (currentItem.description.mediaId != "Episode Details") {
                        // The first matching branch wins, so the order matters. Every branch
                        // excludes COMMERCIAL items, so a commercial always reaches the final
                        // else, which clears the count and hides both buttons.
                        if (SettingsDataManager.appData?.featuresSongLikes.equals(
                                FeatureStatus.ENABLED.value
                            ) &&
                            SettingsDataManager.appData?.featuresSongDislikes.equals(
                                FeatureStatus.ENABLED.value
                            )
                            && currentItem.getString(
                                "com.socastappv2.common.METADATA_KEY_CATEGORY"
                            ) != "COMMERCIAL"

                        ) {
                            // Returns early, so updateRatingStatus below is not run a second time
                            // for this emission.
                            CoroutineScope(Dispatchers.IO).launch { updateSongLikes(this@PlayerFragment, music) }

                            updateRatingStatus()
                            return@observe
                        } else if (SettingsDataManager.appData?.featuresSongDislikes.equals(
                                FeatureStatus.DISABLED.value
                            )
                            && getString(R.string.enabledBookmark) == "false" &&
                            currentItem.getString(
                                "com.socastappv2.common.METADATA_KEY_CATEGORY"
                            ) != "COMMERCIAL"
                        ) {
                            // With dislikes disabled, the enabledBookmark resource chooses the
                            // action: "false" calls updateBookmark and "true" calls
                            // removeBookmark.
                            CoroutineScope(Dispatchers.IO).launch { updateBookmark(this@PlayerFragment, music) }

                        } else if (SettingsDataManager.appData?.featuresSongDislikes.equals(
                                FeatureStatus.DISABLED.value
                            )
                            && getString(R.string.enabledBookmark) == "true"
                            && currentItem.getString(
                                "com.socastappv2.common.METADATA_KEY_CATEGORY"
                            ) != "COMMERCIAL"
                        ) {
                            CoroutineScope(Dispatchers.IO).launch { removeBookmark(this@PlayerFragment, music) }

                        } else if (SettingsDataManager.appData?.featuresSongLikes.equals(
                                FeatureStatus.DISABLED.value
                            ) &&
                            SettingsDataManager.appData?.featuresSongDislikes.equals(
                                FeatureStatus.ENABLED.value
                            )
                            && currentItem.getString(
                                "com.socastappv2.common.METADATA_KEY_CATEGORY"
                            ) != "COMMERCIAL"
                        ) {
                            CoroutineScope(Dispatchers.IO).launch { updateSongDislikes(this@PlayerFragment, music) }

                            updateRatingStatus()
                            return@observe
                        } else if (SettingsDataManager.appData?.featuresSongLikes.equals(
                                FeatureStatus.ENABLED.value
                            ) &&
                            SettingsDataManager.appData?.featuresSongDislikes.equals(
                                FeatureStatus.DISABLED.value
                            )
                            && currentItem.getString(
                                "com.socastappv2.common.METADATA_KEY_CATEGORY"
                            ) != "COMMERCIAL"
                        ) {
                            CoroutineScope(Dispatchers.IO).launch { updateSongLikeState(this@PlayerFragment, music) }


                        } else {
                            fragmentPlayerBinding.tvLikesCount.text = ""
                            fragmentPlayerBinding.imgLike.visibility = View.GONE
                            fragmentPlayerBinding.imgDisLike.visibility = View.GONE
                        }
                    }
                }
                updateRatingStatus()
            }
        }


        CoroutineScope(Dispatchers.Main).launch {

            // viewLifecycleOwner throws while there is no view, so the vote observer is only
            // registered when the view exists.
            if (view != null) {
                activity?.tabBarViewModel?.votedSong?.observe(viewLifecycleOwner) {
                    onVotedSongChanged(this@PlayerFragment, this, it)
                }
            }
        }

        currentItemLiveData.observe(viewLifecycleOwner) {
            // Refreshes the song views only when the displayed title differs from the new item's
            // title.
            if (fragmentPlayerBinding?.tvSongTitle?.text != it.description.title) {
                updateCurrentSongWhenPlays()
            }
        }

        // Swaps between the expanded view and the mini player depending on the layout height
        fragmentPlayerBinding.root.viewTreeObserver.addOnGlobalLayoutListener {
            // Equal heights mean the player fills its root, so the expanded layout is shown. The
            // visibility checks make each branch fire only on an actual change, even though this
            // listener runs on every layout pass.
            if (fragmentPlayerBinding.root.height == fragmentPlayerBinding.expander.height &&
                fragmentPlayerBinding.expander.visibility == View.GONE
            ) {
                fragmentPlayerBinding.expander.visibility = View.VISIBLE
                fragmentPlayerBinding.mediaPlayer.visibility = View.GONE
            } else if (fragmentPlayerBinding.root.height != fragmentPlayerBinding.expander.height &&
                fragmentPlayerBinding.expander.visibility == View.VISIBLE
            ) {
                fragmentPlayerBinding.expander.visibility = View.GONE
                fragmentPlayerBinding.mediaPlayer.visibility = View.VISIBLE
            }
        }

        lifecycleScope.launch {
            updateRatingButtons().collect {
                // In the expanded layout both rating buttons are shown but disabled. In the mini
                // player they are shown and enabled.
                if (fragmentPlayerBinding.root.height == fragmentPlayerBinding.expander.height) {
                    fragmentPlayerBinding.imgLike.visibility = View.VISIBLE
                    fragmentPlayerBinding.imgLike.isEnabled = false
                    fragmentPlayerBinding.imgDisLike.visibility = View.VISIBLE
                    fragmentPlayerBinding.imgDisLike.isEnabled = false
                } else {
                    fragmentPlayerBinding.imgLike.visibility = View.VISIBLE
                    fragmentPlayerBinding.imgDisLike.visibility = View.VISIBLE
                    fragmentPlayerBinding.imgLike.isEnabled = true
                    fragmentPlayerBinding.imgDisLike.isEnabled = true
                    fragmentPlayerBinding.imgLike.isVisible = true
                    fragmentPlayerBinding.imgDisLike.isVisible = true
                }
            }
        }


        // Called last, after all observers and listeners have been registered.
        super.onResume()
    }

}
