package com.zalnevan.ui.player

import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.getCurrentItem
import com.renlelix.common.mediaService
import com.renlelix.common.roommodels.LikedSongs
import kotlinx.coroutines.CoroutineScope

/**
 * Applies a changed vote of the current song to the like and dislike button tags and alpha.
 */
class LikeStateListener(private val fragment: PlayerFragment,
                   private val scope: CoroutineScope) : (LikedSongs?) -> Unit {

    override fun invoke(
        likedSong: LikedSongs?
    ) {

        // Views update only for the song actually shown: not from episode details, not during a
        // commercial, and with a title matching the current track. While the player is stopped
        // these checks are skipped. A null player counts as neither playing nor stopped.
        if ((getCurrentItem().description.mediaId != "Episode Details"  // Make sure we are not Coming from EpisodeDetails
                        && getCurrentItem().getString("com.socastappv2.common.METADATA_KEY_CATEGORY") != "COMMERCIAL"  // Skip updating views while a commercial is playing
                        && getCurrentItem().description.title == fragment.playerViewModel.currentTrack?.songName)
                || mediaService?.playerHolder?.player?.isPlaying == false) {

            likedSong?.let {
                // Vote 1 tags dislike and vote 2 tags like. Any other vote, or no record, clears
                // both tags and restores full alpha.
                if (it.votedbyme == SongVoteEnum.DISLIKE.index) {

                    // A vote of 1 is applied only while the dislike button is enabled.
                    if (fragment.fragmentPlayerBinding.imgDisLike.isEnabled) {
                        if (mediaService?.playerHolder?.player?.isPlaying == true) {
                            fragment.updateCurrentSongWhenPlays()
                        } else if (fragment.playerViewModel.currentSongObserverStatus.value == CurrentSongObserverStatus.NOT_OBSERVING) {
                            // If the not playing, the current song may not be updated.
                            // Hence, observe, so that we can update with latest
                            observeCurrentSong()
                        }
                        fragment.fragmentPlayerBinding.imgLike.tag = null
                        fragment.fragmentPlayerBinding.imgDisLike.tag = SongVoteEnum.DISLIKE
                    }
                } else if (it.votedbyme == SongVoteEnum.LIKE.index) {
                    if (mediaService?.playerHolder?.player?.isPlaying == true) {
                        fragment.updateCurrentSongWhenPlays()
                    } else if (fragment.playerViewModel.currentSongObserverStatus.value == CurrentSongObserverStatus.NOT_OBSERVING) {
                        // If the not playing, the current song may not be updated.
                        // Hence, observe, so that we can update with latest
                        observeCurrentSong()
                    }
                    fragment.fragmentPlayerBinding.imgLike.tag = SongVoteEnum.LIKE
                    fragment.fragmentPlayerBinding.imgDisLike.tag = null
                    fragment.updateRatingStatus()

                } else {
                    if (mediaService?.playerHolder?.player?.isPlaying == true) {
                        fragment.updateCurrentSongWhenPlays()
                    } else if (fragment.playerViewModel.currentSongObserverStatus.value == CurrentSongObserverStatus.NOT_OBSERVING) {
                        // If the not playing, the current song may not be updated.
                        // Hence, observe, so that we can update with latest
                        observeCurrentSong()
                    }
                    fragment.fragmentPlayerBinding.imgLike.tag = null
                    fragment.fragmentPlayerBinding.imgDisLike.tag = null
                    fragment.fragmentPlayerBinding.imgLike.alpha = 1.0f
                    fragment.fragmentPlayerBinding.imgDisLike.alpha = 1.0f

                }
            } ?: run {
                if (mediaService?.playerHolder?.player?.isPlaying == true) {
                    fragment.updateCurrentSongWhenPlays()
                } else if (fragment.playerViewModel.currentSongObserverStatus.value == CurrentSongObserverStatus.NOT_OBSERVING) {
                    // If the not playing, the current song may not be updated.
                    // Hence, observe, so that we can update with latest
                    observeCurrentSong()
                }
                fragment.fragmentPlayerBinding.imgLike.tag = null
                fragment.fragmentPlayerBinding.imgDisLike.tag = null
                fragment.fragmentPlayerBinding.imgLike.alpha = 1.0f
                fragment.fragmentPlayerBinding.imgDisLike.alpha = 1.0f

            }
        } else {
            // Another item is showing, so the previous song's count is cleared.
            fragment.fragmentPlayerBinding.tvLikesCount.text = ""
        }
    }

    /**
     * Feeds the activity's current song into the player view model, bound to the view lifecycle so
     * the observer goes away with the view. The status flag keeps callers from adding the same
     * observer twice. postValue sets it later, on the main thread.
     */
    private fun observeCurrentSong() {
        fragment.activity?.tabBarViewModel?.currentSongPlaying?.observe(
            fragment.viewLifecycleOwner, fragment.playerViewModel.currentSong
        )
        fragment.playerViewModel.currentSongObserverStatus.postValue(CurrentSongObserverStatus.OBSERVING)
    }

}
