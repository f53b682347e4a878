/*
 * Renders the controls of an expanded media player shown as a bottom sheet, driven by one method
 * that reads global playback and settings state. updateExpandedPlayerButtons first works out
 * ratingLike and ratingDislike from feature flags, the current player's npUrl and a string
 * resource, and sets the like/dislike icons. It then branches on the current media item's id to
 * show or hide the skip, like, dislike, song and likes-count views. The ratings must be assigned
 * before the visibility branches run, because the "Radio Details" branch reads them. The "Radio
 * Details" branch also tells PlayerService which station is playing.
 */
package com.zalnevan.ui.expanded

import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import androidx.core.content.ContextCompat
import com.welnonex.ui.tabbar.TabBarActivity
import com.zalnevan.ui.player.CurrentSongChangedListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.peakradio.R
import com.services.PlayerService
import com.renlelix.common.currentItem
import com.renlelix.common.currentPlayerId
import com.renlelix.common.databinding.FragmentExpandedMediaBinding
import com.renlelix.common.enums.CategoryTypeEnum
import com.renlelix.common.enums.FeatureStatus
import com.renlelix.common.enums.RatingEnum
import com.renlelix.common.mediaService
import com.renlelix.common.models.Players
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.screenWidth

class ExpandedMediaFragment : BottomSheetDialogFragment(), CurrentSongChangedListener {

    /**
     * Nullable, and every use goes through a safe call, so when it is null the view updates are
     * skipped. The requireContext() calls still throw if the fragment is not attached.
     */
    private var expandedMediaBinding: FragmentExpandedMediaBinding? = null
    /**
     * Assigned from outside this class. It is read only for the playback state in the
     * "Advertisement" branch; when it is null, the state check compares null with STATE_NONE and
     * is false, so the category branch runs.
     */
    var activity: TabBarActivity? = null

    /**
     * Read only in the "Advertisement" branch when playback state is STATE_NONE; a null value
     * makes every isNullOrEmpty check true, so all four skip buttons become GONE there.
     */
    private var players: Players? = null
    /**
     * lateinit: reading this before updateExpandedPlayerButtons assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ratingLike: RatingEnum
    private lateinit var ratingDislike: RatingEnum
    /**
     * Only its currentTrack songName is read; a null view model makes that songName null, so any
     * non-null title counts as a track change in the likes-count checks.
     */
    private var expandedViewModel: ExpandedViewModel? = null

    companion object {
        /**
         * Returns a bare instance with no arguments bundle; the activity field must be set
         * separately.
         */
        fun newInstance(): ExpandedMediaFragment {
            return ExpandedMediaFragment()
        }
    }

