/*
 * Shows the current song in an expandable bottom sheet and keeps its like/dislike buttons, upvote
 * count, labels and cover art in step with the player. When the song changes, the player state is
 * checked first. While playback is stopped, the labels, feature-gated vote buttons and artwork are
 * rebuilt and the stored vote is looked up off the main thread. While it plays, only the vote
 * button tags are reset from the stored liked-song record. View work that must run on the main
 * thread is handed back through withContext(Dispatchers.Main).
 */
package com.zalnevan.ui.expanded

import android.content.res.Resources
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.welnonex.ui.tabbar.TabBarActivity
import com.zalnevan.ui.player.CurrentSongChangedListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.renlelix.common.databinding.FragmentExpandedMediaBinding
import com.renlelix.common.enums.FeatureStatus
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.getBitmapFromURL
import com.renlelix.common.getMediaService
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.roommodels.Music
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExpandedMediaFragment : BottomSheetDialogFragment(), CurrentSongChangedListener {

    companion object {
        /**
         * Takes no arguments, so the sheet's contents come only from currentSongChanged and the
         * view model.
         */
        @JvmStatic
        fun newInstance(): ExpandedMediaFragment = ExpandedMediaFragment()
    }

    /**
     * These three fields are null until assigned, and every use goes through safe calls, so a null
     * value silently skips that update.
     */
    private var expandedViewModel: ExpandedViewModel?=null
    private var expandedMediaBinding: FragmentExpandedMediaBinding?=null
    private var activity: TabBarActivity?=null

    // While the player is stopped, refreshes the vote buttons, the upvote count, the song and
    // artist labels, the now-playing caption and the cover image; otherwise only the vote buttons.
    override fun currentSongChanged(song: Music) {

        // If the service, holder or player is null, this compares null with false, which is false,
        // so the playing branch below runs instead.
        if (getMediaService()?.playerHolder?.player?.isPlaying == false) {

            CoroutineScope(Dispatchers.IO).launch {
                val likedSongList:LikedSongs?
                likedSongList = if (activity!=null){
                    // A missing track or song id falls back to the id "0" for the liked-songs
                    // lookup.
                    activity?.tabBarViewModel?.getLikedSongsList(expandedViewModel?.currentTrack?.songId ?: "0")
                }else{
                    null
                }
                if (likedSongList!=null){
                    // This branch picks the button tags from the incoming song's votedbyme, not
                    // from the stored record.
                    when(SongVoteEnum.valueOfEnum(song.votedbyme)){
                        SongVoteEnum.LIKE -> {
                            expandedMediaBinding?.imgLike?.tag = SongVoteEnum.LIKE
                            expandedMediaBinding?.imgDisLike?.tag = null
                        }
                        SongVoteEnum.DISLIKE -> {
                            expandedMediaBinding?.imgLike?.tag = null
                            expandedMediaBinding?.imgDisLike?.tag = SongVoteEnum.DISLIKE
                        }
                        else -> {
                            expandedMediaBinding?.imgLike?.tag = null
                            expandedMediaBinding?.imgDisLike?.tag = null
                        }
                    }
                }else {
                    // With no stored record, the buttons are reset on the main thread.
                    withContext(Dispatchers.Main){
                        refreshVoteButtons()
                    }
                }
                // A stored vote of 2 counts one more upvote for the current track
                val upvotes = if (likedSongList?.votedbyme == 2) {
                    expandedViewModel?.currentTrack?.upvotes?.plus(1)
                } else {
                    expandedViewModel?.currentTrack?.upvotes
                }
                // If currentTrack is null, null is passed on as the count.
                withContext(Dispatchers.Main){
                    updateUpvoteCount(upvotes)
                }
            }

            expandedMediaBinding?.tvSong?.setText(song.songName)
            expandedMediaBinding?.tvArtist?.setText(song.artistName)
            // A program name of length one or more gives the on-air caption, while a null or empty
            // name counts as length 0 and gives the playing-now caption.
            expandedMediaBinding?.tvNowPlaying?.setText(
                if ((expandedViewModel?.currentProgram?.data?.programName?.length ?: 0) > 0) context?.getText(com.peakradio.R.string.on_air_now) else context?.getText(
                    com.peakradio.R.string.playing_now
                )
            )

            // A null app-data object or flag never equals the enabled value, so the button is
            // hidden.
            if (SettingsDataManager.getAppData()?.featuresSongLikes.equals(FeatureStatus.ENABLED.value)){
                expandedMediaBinding?.imgLike?.visibility = View.VISIBLE
            }else{
                expandedMediaBinding?.imgLike?.visibility = View.GONE
            }

            if (SettingsDataManager.getAppData()?.featuresSongDislikes.equals(FeatureStatus.ENABLED.value)){
                expandedMediaBinding?.imgDisLike?.visibility = View.VISIBLE
            }else{
                expandedMediaBinding?.imgDisLike?.visibility = View.GONE
            }

            // A null or empty image URL falls through to the station logo.
            if (!TextUtils.isEmpty(song.image)) {
                val width = Resources.getSystem().getDisplayMetrics().widthPixels
                val imageSize = "${width}x${width}"
                // This swaps the thumbnail size for a square of the screen width. For example, a
                // 1080-pixel-wide screen turns "100x100" into "1080x1080". A URL without that text
                // is left unchanged.
                var imageUrl: String? = song.image?.replace("100x100",imageSize,false)
                Log.d("ExpandedMediaFragment", "Loading image: "+song.songName +" "+song.artistName)
                // lifecycleScope ties the download to the fragment's lifecycle, so it is cancelled
                // when the fragment is destroyed.
                lifecycleScope.launch(Dispatchers.IO) {
                    loadSongImage(imageUrl)
                }
            } else {
                lifecycleScope.launch(Dispatchers.IO) {
                    var bitmap = getBitmapFromURL(SettingsDataManager.getMainData()?.logo)
                    // A failed logo download changes nothing, so whatever image was shown before
                    // stays.
                    if (bitmap != null) {
                        withContext(Dispatchers.Main) {
                            showLogoBitmap(bitmap)
                        }
                    }
                }
            }
        } else {
            // While playing, only the vote tags are updated. The labels, caption, visibility and
            // artwork keep their last values.
            lifecycleScope.launch(Dispatchers.IO) {
                val likedSongList:LikedSongs?
                likedSongList = if (activity!=null){
                    activity?.tabBarViewModel?.getLikedSongsList(expandedViewModel?.currentTrack?.songId ?: "0")
                }else{
                    null
                }
               if (likedSongList==null){
                   withContext(Dispatchers.Main){
                       refreshVoteButtons()
                   }
               }else{
                    // Here the tags come from the stored record's votedbyme, so a saved vote
                    // decides which button is marked.
                    when(SongVoteEnum.valueOfEnum(likedSongList.votedbyme)){
                        SongVoteEnum.LIKE -> {
                            expandedMediaBinding?.imgLike?.tag = SongVoteEnum.LIKE
                            expandedMediaBinding?.imgDisLike?.tag = null
                        }
                        SongVoteEnum.DISLIKE -> {
                            expandedMediaBinding?.imgLike?.tag = null
                            expandedMediaBinding?.imgDisLike?.tag = SongVoteEnum.DISLIKE
                        }
                        else -> {
                            expandedMediaBinding?.imgLike?.tag = null
                            expandedMediaBinding?.imgDisLike?.tag = null
                        }
                    }
               }
            }
        }
    }
}
