package com.zalnevan.ui.player

import androidx.fragment.app.Fragment
import com.renlelix.common.enums.RatingEnum
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.mediaService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PlayerFragment : Fragment(), CurrentSongChangedListener {

    /**
     * Both ratings must be set before updateButtons reaches a like or dislike vote; the other
     * branches never read them.
     */
    lateinit var ratingLike: RatingEnum
    lateinit var ratingDislike: RatingEnum

    // Dims or restores the like/dislike buttons according to the stored vote for the current track.
    fun updateButtons(): Job {
        // A fresh scope is made on every call, so only the returned Job can cancel this update.
        return CoroutineScope(Dispatchers.IO).launch {
            val song = mediaService?.playerHolder?.findLikedSong(
                playerViewModel.currentTrack?.songId ?: ""
            )
            // The vote is applied only when the stored song's name equals the title on screen, so
            // a result for another track changes nothing.
            if (song?.songName == fragmentPlayerBinding.tvSongTitle.text) {

                when (song?.votedbyme ?: 0) {
                    SongVoteEnum.LIKE.index -> {
                        // With a like vote, only dislike disabled dims like; both enabled dims
                        // dislike; other combinations keep current alphas.
                        if (ratingLike != RatingEnum.LIKEISDISABLED && ratingDislike == RatingEnum.DISLIKEISDISABLED) {
                            // Alpha is written only when it differs.
                            if (fragmentPlayerBinding.imgLike.alpha != 0.25F) {
                                fragmentPlayerBinding.imgLike.alpha = 0.25F
                            }
                            if (fragmentPlayerBinding.imgDisLike.alpha != 1f) {
                                fragmentPlayerBinding.imgDisLike.alpha = 1f
                            }
                        } else if (ratingLike != RatingEnum.LIKEISDISABLED && ratingDislike != RatingEnum.DISLIKEISDISABLED) {
                            if (fragmentPlayerBinding.imgLike.alpha != 1f) {
                                fragmentPlayerBinding.imgLike.alpha = 1f
                            }
                            if (fragmentPlayerBinding.imgDisLike.alpha != 0.25F) {
                                fragmentPlayerBinding.imgDisLike.alpha = 0.25F
                            }
                        }
                    }
                    SongVoteEnum.DISLIKE.index -> {
                        // A dislike vote mirrors the like case: only like disabled, or both
                        // enabled, dims dislike.
                        if (ratingLike == RatingEnum.LIKEISDISABLED && ratingDislike != RatingEnum.DISLIKEISDISABLED) {
                            if (fragmentPlayerBinding.imgLike.alpha != 1f) {
                                fragmentPlayerBinding.imgLike.alpha = 1f
                            }
                            if (fragmentPlayerBinding.imgDisLike.alpha != 0.25F) {
                                fragmentPlayerBinding.imgDisLike.alpha = 0.25F
                            }
                        } else if (ratingLike != RatingEnum.LIKEISDISABLED && ratingDislike != RatingEnum.DISLIKEISDISABLED) {
                            if (fragmentPlayerBinding.imgLike.alpha != 0.25F) {
                                fragmentPlayerBinding.imgLike.alpha = 0.25F
                            }
                            if (fragmentPlayerBinding.imgDisLike.alpha != 1f) {
                                fragmentPlayerBinding.imgDisLike.alpha = 1f
                            }
                        }
                    }
                    else -> {
                        if (fragmentPlayerBinding.imgLike.alpha != 1f) {
                            fragmentPlayerBinding.imgLike.alpha = 1f
                        }
                        if (fragmentPlayerBinding.imgDisLike.alpha != 1f) {
                            fragmentPlayerBinding.imgDisLike.alpha = 1f
                        }
                    }
                }
            }
        }
    }

}