    // Works out the like/dislike ratings for the current player and shows or hides
    // the expanded player's controls depending on the kind of media being played.
    private fun updateExpandedPlayerButtons() {
        // Master switch for likes: when song likes are not ENABLED, ratingLike is LIKEISDISABLED
        // whatever the player offers.
        val isFavrat =
            SettingsDataManager.appData?.featuresSongLikes == FeatureStatus.ENABLED.value
        // Example: likes enabled, dislikes DISABLED, the enabledBookmark resource reads "true",
        // and the current player has a non-empty npUrl gives LIKEISBOOKMARK. The same settings
        // with dislikes enabled give LIKEISTHUMBSUP.
        ratingLike = if (isFavrat) {
            SettingsDataManager.mainData?.players?.firstOrNull {
                // A null or non-numeric current player id becomes -1, so the lookup usually finds
                // no player and the result falls back to LIKEISDISABLED.
                it.id == (currentPlayerId.value?.toIntOrNull() ?: -1)
            }
                ?.let {
                    // Likes are offered only for a player whose npUrl is non-null and non-empty.
                    if (!it.npUrl.isNullOrEmpty()) {
                        // The likes flag is tested again even though it already passed above. The
                        // outcome rests on the dislike flag being DISABLED and on the exact text
                        // "false" or "true" in the resource; any other combination ends at thumbs
                        // up.
                        if (SettingsDataManager.appData?.featuresSongLikes == FeatureStatus.ENABLED.value &&
                            SettingsDataManager.appData?.featuresSongDislikes.equals(
                                FeatureStatus.DISABLED.value
                            ) && context?.getString(R.string.enabledBookmark) == "false"
                        ) {
                            RatingEnum.LIKEISHEART
                        } else if (SettingsDataManager.appData?.featuresSongLikes == FeatureStatus.ENABLED.value &&
                            SettingsDataManager.appData?.featuresSongDislikes.equals(
                                FeatureStatus.DISABLED.value
                            ) && context?.getString(R.string.enabledBookmark) == "true"
                        ) {
                            RatingEnum.LIKEISBOOKMARK
                        } else {
                            RatingEnum.LIKEISTHUMBSUP
                        }
                    } else
                        RatingEnum.LIKEISDISABLED
                } ?: RatingEnum.LIKEISDISABLED
        } else {
            RatingEnum.LIKEISDISABLED
        }
        // Dislikes have their own flag, independent of the likes chain, so a dislike can be
        // enabled while likes are disabled.
        val isdislike =
            SettingsDataManager.appData?.featuresSongDislikes == FeatureStatus.ENABLED.value
        ratingDislike = if (isdislike) {
            // The player lookup is repeated with the same -1 fallback; a missing player or a null
            // npUrl makes the comparison with true fail and disables dislikes.
            if (SettingsDataManager.mainData?.players?.firstOrNull {
                    it.id == (currentPlayerId.value?.toIntOrNull() ?: -1)
                }?.npUrl?.isNotEmpty() == true
            ) {
                RatingEnum.DISLIKEISTHUMBSDOWN
            } else {
                RatingEnum.DISLIKEISDISABLED
            }
        } else {
            RatingEnum.DISLIKEISDISABLED
        }
        // Each branch swaps the image only when the current drawable's constantState differs from
        // the target resource's, and always reapplies the white SRC_IN tint. A disabled like still
        // gets the thumbs-up icon; hiding it is left to the media-type branches below.
        when (ratingLike) {
            RatingEnum.LIKEISTHUMBSUP, RatingEnum.LIKEISDISABLED -> {
                if (expandedMediaBinding?.imgLike?.drawable?.constantState !=
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_thumb_up
                    )?.constantState
                )
                    expandedMediaBinding?.imgLike?.setImageResource(R.drawable.ic_thumb_up)
                expandedMediaBinding?.imgLike?.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.white),
                    android.graphics.PorterDuff.Mode.SRC_IN
                )
            }
            // Unlike the other cases, the heart case also forces the like button VISIBLE, which
            // the media-type branches may hide again.
            RatingEnum.LIKEISHEART -> {
                expandedMediaBinding?.imgLike?.visibility = View.VISIBLE
                if (expandedMediaBinding?.imgLike?.drawable?.constantState !=
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_cart_heart
                    )?.constantState
                )
                    expandedMediaBinding?.imgLike?.setImageResource(R.drawable.ic_cart_heart)
                expandedMediaBinding?.imgLike?.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.white),
                    android.graphics.PorterDuff.Mode.SRC_IN
                )
            }
            // Same guarded swap as thumbs up, using the bookmark icon.
            RatingEnum.LIKEISBOOKMARK -> {
                if (expandedMediaBinding?.imgLike?.drawable?.constantState !=
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_bookmark
                    )?.constantState
                )
                    expandedMediaBinding?.imgLike?.setImageResource(R.drawable.ic_bookmark)
                expandedMediaBinding?.imgLike?.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.white),
                    android.graphics.PorterDuff.Mode.SRC_IN
                )
            }
            else -> {

            }
        }
        // Both dislike states use the same thumbs-down icon, so only visibility tells them apart.
        when (ratingDislike) {
            RatingEnum.DISLIKEISTHUMBSDOWN, RatingEnum.DISLIKEISDISABLED -> {
                if (expandedMediaBinding?.imgDisLike?.drawable?.constantState !=
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_thumb_down
                    )?.constantState
                )
                    expandedMediaBinding?.imgDisLike?.setImageResource(R.drawable.ic_thumb_down)
                expandedMediaBinding?.imgDisLike?.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.white),
                    android.graphics.PorterDuff.Mode.SRC_IN
                )
            }
            else -> {

            }
        }
        // Only these three media ids change visibility; any other id keeps whatever visibility the
        // views already have.
        when (currentItem.description.mediaId) {
            "Advertisement" -> {
                // With no playback state, each skip button depends only on whether the matching
                // stream URL in players is non-empty, and the song text is hidden.
                if (activity?.mediaServiceConnection?.playbackState?.value?.state == PlaybackStateCompat.STATE_NONE) {
                    expandedMediaBinding?.imgBack10?.visibility =
                        if (!players?.streams?.skipBack30.isNullOrEmpty()) View.VISIBLE else View.GONE
                    expandedMediaBinding?.imgForward10?.visibility =
                        if (!players?.streams?.skipForward30.isNullOrEmpty()) View.VISIBLE else View.GONE
                    expandedMediaBinding?.imgPrevious?.visibility =
                        if (!players?.streams?.skipPrevious.isNullOrEmpty()) View.VISIBLE else View.GONE
                    expandedMediaBinding?.imgNext?.visibility =
                        if (!players?.streams?.skipNext.isNullOrEmpty()) View.VISIBLE else View.GONE
                    expandedMediaBinding?.tvSong?.visibility = View.GONE
                } else {
                    // Only PROMOTION and COMMERCIAL change anything here; other or null categories
                    // leave the views as they are.
                    when (currentItem.getString("com.socastappv2.common.METADATA_KEY_CATEGORY")) {
                        // Promotions keep only the two seek buttons; like, dislike and track
                        // skipping are hidden.
                        CategoryTypeEnum.PROMOTION.name -> {
                            expandedMediaBinding?.imgLike?.visibility = View.GONE
                            expandedMediaBinding?.imgDisLike?.visibility = View.GONE
                            expandedMediaBinding?.imgNext?.visibility = View.GONE
                            expandedMediaBinding?.imgPrevious?.visibility = View.GONE
                            expandedMediaBinding?.imgBack10?.visibility = View.VISIBLE
                            expandedMediaBinding?.imgForward10?.visibility = View.VISIBLE
                            expandedMediaBinding?.tvSong?.visibility = View.GONE
                        }
                        // Commercials hide every control and show only the song text.
                        CategoryTypeEnum.COMMERCIAL.name -> {
                            expandedMediaBinding?.imgLike?.visibility = View.GONE
                            expandedMediaBinding?.imgDisLike?.visibility = View.GONE
                            expandedMediaBinding?.imgNext?.visibility = View.GONE
                            expandedMediaBinding?.imgPrevious?.visibility = View.GONE
                            expandedMediaBinding?.imgBack10?.visibility = View.GONE
                            expandedMediaBinding?.imgForward10?.visibility = View.GONE
                            expandedMediaBinding?.tvSong?.visibility = View.VISIBLE
                        }
                    }
                }
                // The likes count is hidden only when the title differs from the view model's
                // current track and the player is actually playing; otherwise tvLikesCount keeps
                // its visibility.
                if (currentItem.description.title != expandedViewModel?.currentTrack?.songName) {
                    val mediaService = mediaService
                    val exoPlayer =
                        mediaService?.playerHolder?.player
                    // Needs both the service and its player to be non-null; either being null
                    // counts as not playing.
                    val isPlaying = mediaService != null && exoPlayer != null && exoPlayer.isPlaying
                    if (isPlaying) {
                        expandedMediaBinding?.tvLikesCount?.visibility = View.GONE
                    }
                }
            }
            "Radio Details" -> {
                // A present id is parsed with toInt, which throws NumberFormatException on a
                // non-numeric value rather than skipping the lookup.
                val stationId = currentItem.getString("player_id")
                if (stationId != null) {
                    // The matched player becomes PlayerService's station, and its name becomes the
                    // title. When no player matches, the whole block is skipped and the views keep
                    // their state.
                    SettingsDataManager.mainData?.players?.firstOrNull { player ->
                        player.id == stationId.toInt()
                    }?.let { player ->
                        PlayerService.playerServiceInstance.setPlayStation(player)
                        expandedMediaBinding?.tvPlayerTitle?.text = player.name
                        // Radio uses the 30-second rewind and fast-forward icons, while episodes
                        // switch the same views to 10-second icons.
                        expandedMediaBinding?.imgBack10?.setImageDrawable(
                            ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.ic_rewind_30
                            )
                        )
                        expandedMediaBinding?.imgForward10?.setImageDrawable(
                            ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.ic_fast_forward_30
                            )
                        )
                        // Applies only on screens 320 wide or less with both like and dislike
                        // enabled. For example, a player with previous, next and both 30-second
                        // streams shows just the two 30-second buttons here.
                        if (screenWidth <= 320 && (ratingLike != RatingEnum.LIKEISDISABLED) && (ratingDislike != RatingEnum.DISLIKEISDISABLED)) {
                            // When both previous and next exist, they are always hidden, and the
                            // 30-second buttons follow their own streams.
                            if (player.streams.skipPrevious.isNotEmpty() && player.streams.skipNext.isNotEmpty()) {
                                expandedMediaBinding?.imgBack10?.visibility =
                                    if (player.streams.skipBack30.isNotEmpty()) View.VISIBLE else View.GONE
                                expandedMediaBinding?.imgForward10?.visibility =
                                    if (player.streams.skipForward30.isNotEmpty()) View.VISIBLE else View.GONE
                                expandedMediaBinding?.imgPrevious?.visibility = View.GONE
                                expandedMediaBinding?.imgNext?.visibility = View.GONE
                            } else if (player.streams.skipForward30.isNotEmpty() && player.streams.skipBack30.isNotEmpty()) {
                                expandedMediaBinding?.imgBack10?.visibility = View.VISIBLE
                                expandedMediaBinding?.imgForward10?.visibility = View.VISIBLE
                                expandedMediaBinding?.imgPrevious?.visibility =
                                    if (player.streams.skipPrevious.isNotEmpty()) View.VISIBLE else View.GONE
                                expandedMediaBinding?.imgNext?.visibility =
                                    if (player.streams.skipNext.isNotEmpty()) View.VISIBLE else View.GONE
                            } else {
                                // Fallback: each of the four buttons follows its own stream.
                                expandedMediaBinding?.imgPrevious?.visibility =
                                    if (player.streams.skipPrevious.isNotEmpty()) View.VISIBLE else View.GONE
                                expandedMediaBinding?.imgBack10?.visibility =
                                    if (player.streams.skipBack30.isNotEmpty()) View.VISIBLE else View.GONE
                                expandedMediaBinding?.imgForward10?.visibility =
                                    if (player.streams.skipForward30.isNotEmpty()) View.VISIBLE else View.GONE
                                expandedMediaBinding?.imgNext?.visibility =
                                    if (player.streams.skipNext.isNotEmpty()) View.VISIBLE else View.GONE
                            }
                        } else {
                            // Used on wider screens or when either rating is disabled; the item's
                            // category string decides the layout.
                            when (val category = currentItem.getString("com.socastappv2.common.METADATA_KEY_CATEGORY")) {
                                // With no category, all six controls are hidden, but tvSong is
                                // left as it was.
                                null -> {
                                    expandedMediaBinding?.imgLike?.visibility = View.GONE
                                    expandedMediaBinding?.imgDisLike?.visibility = View.GONE
                                    expandedMediaBinding?.imgNext?.visibility = View.GONE
                                    expandedMediaBinding?.imgPrevious?.visibility = View.GONE
                                    expandedMediaBinding?.imgBack10?.visibility = View.GONE
                                    expandedMediaBinding?.imgForward10?.visibility = View.GONE
                                }
                                CategoryTypeEnum.PROMOTION.name -> {
                                    expandedMediaBinding?.imgLike?.visibility = View.GONE
                                    expandedMediaBinding?.imgDisLike?.visibility = View.GONE
                                    expandedMediaBinding?.imgNext?.visibility = View.GONE
                                    expandedMediaBinding?.imgPrevious?.visibility = View.GONE
                                    // Promotions on radio show the seek buttons only when the
                                    // player has those streams, unlike the advertisement path,
                                    // which forces them visible.
                                    expandedMediaBinding?.imgBack10?.visibility =
                                        if (player.streams.skipBack30.isNotEmpty()) View.VISIBLE else View.GONE
                                    expandedMediaBinding?.imgForward10?.visibility =
                                        if (player.streams.skipForward30.isNotEmpty()) View.VISIBLE else View.GONE
                                    expandedMediaBinding?.tvSong?.visibility = View.GONE
                                }
                                CategoryTypeEnum.COMMERCIAL.name -> {
                                    expandedMediaBinding?.imgLike?.visibility = View.GONE
                                    expandedMediaBinding?.imgDisLike?.visibility = View.GONE
                                    expandedMediaBinding?.imgNext?.visibility = View.GONE
                                    expandedMediaBinding?.imgPrevious?.visibility = View.GONE
                                    expandedMediaBinding?.imgBack10?.visibility = View.GONE
                                    expandedMediaBinding?.imgForward10?.visibility = View.GONE
                                    expandedMediaBinding?.tvSong?.visibility = View.VISIBLE
                                }
                                else -> {
                                    // Unknown category names leave the controls as they are
                                    if (CategoryTypeEnum.values().any { it.name == category }) {
                                        // A recognised category other than PROMOTION or COMMERCIAL
                                        // shows the song text. Like and dislike follow the ratings
                                        // computed above, and each skip button follows its stream.
                                        expandedMediaBinding?.tvSong?.visibility = View.VISIBLE
                                        if (ratingLike != RatingEnum.LIKEISDISABLED) {
                                            expandedMediaBinding?.imgLike?.visibility = View.VISIBLE
                                        } else {
                                            expandedMediaBinding?.imgLike?.visibility = View.GONE
                                        }
                                        if (ratingDislike != RatingEnum.DISLIKEISDISABLED) {
                                            expandedMediaBinding?.imgDisLike?.visibility = View.VISIBLE
                                        } else {
                                            expandedMediaBinding?.imgDisLike?.visibility = View.GONE
                                        }
                                        expandedMediaBinding?.imgPrevious?.visibility =
                                            if (player.streams.skipPrevious.isNotEmpty()) View.VISIBLE else View.GONE
                                        expandedMediaBinding?.imgBack10?.visibility =
                                            if (player.streams.skipBack30.isNotEmpty()) View.VISIBLE else View.GONE
                                        expandedMediaBinding?.imgForward10?.visibility =
                                            if (player.streams.skipForward30.isNotEmpty()) View.VISIBLE else View.GONE
                                        expandedMediaBinding?.imgNext?.visibility =
                                            if (player.streams.skipNext.isNotEmpty()) View.VISIBLE else View.GONE
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Without a player_id in the item, the global current player id is used
                    // instead, parsed with toInt, which throws on a non-numeric value. Only the
                    // station and title are set here; visibility is untouched.
                    currentPlayerId.value?.let { id_ ->
                        SettingsDataManager.mainData?.players?.firstOrNull { player ->
                            player.id == id_.toInt()
                        }?.let { player ->
                            PlayerService.playerServiceInstance.setPlayStation(player)
                            expandedMediaBinding?.tvPlayerTitle?.text = player.name
                        }
                    }
                }
                // Same likes-count rule as in the advertisement branch, applied after the radio
                // layout.
                if (currentItem.description.title != expandedViewModel?.currentTrack?.songName) {
                    val mediaService = mediaService
                    val exoPlayer =
                        mediaService?.playerHolder?.player
                    val isPlaying = mediaService != null && exoPlayer != null && exoPlayer.isPlaying
                    if (isPlaying) {
                        expandedMediaBinding?.tvLikesCount?.visibility = View.GONE
                    }
                }
            }
            "Episode Details" -> {
                // Episodes get a fixed layout: all four navigation buttons are shown whatever the
                // streams hold, the 10-second icons replace the 30-second ones, and like, dislike
                // and the likes count are always hidden.
                expandedMediaBinding?.tvSong?.visibility = View.VISIBLE
                expandedMediaBinding?.imgPrevious?.visibility = View.VISIBLE
                expandedMediaBinding?.imgBack10?.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_rewind_10
                    )
                )
                expandedMediaBinding?.imgBack10?.visibility = View.VISIBLE
                expandedMediaBinding?.imgForward10?.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_fast_forward_10
                    )
                )
                expandedMediaBinding?.imgForward10?.visibility = View.VISIBLE
                expandedMediaBinding?.imgNext?.visibility = View.VISIBLE
                expandedMediaBinding?.imgLike?.visibility = View.GONE
                expandedMediaBinding?.imgDisLike?.visibility = View.GONE
                expandedMediaBinding?.tvLikesCount?.visibility = View.GONE
            }
        }
    }
}
