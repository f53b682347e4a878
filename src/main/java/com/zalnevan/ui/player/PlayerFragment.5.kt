package com.zalnevan.ui.player

import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.welnonex.ui.tabbar.TabBarActivity
import com.peakradio.R
import com.services.PlayerService
import com.renlelix.common.currentItem
import com.renlelix.common.currentPlayerId
import com.renlelix.common.mediaService
import com.renlelix.common.screenWidth
import com.renlelix.common.enums.CategoryTypeEnum
import com.renlelix.common.enums.FeatureStatus
import com.renlelix.common.enums.RatingEnum
import com.renlelix.common.models.Players
import com.renlelix.common.objects.SettingsDataManager

/**
 * Player screen fragment. Its button layout depends on app settings, the current media item and
 * screen width.
 */
@Suppress("DEPRECATION")
class PlayerFragment: Fragment(), CurrentSongChangedListener {

    private var activity: TabBarActivity? = null

    var players: Players? = null

    private lateinit var ratingLike: RatingEnum
    private lateinit var ratingDislike: RatingEnum

    private var playerViewModel = PlayerViewModel(this)

    /**
     * Sets ratingLike and ratingDislike before they are read below. Then it sets rating icons and
     * button visibility for the current item. It calls requireContext(), so it must only run while
     * the fragment is attached and its binding exists.
     */
    private fun updateExpandedPlayerButtons() {
        val settingsData = SettingsDataManager.getAppData()
        val interactions = settingsData?.featuresSongLikes
        val dislikes = settingsData?.featuresSongDislikes
        // A missing or non-numeric player id falls back to -1, so normally no player matches. That
        // leaves hasNotificationApi false and both ratings disabled.
        val player = SettingsDataManager.getMainData()?.players?.find { it.id == (currentPlayerId.value?.toIntOrNull() ?: -1) }
        // Both rating buttons depend on the player having a non-empty npUrl. Without it, the like
        // and dislike feature flags have no effect.
        val hasNotificationApi = player?.npUrl != null && player.npUrl!!.isNotEmpty()
        // This is the only place these lateinit ratings are set. Any read before the first call
        // throws.
        ratingLike = when {
            interactions == FeatureStatus.ENABLED.value && hasNotificationApi -> when {
                // Heart and bookmark are used only when likes are on and dislikes are off. Which
                // one is picked depends on the enabledBookmark string being exactly "false" or
                // "true". Any other text, or a detached fragment with a null context, falls
                // through to thumbs up.
                interactions == FeatureStatus.ENABLED.value && dislikes == FeatureStatus.DISABLED.value && context?.getString(R.string.enabledBookmark) == "false" -> RatingEnum.LIKEISHEART
                interactions == FeatureStatus.ENABLED.value && dislikes == FeatureStatus.DISABLED.value && context?.getString(R.string.enabledBookmark) == "true" -> RatingEnum.LIKEISBOOKMARK
                else -> RatingEnum.LIKEISTHUMBSUP
            }
            else -> RatingEnum.LIKEISDISABLED
        }
        ratingDislike = when {
            dislikes == FeatureStatus.ENABLED.value && hasNotificationApi -> RatingEnum.DISLIKEISTHUMBSDOWN
            else -> RatingEnum.DISLIKEISDISABLED
        }

        when (ratingLike) {
            RatingEnum.LIKEISTHUMBSUP -> {
                // Drawables from getDrawable share a constantState. Comparing it avoids resetting
                // an image that is already shown.
                if (fragmentPlayerBinding.imgLike.drawable.constantState != ContextCompat.getDrawable(requireContext(), R.drawable.ic_thumb_up)?.constantState) {
                    fragmentPlayerBinding.imgLike.setImageResource(R.drawable.ic_thumb_up)
                }

                // The white tint is reapplied on every call, even when the image was not replaced.
                fragmentPlayerBinding.imgLike.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white), android.graphics.PorterDuff.Mode.SRC_IN)
            }
            RatingEnum.LIKEISBOOKMARK -> {
                if (fragmentPlayerBinding.imgLike.drawable.constantState != ContextCompat.getDrawable(requireContext(), R.drawable.ic_bookmark)?.constantState) {
                    fragmentPlayerBinding.imgLike.setImageResource(R.drawable.ic_bookmark)
                }

                fragmentPlayerBinding.imgLike.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white), android.graphics.PorterDuff.Mode.SRC_IN)
            }
            RatingEnum.LIKEISHEART -> {
                // Only the heart case forces imgLike visible here. The other cases leave
                // visibility to the item branches below.
                fragmentPlayerBinding.imgLike.visibility = View.VISIBLE
                if (fragmentPlayerBinding.imgLike.drawable.constantState != ContextCompat.getDrawable(requireContext(), R.drawable.ic_cart_heart)?.constantState) {
                    fragmentPlayerBinding.imgLike.setImageResource(R.drawable.ic_cart_heart)
                }

                fragmentPlayerBinding.imgLike.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white), android.graphics.PorterDuff.Mode.SRC_IN)
            }
            // A disabled like still gets the thumbs-up icon. Whether the button is hidden is
            // decided by the item branches.
            RatingEnum.LIKEISDISABLED -> {
                if (fragmentPlayerBinding.imgLike.drawable.constantState != ContextCompat.getDrawable(requireContext(), R.drawable.ic_thumb_up)?.constantState) {
                    fragmentPlayerBinding.imgLike.setImageResource(R.drawable.ic_thumb_up)
                }

                fragmentPlayerBinding.imgLike.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white), android.graphics.PorterDuff.Mode.SRC_IN)
            }
            else -> {}
        }

        when (ratingDislike) {
            RatingEnum.DISLIKEISTHUMBSDOWN -> {
                if (fragmentPlayerBinding.imgDisLike.drawable.constantState != ContextCompat.getDrawable(requireContext(), R.drawable.ic_thumb_down)?.constantState) {
                    fragmentPlayerBinding.imgDisLike.setImageResource(R.drawable.ic_thumb_down)
                }

                fragmentPlayerBinding.imgDisLike.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white), android.graphics.PorterDuff.Mode.SRC_IN)
            }
            // A disabled dislike keeps the thumbs-down icon. Hiding it is left to the item
            // branches.
            RatingEnum.DISLIKEISDISABLED -> {
                if (fragmentPlayerBinding.imgDisLike.drawable.constantState != ContextCompat.getDrawable(requireContext(), R.drawable.ic_thumb_down)?.constantState) {
                    fragmentPlayerBinding.imgDisLike.setImageResource(R.drawable.ic_thumb_down)
                }

                fragmentPlayerBinding.imgDisLike.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white), android.graphics.PorterDuff.Mode.SRC_IN)
            }
            else -> {}
        }

        // Media ids other than these three leave visibility untouched. Only the rating icons and
        // tints above are updated for them.
        when (currentItem.description.mediaId) {
            "Advertisement" -> {
                // The skip buttons follow the fragment's players streams only when the playback
                // state is 0. A null activity, connection or state compares unequal to 0, so the
                // category branch below runs instead.
                if(activity?.mediaServiceConnection?.playbackState?.value?.state == 0) {
                    // This reads the fragment's players field, not the player looked up at the
                    // top. A null field hides each skip button.
                    if (players?.streams?.skipBack30?.isNotEmpty() == true) {
                        fragmentPlayerBinding.imgBack10.visibility = View.VISIBLE
                    } else {
                        fragmentPlayerBinding.imgBack10.visibility = View.GONE
                    }
                    if (players?.streams?.skipForward30?.isNotEmpty() == true) {
                        fragmentPlayerBinding.imgForward10.visibility = View.VISIBLE
                    } else {
                        fragmentPlayerBinding.imgForward10.visibility = View.GONE
                    }

                    if (players?.streams?.skipPrevious?.isNotEmpty() == true) {
                        fragmentPlayerBinding.imgPrevious.visibility = View.VISIBLE
                    } else {
                        fragmentPlayerBinding.imgPrevious.visibility = View.GONE
                    }
                    if (players?.streams?.skipNext?.isNotEmpty() == true) {
                        fragmentPlayerBinding.imgNext.visibility = View.VISIBLE
                    } else {
                        fragmentPlayerBinding.imgNext.visibility = View.GONE
                    }

                    fragmentPlayerBinding.tvSongTitle.visibility = View.GONE
                    fragmentPlayerBinding.tvSong.visibility = View.GONE
                } else {
                    // A null category, or one that is neither PROMOTION nor COMMERCIAL, leaves
                    // every button as it was.
                    when (currentItem.getString("com.socastappv2.common.METADATA_KEY_CATEGORY")) {
                        CategoryTypeEnum.PROMOTION.name -> {
                            fragmentPlayerBinding.imgLike.visibility = View.GONE
                            fragmentPlayerBinding.imgDisLike.visibility = View.GONE
                            fragmentPlayerBinding.imgNext.visibility = View.GONE
                            fragmentPlayerBinding.imgPrevious.visibility = View.GONE
                            fragmentPlayerBinding.imgBack10.visibility = View.VISIBLE
                            fragmentPlayerBinding.imgForward10.visibility = View.VISIBLE

                            fragmentPlayerBinding.tvSongTitle.visibility = View.GONE
                            fragmentPlayerBinding.tvSong.visibility = View.GONE
                        }
                        CategoryTypeEnum.COMMERCIAL.name -> {
                            fragmentPlayerBinding.imgLike.visibility = View.GONE
                            fragmentPlayerBinding.imgDisLike.visibility = View.GONE
                            fragmentPlayerBinding.imgNext.visibility = View.GONE
                            fragmentPlayerBinding.imgPrevious.visibility = View.GONE
                            fragmentPlayerBinding.imgBack10.visibility = View.GONE
                            fragmentPlayerBinding.imgForward10.visibility = View.GONE

                            fragmentPlayerBinding.tvSongTitle.visibility = View.VISIBLE
                            fragmentPlayerBinding.tvSong.visibility = View.VISIBLE
                        }
                    }
                }
                // The likes count is hidden only when the item title differs from the view model's
                // track and the player is playing. In every other case its visibility is left
                // alone.
                if (currentItem.description.title != playerViewModel.currentTrack?.songName) {
                    if (mediaService?.playerHolder?.player?.isPlaying == true) {
                        fragmentPlayerBinding.tvLikesCount.visibility = View.GONE
                    }
                }
            }
            "Radio Details" -> {
                // Non-null ids go through toInt(), which throws NumberFormatException on
                // non-numeric text. An id that matches no player changes nothing on screen.
                val id = currentItem.getString("player_id")
                if (id != null) {
                    val player = SettingsDataManager.getMainData()?.players?.find { it.id == id.toInt() }
                    if(player != null) {
                        val playStation = player
                        val streams = playStation.streams
                        // The matched player is also pushed to the shared service instance. This
                        // means refreshing the buttons changes which station the service holds.
                        PlayerService.playerServiceInstance.setPlayStation(playStation)
                        fragmentPlayerBinding.tvPlayerTitle.text = playStation.name
                        // The same skip views show 30-second icons for radio and 10-second icons
                        // for episodes. Each branch must set its own icon, because the previous
                        // one stays otherwise.
                        fragmentPlayerBinding.imgBack10.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_rewind_30))
                        fragmentPlayerBinding.imgForward10.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_fast_forward_30))

                        // On narrow screens with both rating buttons shown, only part of the skip buttons fit
                        if(screenWidth <= 320 && ratingLike != RatingEnum.LIKEISDISABLED && ratingDislike != RatingEnum.DISLIKEISDISABLED) {
                            // If both previous and next streams exist, they are dropped to make
                            // room and only the 30-second skips are kept. The second case is
                            // reached only when at most one of previous or next exists.
                            when {
                                streams.skipPrevious.isNotEmpty() && streams.skipNext.isNotEmpty() -> {
                                    if (streams.skipBack30.isNotEmpty()) {
                                        fragmentPlayerBinding.imgBack10.visibility = View.VISIBLE
                                    } else {
                                        fragmentPlayerBinding.imgBack10.visibility = View.GONE
                                    }
                                    if (streams.skipForward30.isNotEmpty()) {
                                        fragmentPlayerBinding.imgForward10.visibility = View.VISIBLE
                                    } else {
                                        fragmentPlayerBinding.imgForward10.visibility = View.GONE
                                    }

                                    fragmentPlayerBinding.imgPrevious.visibility = View.GONE
                                    fragmentPlayerBinding.imgNext.visibility = View.GONE
                                }
                                streams.skipForward30.isNotEmpty() && streams.skipBack30.isNotEmpty() -> {
                                    // Both checks here always pass, because the case above already
                                    // requires both streams. Buttons are only made visible here
                                    // and never hidden.
                                    if(streams.skipBack30.isNotEmpty()) {
                                        fragmentPlayerBinding.imgBack10.visibility = View.VISIBLE
                                    }

                                    if(streams.skipForward30.isNotEmpty()) {
                                        fragmentPlayerBinding.imgForward10.visibility = View.VISIBLE
                                    }
                                    if (streams.skipPrevious.isNotEmpty()) {
                                        fragmentPlayerBinding.imgPrevious.visibility = View.VISIBLE
                                    } else {
                                        fragmentPlayerBinding.imgPrevious.visibility = View.GONE
                                    }
                                    if (streams.skipNext.isNotEmpty()) {
                                        fragmentPlayerBinding.imgNext.visibility = View.VISIBLE
                                    } else {
                                        fragmentPlayerBinding.imgNext.visibility = View.GONE
                                    }
                                }
                                else -> {
                                    if (streams.skipPrevious.isNotEmpty()) {
                                        fragmentPlayerBinding.imgPrevious.visibility = View.VISIBLE
                                    } else {
                                        fragmentPlayerBinding.imgPrevious.visibility = View.GONE
                                    }
                                    if (streams.skipBack30.isNotEmpty()) {
                                        fragmentPlayerBinding.imgBack10.visibility = View.VISIBLE
                                    } else {
                                        fragmentPlayerBinding.imgBack10.visibility = View.GONE
                                    }
                                    if (streams.skipForward30.isNotEmpty()) {
                                        fragmentPlayerBinding.imgForward10.visibility = View.VISIBLE
                                    } else {
                                        fragmentPlayerBinding.imgForward10.visibility = View.GONE
                                    }
                                    if (streams.skipNext.isNotEmpty()) {
                                        fragmentPlayerBinding.imgNext.visibility = View.VISIBLE
                                    } else {
                                        fragmentPlayerBinding.imgNext.visibility = View.GONE
                                    }
                                }
                            }
                        } else {
                            // Outside the narrow-screen path, visibility depends on the item's
                            // category. The narrow path above never touches the rating buttons or
                            // the title texts.
                            val category = currentItem.getString("com.socastappv2.common.METADATA_KEY_CATEGORY")
                            when (category) {
                                // Items without a category hide every button but leave the song
                                // title texts as they were.
                                null -> {
                                    fragmentPlayerBinding.imgLike.visibility = View.GONE
                                    fragmentPlayerBinding.imgDisLike.visibility = View.GONE
                                    fragmentPlayerBinding.imgNext.visibility = View.GONE
                                    fragmentPlayerBinding.imgPrevious.visibility = View.GONE
                                    fragmentPlayerBinding.imgBack10.visibility = View.GONE
                                    fragmentPlayerBinding.imgForward10.visibility = View.GONE

                                }
                                CategoryTypeEnum.PROMOTION.name -> {
                                    fragmentPlayerBinding.imgLike.visibility = View.GONE
                                    fragmentPlayerBinding.imgDisLike.visibility = View.GONE
                                    fragmentPlayerBinding.imgNext.visibility = View.GONE
                                    fragmentPlayerBinding.imgPrevious.visibility = View.GONE
                                    if(streams.skipBack30.isNotEmpty()) {
                                        fragmentPlayerBinding.imgBack10.visibility = View.VISIBLE
                                    } else {
                                        fragmentPlayerBinding.imgBack10.visibility = View.GONE
                                    }
                                    if(streams.skipForward30.isNotEmpty()) {
                                        fragmentPlayerBinding.imgForward10.visibility = View.VISIBLE
                                    } else {
                                        fragmentPlayerBinding.imgForward10.visibility = View.GONE
                                    }
                                    fragmentPlayerBinding.tvSongTitle.visibility = View.GONE
                                    fragmentPlayerBinding.tvSong.visibility = View.GONE
                                }
                                CategoryTypeEnum.COMMERCIAL.name -> {
                                    fragmentPlayerBinding.imgLike.visibility = View.GONE
                                    fragmentPlayerBinding.imgDisLike.visibility = View.GONE
                                    fragmentPlayerBinding.imgNext.visibility = View.GONE
                                    fragmentPlayerBinding.imgPrevious.visibility = View.GONE
                                    fragmentPlayerBinding.imgBack10.visibility = View.GONE
                                    fragmentPlayerBinding.imgForward10.visibility = View.GONE

                                    fragmentPlayerBinding.tvSongTitle.visibility = View.VISIBLE
                                    fragmentPlayerBinding.tvSong.visibility = View.VISIBLE
                                }
                                // Category names that are not known leave the buttons as they are
                                else -> if (CategoryTypeEnum.values().any { it.name == category }) {
                                    fragmentPlayerBinding.tvSongTitle.visibility = View.VISIBLE
                                    fragmentPlayerBinding.tvSong.visibility = View.VISIBLE

                                    // Rating buttons are shown only for known categories, and only
                                    // when their rating is not disabled.
                                    if(ratingLike != RatingEnum.LIKEISDISABLED) {
                                        fragmentPlayerBinding.imgLike.visibility = View.VISIBLE
                                    } else {
                                        fragmentPlayerBinding.imgLike.visibility = View.GONE
                                    }

                                    if(ratingDislike != RatingEnum.DISLIKEISDISABLED) {
                                        fragmentPlayerBinding.imgDisLike.visibility = View.VISIBLE
                                    } else {
                                        fragmentPlayerBinding.imgDisLike.visibility = View.GONE
                                    }

                                    if (streams.skipPrevious.isNotEmpty()) {
                                        fragmentPlayerBinding.imgPrevious.visibility = View.VISIBLE
                                    } else {
                                        fragmentPlayerBinding.imgPrevious.visibility = View.GONE
                                    }
                                    if (streams.skipBack30.isNotEmpty()) {
                                        fragmentPlayerBinding.imgBack10.visibility = View.VISIBLE
                                    } else {
                                        fragmentPlayerBinding.imgBack10.visibility = View.GONE
                                    }
                                    if (streams.skipForward30.isNotEmpty()) {
                                        fragmentPlayerBinding.imgForward10.visibility = View.VISIBLE
                                    } else {
                                        fragmentPlayerBinding.imgForward10.visibility = View.GONE
                                    }
                                    if (streams.skipNext.isNotEmpty()) {
                                        fragmentPlayerBinding.imgNext.visibility = View.VISIBLE
                                    } else {
                                        fragmentPlayerBinding.imgNext.visibility = View.GONE
                                    }
                                }
                            }
                        }

                    }
                } else {
                    // Without a player_id, the current player id is used instead. Unlike the
                    // lookup at the top, toString().toInt() throws on a non-numeric id rather than
                    // falling back to -1.
                    currentPlayerId.value?.let { id ->
                        SettingsDataManager.getMainData()?.players?.find { it.id == id.toString().toInt() }
                            ?.let {
                                val playStation = it
                                PlayerService.playerServiceInstance.setPlayStation(playStation)
                                fragmentPlayerBinding.tvPlayerTitle.text = playStation.name
                            }
                    }
                }
                if (currentItem.description.title != playerViewModel.currentTrack?.songName) {
                    if (mediaService?.playerHolder?.player?.isPlaying == true) {
                        fragmentPlayerBinding.tvLikesCount.visibility = View.GONE
                    }
                }
            }
            "Episode Details" -> {
                // Episodes show all transport buttons no matter which streams exist, and always
                // hide the rating buttons and the likes count.
                fragmentPlayerBinding.tvSongTitle.visibility = View.VISIBLE
                fragmentPlayerBinding.tvSong.visibility = View.VISIBLE
                fragmentPlayerBinding.imgPrevious.visibility = View.VISIBLE
                fragmentPlayerBinding.imgBack10.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_rewind_10))
                fragmentPlayerBinding.imgBack10.visibility = View.VISIBLE

                fragmentPlayerBinding.imgForward10.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_fast_forward_10))
                fragmentPlayerBinding.imgForward10.visibility = View.VISIBLE
                fragmentPlayerBinding.imgNext.visibility = View.VISIBLE

                fragmentPlayerBinding.imgLike.visibility = View.GONE
                fragmentPlayerBinding.imgDisLike.visibility = View.GONE

                fragmentPlayerBinding.tvLikesCount.visibility = View.GONE
            }

        }
    }
}
