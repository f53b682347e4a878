/*
 * Shows the currently playing item as an expanded bottom sheet and lets the listener vote on it.
 * Each button-update wrapper launches its matching body function on the fragment's lifecycle
 * scope. The dislike toggle keeps its vote state in the tag of the like and dislike images, then
 * either hands off to IO-dispatched helpers or sends a thumb rating through the media service
 * callback. updateCurrentSongWhenPlays clears that vote state and fills the title, artist and
 * artwork. It then fetches a bitmap off the main thread and applies it back on the main thread.
 */
package com.zalnevan.ui.expanded

import android.content.res.Resources
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.welnonex.ui.tabbar.TabBarActivity
import com.bumptech.glide.Glide
import com.zalnevan.ui.player.CurrentSongChangedListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.services.PlayerService
import com.renlelix.common.currentItem
import com.renlelix.common.databinding.FragmentExpandedMediaBinding
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.mediaService
import com.renlelix.common.objects.SettingsDataManager
import com.utils.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExpandedMediaFragment : BottomSheetDialogFragment(), CurrentSongChangedListener {

    companion object {
        fun newInstance() = ExpandedMediaFragment()
    }

    /**
     * Read only to reach the tab bar view model; while it is null, the menu icon ends up
     * invisible.
     */
    private var activity : TabBarActivity? = null

    /**
     * Both stay nullable and every access is safe-called, so calls made before the view exists
     * leave the views untouched.
     */
    var expandedMediaBinding: FragmentExpandedMediaBinding? = null
    var expandedViewModel: ExpandedViewModel? = null

    //region normal updates
    private fun updatePreviousButton(){
        // Launching on lifecycleScope ties the body to the fragment's lifecycle, so it is
        // cancelled once that lifecycle is destroyed.
        lifecycleScope.launch {
            updatePreviousButtonBody()
        }
    }

    private fun updateNextButton(){
        lifecycleScope.launch{
            updateNextButtonBody()
        }
    }

    private fun updateBack10Button(){
        lifecycleScope.launch {
            updateBack10ButtonBody()
        }
    }

    private fun updateForward10Button(){
        lifecycleScope.launch{
            updateForward10ButtonBody()
        }
    }

    private fun updateDisLikeButton(){
        // A vote counts only when the view model's track name matches the title of the current
        // item; otherwise nothing changes.
        if(expandedViewModel?.currentTrack?.songName == currentItem.description.title) {
            lifecycleScope.launch {
                // The two tags hold the vote state, and both null means no vote has been cast yet.
                if (expandedMediaBinding?.imgLike?.tag != null || expandedMediaBinding?.imgDisLike?.tag != null) {
                    // If like is set and dislike is not, the vote switches from like to dislike.
                    if (expandedMediaBinding?.imgLike?.tag == SongVoteEnum.LIKE) {
                        if(expandedMediaBinding?.imgDisLike?.tag == null) {
                            expandedMediaBinding?.imgLike?.tag = null
                            expandedMediaBinding?.imgDisLike?.tag = SongVoteEnum.DISLIKE
                            withContext(Dispatchers.IO){
                                updateDisLikeButtonTwo(this@ExpandedMediaFragment)
                            }
                        }
                        else{
                            expandedMediaBinding?.imgLike?.tag = null
                            expandedMediaBinding?.imgDisLike?.tag = null
                            withContext(Dispatchers.IO){
                                updateDisLikeButtonThree(this@ExpandedMediaFragment)
                            }
                        }
                    }
                    else{
                        expandedMediaBinding?.imgLike?.tag = null
                        expandedMediaBinding?.imgDisLike?.tag = null
                        withContext(Dispatchers.IO){
                            updateDisLikeButtonThree(this@ExpandedMediaFragment)
                        }
                    }
                } else {
                    // On a first vote, the dislike tag is set and a thumbs-down rating is sent,
                    // with the like icon dimmed to 25% opacity.
                    expandedMediaBinding?.imgLike?.tag = null
                    expandedMediaBinding?.imgDisLike?.tag = SongVoteEnum.DISLIKE
                    mediaService?.callbackCompat?.onSetRating(RatingCompat.newThumbRating(false))
                    expandedMediaBinding?.imgLike?.alpha = .25f
                    expandedMediaBinding?.imgDisLike?.alpha = 1.0f
                }
            }
            // This runs right after the launch, so it does not wait for IO work started inside the
            // coroutine.
            updateLikesCounter()
        }
    }


    internal fun updateCurrentSongWhenPlays() {
        updateExpandedPlayerButtons()
        updateRatingStatus()
        updateMenuItems()
        // Clearing both tags means a new item starts with no vote recorded.
        expandedMediaBinding?.imgLike?.tag = null
        expandedMediaBinding?.imgDisLike?.tag = null
        // When title and subtitle are equal, the artist line is left blank so the same text is not
        // shown twice.
        if(currentItem.description.title == currentItem.description.subtitle) {
            expandedMediaBinding?.tvSong?.text = currentItem.description.title ?: ""
            expandedMediaBinding?.tvArtist?.text = ""
        }
        else{
            expandedMediaBinding?.tvSong?.text = currentItem.description.title ?: ""
            expandedMediaBinding?.tvArtist?.text = currentItem.description.subtitle ?: ""
        }
        if(!currentItem.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI).isNullOrEmpty()) {
            expandedMediaBinding?.imageSong?.setPadding(ptToPx(4), 0, 0, 0)
            val deviceWidth = Resources.getSystem().displayMetrics.widthPixels
            // For example, a 1080-pixel-wide screen gives "1080x1080".
            val size = "${deviceWidth}x${deviceWidth}"
            // Ask for the album art sized to the screen width instead of the 100x100 thumbnail
            val newWidth = currentItem.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI).replace("100x100", size)
            // The override makes Glide decode at 256x256, whatever size the URL asks for.
            Glide.with(requireContext())
                .load(newWidth)
                .override(256, 256)
                .into(expandedMediaBinding?.imageSong)
        } else {
            expandedMediaBinding?.imageSong?.setPadding(ptToPx(4), 0, 0, 0)
            // With no album art, the logo from the settings data is shown instead.
            Glide.with(requireContext())
                .load(SettingsDataManager.mainData?.logo)
                .override(256, 256)
                .into(expandedMediaBinding?.imageSong)
        }
        // Runs on IO to fetch a bitmap directly; the result is then applied on the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            if (!currentItem.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI).isNullOrEmpty()) {
                val bitmap =
                    currentItem.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)?.let { Util.svgUtil.getBitmapFromURL(it) }
                withContext(Dispatchers.Main) {
                    setCurrentSongBitmap(bitmap, this@ExpandedMediaFragment)
                }
            } else {
                // This fallback uses the player service's station logo and is applied only when
                // the bitmap decodes as non-null.
                if (!PlayerService.playerServiceInstance.playStation?.logo.isNullOrEmpty()) {
                    val bitmap =
                        Util.svgUtil.getBitmapFromURL(PlayerService.playerServiceInstance.playStation?.logo)
                    if (bitmap != null) {
                        withContext(Dispatchers.Main) {
                            setFallbackBitmap(this@ExpandedMediaFragment, bitmap)
                        }
                    }
                }
            }
        }

        // The menu is compared against the first entry of the tab bar's song list.
        val simpleSong = activity?.tabBarViewModel?.currentSongsList?.value?.firstOrNull()

        // Any null link in this chain counts as not playing.
        togglePlayerButtons(mediaService?.playerHolder?.player?.isPlaying == true)
        // The menu icon shows only when that first song's name matches the displayed title.
        if(simpleSong?.songName != expandedMediaBinding?.tvSong?.text) {
            expandedMediaBinding?.imgMenu?.visibility = View.INVISIBLE
        }
        else{
            expandedMediaBinding?.imgMenu?.visibility = View.VISIBLE
        }
    }
    //endregion
}
