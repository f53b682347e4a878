/*
 * Restores the player's like and dislike buttons from the vote stored for one song. refresh looks
 * the vote up through the activity's tab-bar view model and switches to the main dispatcher before
 * touching views when a record is found. A stored dislike hides and dims the dislike button and
 * tags it. Any other vote, no record, or a missing song id or activity leaves both buttons fully
 * opaque and untagged.
 */
package com.zalnevan.ui.player

import android.view.View
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.roommodels.Music
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SongLikeRefresher(private val music: Music,
               private val fragment: PlayerFragment) {
    suspend fun refresh() {

        // Update like & dislike state of the song from its stored vote.
        val songId = music.songId
        // A missing song id, activity or view model skips the lookup and falls through to the
        // neutral reset in the else branch.
        if (songId != null && fragment.activity != null && fragment.activity?.tabBarViewModel != null) {
            fragment.activity?.tabBarViewModel?.getLikedSongsList(songId)
                ?.let { likedSong ->
                    withContext(Dispatchers.Main) {
                        // Votes are compared by enum index, so every value other than a dislike,
                        // likes included, takes the neutral branch below.
                        if (likedSong.votedbyme == SongVoteEnum.DISLIKE.index) {
                            fragment.fragmentPlayerBinding.imgLike.visibility = View.VISIBLE
                            fragment.fragmentPlayerBinding.imgDisLike.visibility = View.GONE
                            fragment.fragmentPlayerBinding.imgDisLike.alpha = 0.25f
                            fragment.fragmentPlayerBinding.imgLike.alpha = 1f
                            // The dislike tag here is a string, while the like-state listener tags
                            // with the enum value instead.
                            fragment.fragmentPlayerBinding.imgDisLike.tag = "song_dislike"
                            fragment.fragmentPlayerBinding.imgLike.tag = null

                        } else {
                            fragment.fragmentPlayerBinding.imgDisLike.alpha = 1f
                            fragment.fragmentPlayerBinding.imgLike.alpha = 1f
                            fragment.fragmentPlayerBinding.imgDisLike.tag = null
                            fragment.fragmentPlayerBinding.imgLike.tag = null

                        }
                    }
                }
                ?: run {
                    // No stored vote for this song: both buttons are shown at full opacity with no
                    // tag.
                    fragment.fragmentPlayerBinding.imgLike.visibility = View.VISIBLE
                    fragment.fragmentPlayerBinding.imgDisLike.visibility = View.VISIBLE
                    fragment.fragmentPlayerBinding.imgDisLike.alpha = 1f
                    fragment.fragmentPlayerBinding.imgLike.alpha = 1f
                    fragment.fragmentPlayerBinding.imgDisLike.tag = null
                    fragment.fragmentPlayerBinding.imgLike.tag = null

                }
        } else {
            fragment.fragmentPlayerBinding.imgLike.visibility = View.VISIBLE
            fragment.fragmentPlayerBinding.imgDisLike.visibility = View.VISIBLE
            fragment.fragmentPlayerBinding.imgDisLike.alpha = 1f
            fragment.fragmentPlayerBinding.imgLike.alpha = 1f
            fragment.fragmentPlayerBinding.imgDisLike.tag = null
            fragment.fragmentPlayerBinding.imgLike.tag = null

        }
    }
}
