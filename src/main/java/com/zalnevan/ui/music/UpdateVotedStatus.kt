/*
 * Refreshes the music screen's like count, song title, artist and the like and dislike image tags
 * from a stored liked-song row and the view model's current track. When the row's song name
 * matches the current track's name, the vote recorded in votedbyme chooses whose count is shown
 * and which image gets tagged. When the names differ, only the row's vote and count are used and
 * the title and artist are left as they are. Every count is formatted through
 * R.string.number_likes with a suffix argument of "" or "s" that depends on the count.
 */
package com.zalnevan.ui.music

import android.view.View
import com.peakradio.R
import com.renlelix.common.enums.RatingEnum
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.roommodels.LikedSongs

/**
 * An extension on MusicFragment, declared suspend, so it must be called from a coroutine; it reads
 * fragmentMusicBinding, musicViewModel and ratingLike from the fragment.
 */
internal suspend fun MusicFragment.updateVotedStatus(likedSong: LikedSongs?) {
    // A null row gives a null name, so it only matches when the current track, or its name, is
    // also null; otherwise a null row goes to the outer else branch.
    if (likedSong?.songName == musicViewModel.getCurrentTrack()?.songName) {
        when (likedSong) {
            null -> {
                val upVotes = musicViewModel.getCurrentTrack()?.upvotes ?: 0
                // Because && binds tighter than ||, the count is shown whenever ratingLike is not
                // DISLIKEISDISABLED, or when upvotes is above zero and ratingLike is not
                // LIKEISDISABLED.
                if (upVotes > 0 && ratingLike != RatingEnum.LIKEISDISABLED || ratingLike != RatingEnum.DISLIKEISDISABLED) {
                    fragmentMusicBinding.tvLikesCount.visibility = View.VISIBLE
                    // A null count matches no branch, so the view stays visible from the line
                    // above and keeps its previous text.
                    when (musicViewModel.getCurrentTrack()?.upvotes) {
                        0 -> {
                            fragmentMusicBinding.tvLikesCount.text = ""
                            fragmentMusicBinding.tvLikesCount.visibility = View.GONE
                        }
                        1 -> {
                            // The suffix argument is "" for exactly one like and "s" for two or
                            // more; for example, 1 passes "" and 7 passes "s".
                            fragmentMusicBinding.tvLikesCount.text = activity?.applicationContext?.getString(
                                R.string.number_likes,
                                musicViewModel.getCurrentTrack()?.upvotes,
                                ""
                            )
                            fragmentMusicBinding.tvSongTitle.text =
                                musicViewModel.getCurrentTrack()?.songName
                            fragmentMusicBinding.tvLikesCount.visibility = View.VISIBLE
                        }
                        in 2..Int.MAX_VALUE -> {
                            fragmentMusicBinding.tvLikesCount.text = activity?.applicationContext?.getString(
                                R.string.number_likes,
                                musicViewModel.getCurrentTrack()?.upvotes,
                                "s"
                            )
                            fragmentMusicBinding.tvSongTitle.text =
                                musicViewModel.getCurrentTrack()?.songName
                            fragmentMusicBinding.tvLikesCount.visibility = View.VISIBLE
                        }
                        else -> {
                        }
                    }
                } else {
                    fragmentMusicBinding.tvLikesCount.text = ""
                    fragmentMusicBinding.tvLikesCount.visibility = View.GONE
                }

                // The image tags hold the displayed vote: LIKE on imgLike, DISLIKE on imgDisLike,
                // and null on both when there is no vote.
                fragmentMusicBinding.imgLike.tag = null
                fragmentMusicBinding.imgDisLike.tag = null
            }
            else -> {
                // votedbyme is compared with the enum index values; an index that matches none of
                // them leaves the screen unchanged.
                when (likedSong.votedbyme) {
                    SongVoteEnum.NONE.index -> {
                        // With no vote, the row's own count is used, and any value other than 0 or
                        // 1, negatives included, gets the "s" suffix.
                        when (likedSong.upvotes) {
                            0 -> {
                                fragmentMusicBinding.tvLikesCount.text = ""
                                fragmentMusicBinding.tvLikesCount.visibility = View.GONE
                            }
                            1 -> {
                                fragmentMusicBinding.tvLikesCount.text = activity?.applicationContext?.getString(
                                    R.string.number_likes,
                                    likedSong.upvotes,
                                    ""
                                )
                                fragmentMusicBinding.tvLikesCount.visibility = View.VISIBLE
                            }
                            else -> {
                                fragmentMusicBinding.tvLikesCount.text = activity?.applicationContext?.getString(
                                    R.string.number_likes,
                                    likedSong.upvotes,
                                    "s"
                                )
                                fragmentMusicBinding.tvLikesCount.visibility = View.VISIBLE
                            }
                        }

                        fragmentMusicBinding.tvSongTitle.text = musicViewModel.getCurrentTrack()?.songName
                        fragmentMusicBinding.tvArtistTitle.text =
                            musicViewModel.getCurrentTrack()?.artistName

                        fragmentMusicBinding.imgLike.tag = null
                        fragmentMusicBinding.imgDisLike.tag = null
                    }
                    SongVoteEnum.DISLIKE.index -> {
                        // With a dislike, the count comes from the current track rather than the
                        // row.
                        when (musicViewModel.getCurrentTrack()?.upvotes) {
                            0 -> {
                                fragmentMusicBinding.tvLikesCount.text = ""
                                fragmentMusicBinding.tvLikesCount.visibility = View.GONE
                            }
                            1 -> {
                                // requireContext throws if the fragment is not attached, while the
                                // other branches use activity?.applicationContext and set a null
                                // text in that case.
                                fragmentMusicBinding.tvLikesCount.text =
                                    requireContext().getString(
                                        R.string.number_likes,
                                        musicViewModel.getCurrentTrack()?.upvotes,
                                        ""
                                    )
                            }
                            else -> {
                                fragmentMusicBinding.tvLikesCount.text =
                                    activity?.applicationContext?.getString(
                                        R.string.number_likes,
                                        musicViewModel.getCurrentTrack()?.upvotes,
                                        "s"
                                    )
                            }
                        }
                        fragmentMusicBinding.tvSongTitle.text = musicViewModel.getCurrentTrack()?.songName
                        fragmentMusicBinding.tvArtistTitle.text =
                            musicViewModel.getCurrentTrack()?.artistName
                        // This runs after the count branch, so even the zero case, which hid the
                        // view, ends up VISIBLE with empty text.
                        fragmentMusicBinding.tvLikesCount.visibility = View.VISIBLE


                        fragmentMusicBinding.imgLike.tag = null
                        fragmentMusicBinding.imgDisLike.tag = SongVoteEnum.DISLIKE
                    }
                    SongVoteEnum.LIKE.index -> {

                        // Use the stored count; if it differs from the current track, read it again
                        // and fall back to the current track's count plus this vote
                        val fetchedTrack =
                            musicViewModel.getLikedSong(musicViewModel.getCurrentTrack()?.songId ?: "")
                        // Trace: with a current count of 4 and a stored count of 4, the result is
                        // 4; with a stored count of 5, the second lookup gives 5; with no stored
                        // row, the fallback gives 4 + 1 = 5. With no current track, the lookup
                        // uses an empty id and the fallback is null.
                        val likesCount =
                            if (fetchedTrack?.upvotes == musicViewModel.getCurrentTrack()?.upvotes)
                                musicViewModel.getCurrentTrack()?.upvotes
                            else musicViewModel.getLikedSong(
                                musicViewModel.getCurrentTrack()?.songId ?: ""
                            )
                                ?.upvotes ?: musicViewModel.getCurrentTrack()?.upvotes?.plus(1)

                        // Only exactly 1 gets the "" suffix; 0, a null count and every other value
                        // get "s".
                        when (likesCount) {
                            1 -> {
                                fragmentMusicBinding.tvLikesCount.text = activity?.applicationContext?.getString(
                                    R.string.number_likes,
                                    likesCount,
                                    ""
                                )
                            }
                            else -> {
                                fragmentMusicBinding.tvLikesCount.text = activity?.applicationContext?.getString(
                                    R.string.number_likes,
                                    likesCount,
                                    "s"
                                )
                            }
                        }
                        fragmentMusicBinding.tvSongTitle.text = musicViewModel.getCurrentTrack()?.songName
                        fragmentMusicBinding.tvArtistTitle.text =
                            musicViewModel.getCurrentTrack()?.artistName
                        fragmentMusicBinding.tvLikesCount.visibility = View.VISIBLE


                        // A like tags imgLike and clears imgDisLike, the opposite of the dislike
                        // case.
                        fragmentMusicBinding.imgLike.tag = SongVoteEnum.LIKE
                        fragmentMusicBinding.imgDisLike.tag = null
                    }
                    else -> {
                    }
                }
            }
        }
    } else {

        // Song names differ, so only the liked-song row is used and title and artist are left
        // unchanged; no row counts as no vote.
        when (likedSong?.votedbyme) {
            // A missing row and an explicit NONE vote are handled the same way: the count is
            // hidden and both tags are cleared.
            SongVoteEnum.NONE.index, null -> {
                fragmentMusicBinding.tvLikesCount.text = ""
                fragmentMusicBinding.tvLikesCount.visibility = View.GONE

                fragmentMusicBinding.imgLike.tag = null
                fragmentMusicBinding.imgDisLike.tag = null
            }
            SongVoteEnum.DISLIKE.index -> {
                // The dislike case always passes the "" suffix, whatever the row's count is.
                fragmentMusicBinding.tvLikesCount.text = activity?.applicationContext?.getString(
                    R.string.number_likes,
                    likedSong.upvotes,
                    ""
                )
                fragmentMusicBinding.tvLikesCount.visibility = View.VISIBLE

                fragmentMusicBinding.imgLike.tag = null
                fragmentMusicBinding.imgDisLike.tag = SongVoteEnum.DISLIKE


            }
            else -> {
                // Any vote index other than NONE or DISLIKE lands here and is shown as a like. The
                // let call yields a null text if the row has no count or no context is available.
                fragmentMusicBinding.tvLikesCount.text = likedSong?.upvotes?.let { upvotes ->
                    activity?.applicationContext?.getString(
                        R.string.number_likes,
                        upvotes,
                        "s"
                    )
                }
                fragmentMusicBinding.tvLikesCount.visibility = View.VISIBLE


                // The like tag is set even when the index was not LIKE itself, because this branch
                // also covers unknown indexes.
                fragmentMusicBinding.imgLike.tag = SongVoteEnum.LIKE
                fragmentMusicBinding.imgDisLike.tag = null
            }
        }
    }
}
