/*
 * Looks up the vote record for a track's songId through the tab bar view model, then restyles the
 * like and dislike buttons on the main dispatcher. Without a record, both buttons are reset; a
 * dislike hides and dims the dislike button.
 */
package com.zalnevan.ui.expanded

import androidx.core.view.isVisible
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.roommodels.Music
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ExpandedMediaFragment.updateLikeButtons(music: Music) {
    // A null songId, activity, view model or lookup result all take the reset path and return
    // early.
    val record = music.songId?.let { activity?.tabBarViewModel?.getLikedSongsList(it) }
        ?: run {
            withContext(Dispatchers.Main) {
                expandedMediaBinding?.run {
                    // Only buttons that are currently visible get reset.
                    if (imgLike.isVisible) {
                        imgLike.alpha = 1.0f
                        imgLike.tag = null
                    }
                    if (imgDisLike.isVisible) {
                        imgDisLike.alpha = 1.0f
                        imgDisLike.tag = null
                    }
                }
            }
            return
        }

    withContext(Dispatchers.Main) {
        expandedMediaBinding?.run {
            // Any vote other than dislike, including like, clears both tags and restores full
            // opacity.
            if (record.votedbyme == SongVoteEnum.DISLIKE.index) {
                imgLike.isVisible = true
                imgDisLike.isVisible = false
                imgDisLike.alpha = 0.25f
                imgLike.alpha = 1.0f
                // This tag is a string, whereas LikedSongsUpdater tags the dislike button with
                // SongVoteEnum.DISLIKE.
                imgDisLike.tag = "song_dislike"
                imgLike.tag = null
            } else {
                imgDisLike.alpha = 1.0f
                imgLike.alpha = 1.0f
                imgDisLike.tag = null
                imgLike.tag = null
            }
        }
    }
}
