/*
 * A bottom-sheet fragment that toggles the current song's like or dislike vote. It works out the
 * vote from either the stored liked-song record or the tags on the two vote image views. Vote
 * changes go to StreamsRepository and then to the media service's currentSongRepository as
 * adjusted counts, and updateRatingStatus is then called on the main thread. Repository work runs
 * in IO coroutines that are started and not awaited, so the method returns before they finish.
 */
package com.zalnevan.ui.expanded

import android.support.v4.media.RatingCompat
import androidx.lifecycle.lifecycleScope
import com.zalnevan.ui.player.CurrentSongChangedListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.renlelix.common.currentItem
import com.renlelix.common.databinding.FragmentExpandedMediaBinding
import com.renlelix.common.enums.RatingEnum
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.mediaService
import com.renlelix.common.repositories.StreamsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExpandedMediaFragment : BottomSheetDialogFragment(), CurrentSongChangedListener {

    /**
     * Nullable so that every use goes through safe calls; while it is null, tag reads and writes
     * and alpha changes do nothing.
     */
    private var expandedMediaBinding: FragmentExpandedMediaBinding? = null
    private var expandedViewModel: ExpandedViewModel? = null
    /**
     * Must be assigned before updateLikeButton reaches the alpha branch, or Kotlin throws
     * UninitializedPropertyAccessException on that read.
     */
    private lateinit var ratingDislike: RatingEnum

    companion object {
        /**
         * Takes no arguments; all state comes from currentItem and mediaService when the view is
         * used.
         */
        fun newInstance() = ExpandedMediaFragment()
    }



    /**
     * Flips the current vote. It either toggles the like from the stored record, or picks a branch
     * from the view tags.
     */
    private fun updateLikeButton() {

        // The shown track is out of date and playback is not paused: toggle the like of the current cart id directly
        if (expandedViewModel?.currentTrack?.songName != currentItem.description.title && mediaService?.playerHolder?.player?.isPlaying != false) {
            // Repository work is done off the main thread; the return below runs at once, without
            // waiting for it.
            CoroutineScope(Dispatchers.IO).async {
                currentItem.getString("com.socastappv2.common.METADATA_KEY_CART_ID")
                    ?.let { cart_ID ->
                        mediaService?.playerHolder?.findLikedSong(
                            cartId = cart_ID
                        )
                            ?.run {
                                // Only LIKE counts as liked; any other vote value is treated as
                                // not liked, so it becomes a like. For example, upvotes 5 with
                                // LIKE gives 4 with votedBy NONE, while upvotes 5 with NONE gives
                                // 6 with votedBy LIKE.
                                when (SongVoteEnum.valueOfEnum(votedbyme)) {
                                    SongVoteEnum.LIKE -> {
                                        StreamsRepository().songUnlike(this)
                                        mediaService?.currentSongRepository?.updateLikedSong(
                                            songId = songId,
                                            upVotes = upvotes - 1,
                                            votedBy = SongVoteEnum.NONE.index
                                        )
                                        // The status refresh is moved to the main dispatcher after
                                        // the stored counts change.
                                        withContext(Dispatchers.Main) {
                                            updateRatingStatus()
                                        }
                                    }

                                    else -> {

                                        StreamsRepository().songLike(this)
                                        mediaService?.currentSongRepository?.updateLikedSong(
                                            songId = songId,
                                            upVotes = upvotes + 1,
                                            votedBy = SongVoteEnum.LIKE.index
                                        )
                                        withContext(Dispatchers.Main) {
                                            updateRatingStatus()
                                        }

                                    }
                                }
                            } ?: run {
                            // When no liked-song record exists for the cart id, the id is handed
                            // to the view model's temporalCartIdList.
                            this@ExpandedMediaFragment.expandedViewModel?.temporalCartIdList(
                                cart_ID
                            )
                            updateRatingStatus()
                        }
                    }
            }
            return
        }

        lifecycleScope.launch {
            when {
                // Both tags null means no vote is shown. The like tag is set and a thumbs-up
                // rating is sent through the media service's callbackCompat.
                expandedMediaBinding?.imgLike?.tag == null && expandedMediaBinding?.imgDisLike?.tag == null -> {
                    expandedMediaBinding?.imgLike?.tag = SongVoteEnum.LIKE
                    expandedMediaBinding?.imgDisLike?.tag = null

                    mediaService?.callbackCompat?.onSetRating(RatingCompat.newThumbRating(true))

                    // With dislike enabled, dislike is dimmed and like is shown at full alpha;
                    // with dislike disabled, like is set to 0.25 instead.
                    if (ratingDislike != RatingEnum.DISLIKEISDISABLED){
                        expandedMediaBinding?.imgDisLike?.setAlpha(0.25f)
                        expandedMediaBinding?.imgLike?.setAlpha(1f)
                    }else{
                        expandedMediaBinding?.imgLike?.setAlpha(0.25f)
                    }
                }
                // A visible dislike is withdrawn: downvotes drops by one, dislikedOn is cleared
                // and votedBy becomes NONE. The like is not added.
                expandedMediaBinding?.imgLike?.tag == null && expandedMediaBinding?.imgDisLike?.tag == SongVoteEnum.DISLIKE ->
                    CoroutineScope(Dispatchers.IO).launch {
                        currentItem.getString("com.socastappv2.common.METADATA_KEY_CART_ID")
                            ?.let { cart_ID ->
                                mediaService?.playerHolder?.findLikedSong(
                                    cartId = cart_ID
                                )
                                    ?.run {


                                        StreamsRepository().songUnpushdislike(this)

                                        mediaService?.currentSongRepository?.updateLikedSong(
                                            songId = songId,
                                            downVotes = this.downvotes - 1,
                                            dislikedOn = null,
                                            votedBy = SongVoteEnum.NONE.index,
                                        )

                                        withContext(Dispatchers.Main) {
                                            updateRatingStatus()
                                        }


                                    }


                            }

                    }
                else -> {
                    // Any other tag state, such as the like tag already set, withdraws the like:
                    // upvotes drops by one and votedBy becomes NONE.
                    CoroutineScope(Dispatchers.IO).launch {
                        currentItem.getString("com.socastappv2.common.METADATA_KEY_CART_ID")
                            ?.let { cart_ID ->
                                mediaService?.playerHolder?.findLikedSong(
                                    cartId = cart_ID
                                )
                                    ?.run {


                                        StreamsRepository().songUnlike(this)

                                        mediaService?.currentSongRepository?.updateLikedSong(
                                            songId = songId,
                                            upVotes = this.upvotes - 1,
                                            votedBy = SongVoteEnum.NONE.index,
                                        )

                                        withContext(Dispatchers.Main) {
                                            updateRatingStatus()
                                        }


                                    }


                            }

                    }

                }
            }
        }


        // Runs as soon as the coroutine above has been started, so it may see the record from
        // before the repository updates.
        updateLikesCounter()

    }

}
