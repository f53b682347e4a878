/*
 * Reacts to a liked-song record by updating the vote display on the expanded media screen for the
 * item that is playing. It first checks the current media item against the fragment's view model
 * track, or checks that the player is stopped. If neither holds, it blanks the likes count.
 * Otherwise it refreshes the song through the fragment and marks the active vote button by setting
 * the like and dislike image tags.
 */
package com.zalnevan.ui.expanded

import com.renlelix.common.currentItem
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.mediaService
import com.renlelix.common.roommodels.LikedSongs
import kotlinx.coroutines.CoroutineScope

/**
 * Implements Function1 so an instance can be passed wherever a (LikedSongs?) -> Unit callback is
 * expected; likedSong may be null.
 */
internal class LikedSongsUpdater(
    private val fragment: ExpandedMediaFragment,
    private val scope: CoroutineScope,
) : Function1<LikedSongs?, Unit> {
    override fun invoke(likedSong: LikedSongs?) {
        // Votes are applied for the current regular track, or whenever playback is stopped
        val shouldShowCount =
            (
                currentItem.description.mediaId != "Episode Details" &&
                    currentItem.getString(
                        "com.socastappv2.common.METADATA_KEY_CATEGORY",
                    ) != "COMMERCIAL" &&
                    currentItem.description.title == fragment.expandedViewModel?.currentTrack?.songName
                ) ||
                mediaService?.playerHolder?.player?.isPlaying == false

        // An episode-details entry or a commercial blanks the count whenever playback is running.
        // So does a title that differs from the view model's song while playing. In these cases no
        // tags or alpha values change.
        if (!shouldShowCount) {
            fragment.expandedMediaBinding?.tvLikesCount?.text = ""
            return
        }

        // A null likedSong or votedbyme falls through to the else branch. Every branch refreshes
        // the song the same way: updateCurrentSongWhenPlays while playing, otherwise observeSong.
        when (likedSong?.votedbyme) {
            SongVoteEnum.DISLIKE.index -> {
                // A dislike is acted on only while the dislike button is enabled; otherwise
                // neither the refresh nor the tags run.
                if (fragment.expandedMediaBinding?.imgDisLike?.isEnabled == true) {
                    if (mediaService?.playerHolder?.player?.isPlaying == true) {
                        fragment.updateCurrentSongWhenPlays()
                    } else {
                        fragment.observeSong()
                    }
                    fragment.expandedMediaBinding?.imgLike?.tag = null
                    fragment.expandedMediaBinding?.imgDisLike?.tag = SongVoteEnum.DISLIKE
                }
            }

            SongVoteEnum.LIKE.index -> {
                if (mediaService?.playerHolder?.player?.isPlaying == true) {
                    fragment.updateCurrentSongWhenPlays()
                } else {
                    fragment.observeSong()
                }
                fragment.expandedMediaBinding?.imgLike?.tag = SongVoteEnum.LIKE
                fragment.expandedMediaBinding?.imgDisLike?.tag = null

                // Only the like branch calls updateRatingStatus after setting the tags.
                fragment.updateRatingStatus()
            }

            else -> {
                if (mediaService?.playerHolder?.player?.isPlaying == true) {
                    fragment.updateCurrentSongWhenPlays()
                } else {
                    fragment.observeSong()
                }
                fragment.expandedMediaBinding?.imgLike?.tag = null
                fragment.expandedMediaBinding?.imgDisLike?.tag = null
                // Only this branch restores full opacity. The like and dislike branches leave
                // alpha as it was.
                fragment.expandedMediaBinding?.imgLike?.alpha = 1.0f
                fragment.expandedMediaBinding?.imgDisLike?.alpha = 1.0f
            }
        }
    }
}
