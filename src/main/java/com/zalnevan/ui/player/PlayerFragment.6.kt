package com.zalnevan.ui.player

import android.support.v4.media.RatingCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.renlelix.common.currentItem
import com.renlelix.common.mediaService
import com.renlelix.common.enums.RatingEnum
import com.renlelix.common.enums.SongVoteEnum
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlayerFragment : Fragment(), CurrentSongChangedListener {

    lateinit var ratingDislike: RatingEnum
    private var playerViewModel = PlayerViewModel(this)

    private fun updateLikeButton() {
        val currentTrack = playerViewModel.currentTrack
        // Liking is allowed for the current song, or while the player is paused
        if (currentTrack?.songName == currentItem.description.title || mediaService?.playerHolder?.player?.isPlaying == false) {
            lifecycleScope.launch {
                when {
                    fragmentPlayerBinding.imgLike.tag == null && fragmentPlayerBinding.imgDisLike.tag == null -> {
                        fragmentPlayerBinding.imgLike.tag = SongVoteEnum.LIKE
                        fragmentPlayerBinding.imgDisLike.tag = null
                        mediaService?.callbackCompat?.onSetRating(RatingCompat.newThumbRating(true))
                        when (ratingDislike) {
                            RatingEnum.DISLIKEISDISABLED -> {
                                fragmentPlayerBinding.imgLike.alpha = 0.25F
                            }
                            else -> {
                                fragmentPlayerBinding.imgDisLike.alpha = 0.25F
                                fragmentPlayerBinding.imgLike.alpha = 1F
                            }
                        }
                    }

                    fragmentPlayerBinding.imgLike.tag == null && fragmentPlayerBinding.imgDisLike.tag == SongVoteEnum.DISLIKE -> {
                        CoroutineScope(Dispatchers.IO).launch {
                            likeSwitchTask(this@PlayerFragment)
                        }
                    }
                    else -> {
                        // SongVoteEnum.LIKE
                        CoroutineScope(Dispatchers.IO).launch {
                            likeResetTask(this@PlayerFragment)
                        }
                    }
                }
            }
            updateLikesCounter()
        }
    }

    private fun updateDisLikeButton() {
        val currentTrack = playerViewModel.currentTrack
        val metadata = currentItem
        if (currentTrack?.songName == metadata.description.title) {
            lifecycleScope.launch {
                when {
                    fragmentPlayerBinding.imgLike.tag == null && fragmentPlayerBinding.imgDisLike.tag == null -> {
                        fragmentPlayerBinding.imgLike.tag = null
                        fragmentPlayerBinding.imgDisLike.tag = SongVoteEnum.DISLIKE
                        mediaService?.callbackCompat?.onSetRating(RatingCompat.newThumbRating(false))
                        fragmentPlayerBinding.imgLike.alpha = 0.25F
                        fragmentPlayerBinding.imgDisLike.alpha = 1F
                    }

                    fragmentPlayerBinding.imgLike.tag == SongVoteEnum.LIKE && fragmentPlayerBinding.imgDisLike.tag == null -> {
                        fragmentPlayerBinding.imgLike.tag = null
                        fragmentPlayerBinding.imgDisLike.tag = SongVoteEnum.DISLIKE
                        withContext(Dispatchers.IO) {
                            dislikeSwitchTask(this@PlayerFragment)
                        }
                    }
                    else -> {
                        // SongVoteEnum.DISLIKE
                        fragmentPlayerBinding.imgLike.tag = null
                        fragmentPlayerBinding.imgDisLike.tag = null
                        withContext(Dispatchers.IO) {
                            dislikeResetTask(this@PlayerFragment)
                        }
                    }
                }
            }
            updateLikesCounter()
        }
    }


    private fun updatePreviousButton() {
        lifecycleScope.launch {
            previousButtonTask()
        }
    }

    private fun updateNextButton() {
        lifecycleScope.launch {
            nextButtonTask()
        }
    }
    private fun updateBack10Button() {
        lifecycleScope.launch {
            back10ButtonTask()
        }
    }

    private fun updateForward10Button() {
        lifecycleScope.launch {
            forward10ButtonTask()
        }
    }

}
