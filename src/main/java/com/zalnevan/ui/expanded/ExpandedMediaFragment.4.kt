/*
 * Shows a bottom sheet for the playing track and keeps its like and dislike images in step with
 * the stored vote. On a background coroutine it looks up a song record through the media service's
 * player holder by the view model's current track id. It compares that record's name with the
 * title on screen, and only then sets the two image alphas from the vote and the two rating
 * settings.
 */
package com.zalnevan.ui.expanded

import com.zalnevan.ui.player.CurrentSongChangedListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.renlelix.common.databinding.FragmentExpandedMediaBinding
import com.renlelix.common.enums.RatingEnum
import com.renlelix.common.enums.SongVoteEnum
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ExpandedMediaFragment : BottomSheetDialogFragment(), CurrentSongChangedListener {
    private var expandedViewModel: ExpandedViewModel? = null
    private var expandedMediaBinding: FragmentExpandedMediaBinding? = null
    /**
     * Both ratings must be assigned before updateButtons reaches a vote branch, since reading an
     * unset lateinit throws UninitializedPropertyAccessException.
     */
    private lateinit var ratingLike: RatingEnum
    private lateinit var ratingDislike: RatingEnum

    // Refreshes the like and dislike buttons to match the vote of the song that is playing.
    fun updateButtons() = CoroutineScope(Dispatchers.IO).launch {
        // With no current track the lookup gets an empty id; a null service or holder makes song
        // null.
        val song = com.renlelix.common.mediaService?.playerHolder?.findLikedSong(
            expandedViewModel?.currentTrack?.songId ?: ""
        )

        // Nothing changes unless the name matches the shown title; if both are null, the branch
        // still runs and votedbyme becomes 0.
        if (song?.songName == expandedMediaBinding?.tvSong?.text) {
            val votedbyme = song?.votedbyme ?: 0
            if (votedbyme == SongVoteEnum.LIKE.index) {
                // For a like vote with only dislike disabled, like dims to 0.25 and dislike goes
                // to 1; with both enabled it is the reverse; with like disabled nothing changes.
                if (ratingLike != RatingEnum.LIKEISDISABLED && ratingDislike == RatingEnum.DISLIKEISDISABLED) {
                    // Each alpha is written only when it differs, so repeated calls in the same
                    // state leave the views alone.
                    if (expandedMediaBinding?.imgLike?.alpha != 0.25f)
                        expandedMediaBinding?.imgLike?.alpha = 0.25f
                    if (expandedMediaBinding?.imgDisLike?.alpha != 1f)
                        expandedMediaBinding?.imgDisLike?.alpha = 1f
                } else if (ratingLike != RatingEnum.LIKEISDISABLED && ratingDislike != RatingEnum.DISLIKEISDISABLED) {
                    if (expandedMediaBinding?.imgLike?.alpha != 1f)
                        expandedMediaBinding?.imgLike?.alpha = 1f
                    if (expandedMediaBinding?.imgDisLike?.alpha != 0.25f)
                        expandedMediaBinding?.imgDisLike?.alpha = 0.25f
                }
            } else if (votedbyme == SongVoteEnum.DISLIKE.index) {
                // For a dislike vote with only like disabled, like goes to 1 and dislike to 0.25;
                // with both enabled, like 0.25 and dislike 1.
                if (ratingLike == RatingEnum.LIKEISDISABLED && ratingDislike != RatingEnum.DISLIKEISDISABLED) {
                    if (expandedMediaBinding?.imgLike?.alpha != 1f)
                        expandedMediaBinding?.imgLike?.alpha = 1f
                    if (expandedMediaBinding?.imgDisLike?.alpha != 0.25f)
                        expandedMediaBinding?.imgDisLike?.alpha = 0.25f
                } else if (ratingLike != RatingEnum.LIKEISDISABLED && ratingDislike != RatingEnum.DISLIKEISDISABLED) {
                    if (expandedMediaBinding?.imgLike?.alpha != 0.25f)
                        expandedMediaBinding?.imgLike?.alpha = 0.25f
                    if (expandedMediaBinding?.imgDisLike?.alpha != 1f)
                        expandedMediaBinding?.imgDisLike?.alpha = 1f
                }
            } else {
                // Any value other than the two vote indexes shows both buttons at full opacity.
                if (expandedMediaBinding?.imgLike?.alpha != 1f)
                    expandedMediaBinding?.imgLike?.alpha = 1f
                if (expandedMediaBinding?.imgDisLike?.alpha != 1f)
                    expandedMediaBinding?.imgDisLike?.alpha = 1f
            }
        }
    }
}
