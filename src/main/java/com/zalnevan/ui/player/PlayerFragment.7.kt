package com.zalnevan.ui.player

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadata
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.welnonex.ui.tabbar.TabBarActivity
import com.bumptech.glide.Glide
import com.services.PlayerService
import com.renlelix.common.currentItem
import com.renlelix.common.mediaService
import com.renlelix.common.objects.SettingsDataManager
import com.utils.Util
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlayerFragment : Fragment(), CurrentSongChangedListener {

    @JvmField
    var activity: TabBarActivity?=null

    var playerViewModel = PlayerViewModel(this)


    internal fun updateCurrentSongWhenPlays() {
            fragmentPlayerBinding.progressBar.visibility = View.GONE
            updateExpandedPlayerButtons()

            updateRatingStatus()
            updateMenuItems()
            fragmentPlayerBinding.imgLike.tag=null
            fragmentPlayerBinding.imgDisLike.tag=null

            // When title and subtitle match, the artist fields are blanked so the same text is not
            // shown twice.
            if (currentItem.description.title == currentItem.description.subtitle){
              fragmentPlayerBinding.tvSong.text=currentItem.description.title ?:""
                fragmentPlayerBinding.tvArtist.text=""
                fragmentPlayerBinding.tvSongTitle.text=currentItem.description.title ?:""
                fragmentPlayerBinding.tvArtistTitle.text=""
            } else{
                fragmentPlayerBinding.tvSong.text=currentItem.description.title ?:""
                fragmentPlayerBinding.tvArtist.text=currentItem.description.subtitle ?:""
                fragmentPlayerBinding.tvSongTitle.text=currentItem.description.title ?:""
                fragmentPlayerBinding.tvArtistTitle.text=currentItem.description.subtitle ?:""
            }

            if (!currentItem.getString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI)
                    .isNullOrEmpty()
            ) {
                Log.e("TAG", "updateCurrentSongWhenPlays: 11 ", )
                Glide.with(requireContext()).load(currentItem.getString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI))
                    .override(150,150)
                    .into(fragmentPlayerBinding.imgPlayer)
                fragmentPlayerBinding.imageSong. setPadding(ptToPx(4),
                    0,
                    0,
                    0);

                // These metrics come from the system resources and cover the whole display, not
                // this window.
                val displayMetrics = Resources.getSystem().displayMetrics
                val screenWidth = displayMetrics.widthPixels
                // Request the artwork at full screen width instead of the 100x100 thumbnail
                var s = "${screenWidth}x${screenWidth}"
                // Asks for the artwork at screen-width size by swapping the "100x100" size segment
                // in the URI. With a 1080-pixel-wide screen the segment becomes "1080x1080". A URI
                // without that segment is loaded unchanged.
                s=currentItem.getString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI).replace("100x100",s)

                Glide.with(requireContext()).load(s)
                    .override(256, 256)
                    .into(fragmentPlayerBinding.imageSong)
            } else {

                // The artwork fallback order is track art, then the station logo, then the logo
                // from the settings data.
                if (PlayerService.playerServiceInstance.playStation?.logo.isNullOrEmpty()) {

                    Glide.with(requireContext()).load(SettingsDataManager.mainData?.logo)
                        .override(150,150).into(fragmentPlayerBinding.imgPlayer)
                    fragmentPlayerBinding.imageSong. setPadding(ptToPx(4),
                        0,
                        0,
                        0);

                    Glide.with(requireContext()).load(SettingsDataManager.mainData?.logo)
                        .override(256, 256)
                        .into(fragmentPlayerBinding.imageSong)
                } else {

                    Glide.with(requireContext()).load(PlayerService.playerServiceInstance.playStation?.logo)
                        .override(150,150).into(fragmentPlayerBinding.imgPlayer)
                    fragmentPlayerBinding.imageSong. setPadding(ptToPx(4),
                        0,
                        0,
                        0);

                    Glide.with(requireContext()).load(PlayerService.playerServiceInstance.playStation?.logo)
                        .override(256, 256)
                        .into(fragmentPlayerBinding.imageSong)
                }

            }



            // Decoding and downloading run off the main thread.
            lifecycleScope.launch(Dispatchers.IO) {

                if (!currentItem.getString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI)
                        .isNullOrEmpty()
                ) {
                    // Local files are decoded directly, remote artwork is downloaded
                    val bitmap: Bitmap? =
                        currentItem.getString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI)?.let {
                            // Paths under "/data/" are decoded from local storage; any other value
                            // is fetched as a URL.
                            if (it.startsWith("/data/"))
                                BitmapFactory.decodeFile(java.io.File(it).absolutePath)
                            else
                                Util.svgUtil.getBitmapFromURL(it)

                        }

                    // Views may only be touched on the main thread. The bitmap can be null here
                    // and is still passed on.
                    withContext(Dispatchers.Main) {
                        applySongArt(bitmap, this@PlayerFragment)
                    }

                } else {

                    if (!PlayerService.playerServiceInstance.playStation?.logo.isNullOrEmpty()) {
                        val bmp: Bitmap? =
                            Util.svgUtil.getBitmapFromURL(PlayerService.playerServiceInstance.playStation?.logo)
                        // Station art is applied only when the download produced a bitmap.
                        bmp?.let {
                            withContext(Dispatchers.Main) {
                                applyStationArt(this@PlayerFragment, it)
                            }
                        }
                    }
                }

            }


            // This is false when the service, holder or player is null, so the buttons then show
            // the paused state.
            togglePlayerButtons(mediaService?.playerHolder?.player?.isPlaying == true)


            // Only items whose media id is "Episode Details" show the seek bar, and they hide the
            // likes count. Both branches reset progress to 0 and restart the progress job.
            if (currentItem.description.mediaId.equals("Episode Details")) {
                fragmentPlayerBinding.seekBar.visibility = View.VISIBLE
                fragmentPlayerBinding.seekBar.progress = 0
                fragmentPlayerBinding.tvLikesCount.visibility = View.GONE
                audioProgressJob()
            } else {
                fragmentPlayerBinding.seekBar.visibility = View.GONE
                fragmentPlayerBinding.seekBar.progress = 0
                fragmentPlayerBinding.tvLikesCount.visibility = View.VISIBLE
                audioProgressJob()

            }
    }


    fun updateRatingStatus() {
        CoroutineScope(Dispatchers.IO).launch {
            // The rating status is read on the main thread before the IO checks continue.
            val shouldMarkAsLiked = withContext(Dispatchers.Main) {
                fetchRatingStatus()
            }
            // Commercial items never match on title alone, but a positive rating status still
            // marks them.
            val isPlayerCommercial = currentItem.getString("com.socastappv2.common.METADATA_KEY_CATEGORY")=="COMMERCIAL"

            if ((!isPlayerCommercial && currentItem.description.title == playerViewModel.currentTrack?.songName) || shouldMarkAsLiked) {
                val currentSongId = activity?.tabBarViewModel?.currentSongPlaying?.value?.songId

                if (currentSongId != null) {
                    val existingIndex = activity?.tabBarViewModel?.getLikedSongsList(currentSongId)
                    // A known index in the liked list applies that rating; otherwise the display
                    // is refreshed.
                    if (existingIndex != null) {

                        withContext(Dispatchers.Main) {
                            applyLikedSongs(
                                existingIndex,
                                this@PlayerFragment
                            )
                        }
                    } else {
                        CoroutineScope(Dispatchers.Main).launch {
                            refreshRatingDisplay(this@PlayerFragment)
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        clearRatingDisplay(this@PlayerFragment)
                    }
                }
            } else {

                withContext(Dispatchers.Main) {
                    resetRatingButtons(this@PlayerFragment)
                }
            }
        }
    }

    override fun onDestroyView() {
        // The binding is released and the observer removed before the superclass tears down the
        // view.
        fragmentPlayerBinding?.unbind()
        activity?.tabBarViewModel?.currentSongPlaying?.removeObserver(playerViewModel.currentSong)
        super.onDestroyView()
    }
}
