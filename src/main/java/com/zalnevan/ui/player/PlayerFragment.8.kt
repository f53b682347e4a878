package com.zalnevan.ui.player

import android.os.Bundle
import android.content.res.Resources
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.welnonex.ui.tabbar.TabBarActivity
import com.zalnevan.ui.podcastDetails.PodcastDetailsFragment
import com.google.gson.Gson
import com.peakradio.R
import com.renlelix.common.currentItem
import com.renlelix.common.enums.FeatureStatus
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.getBitmapFromURL
import com.renlelix.common.mediaService
import com.renlelix.common.models.ItemModel
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.roommodels.Music
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// This part of the class covers the menu visibility rules, the episode details
// screen, and the display of the song that is currently playing, including its
// like state, title, artwork and now-playing label. The members it relies on
// but does not declare here are:
//   fun getFragmentPlayerBinding(): FragmentPlayerBinding
//   private fun ptToPx(pt: Int): Int
class PlayerFragment : Fragment(), CurrentSongChangedListener {
    val playerViewModel = PlayerViewModel(this)

    // Exposed as a field so it does not clash with Fragment.getActivity()
    @JvmField
    var activity: TabBarActivity? = null

    /**
     * Opens the podcast details screen for the episode that is currently playing
     * and collapses the expanded player.
     */
    fun showEpisodeInfo() {
        val fragment = PodcastDetailsFragment()
        val bundle = Bundle()
        // Without an activity the empty string goes to Gson, which returns null for empty input,
        // so the details screen gets a null episode.
        val currentEpisodeBlocking = activity?.getCurrentEpisodeBlocking() ?: ""
        // The episode is stored under the key "episode". The cast throws ClassCastException if
        // ItemModel is not Serializable.
        bundle.putSerializable(
            "episode",
            Gson().fromJson(currentEpisodeBlocking, ItemModel::class.java) as Serializable?
        )
        fragment.arguments = bundle
        // The details screen is shown first, and then the expanded player is collapsed over it.
        activity?.replaceFragment(fragment)
        activity?.hideExpandedMediaFragment()
    }

    /**
     * Updates the menu items based on the playback state and the current content.
     * This method handles the display of various menu options like episode info,
     * program info, artist details, song details, and ad URLs based on:
     * - Current playback state
     * - The media id of the current item
     * - Available program information
     */
    fun updateMenuItems() {
        // Check if media is currently playing or buffering by examining the playback state
        val isMediaCurrentlyPlaying =
            activity?.mediaServiceConnection?.playbackState?.value?.let {
                // Buffering counts as playing, so the menus stay the same while the stream
                // rebuffers.
                it.state == PlaybackStateCompat.STATE_PLAYING ||
                        it.state == PlaybackStateCompat.STATE_BUFFERING
            } ?: false

        // The mediaId checks use nullable equals, so a missing item or id never throws here and
        // falls through to the program or song menus.
        if (isMediaCurrentlyPlaying) {
            // Logic for when media is playing/buffering

            // Handle advertisement playback scenario
            if (currentItem?.description?.mediaId.equals("Advertisement")) {
                // Every branch sets all five menu items, so none keeps a visibility left over from
                // an earlier state.
                getFragmentPlayerBinding().menuAdUrl.visibility = View.VISIBLE
                getFragmentPlayerBinding().menuArtist.visibility = View.GONE
                getFragmentPlayerBinding().menuSong.visibility = View.GONE
                getFragmentPlayerBinding().menuEpisodeInfo.visibility = View.GONE
                getFragmentPlayerBinding().menuProgramInfo.visibility = View.GONE
            }
            // Handle episode info display scenario
            else if (currentItem?.description?.mediaId.equals("Episode Details")) {
                getFragmentPlayerBinding().menuEpisodeInfo.visibility = View.VISIBLE
                getFragmentPlayerBinding().menuArtist.visibility = View.GONE
                getFragmentPlayerBinding().menuSong.visibility = View.GONE
                getFragmentPlayerBinding().menuAdUrl.visibility = View.GONE
                getFragmentPlayerBinding().menuProgramInfo.visibility = View.GONE
            }
            // Handle regular program content display scenario
            else {
                // Hide ad and episode views
                getFragmentPlayerBinding().menuAdUrl.visibility = View.GONE
                getFragmentPlayerBinding().menuEpisodeInfo.visibility = View.GONE

                // Get current program data and check if program name exists
                val currentProgramName = playerViewModel.getCurrentProgram()?.data?.programName
                // A blank or whitespace-only program name counts as no program, which shows the
                // artist and song items instead.
                val hasValidProgramName = !currentProgramName.isNullOrBlank()

                // Toggle visibility based on program name existence
                if (hasValidProgramName) {
                    getFragmentPlayerBinding().menuProgramInfo.visibility = View.VISIBLE
                    getFragmentPlayerBinding().menuArtist.visibility = View.GONE
                    getFragmentPlayerBinding().menuSong.visibility = View.GONE
                } else {
                    getFragmentPlayerBinding().menuProgramInfo.visibility = View.GONE
                    getFragmentPlayerBinding().menuArtist.visibility = View.VISIBLE
                    getFragmentPlayerBinding().menuSong.visibility = View.VISIBLE
                }
            }
        } else {
            // Logic for when media is paused or stopped

            // Check if an episode is the current item to show episode info
            if (currentItem.description.mediaId.equals("Episode Details")) {
                // Show episode-specific menu items
                getFragmentPlayerBinding().menuEpisodeInfo.visibility = View.VISIBLE
                getFragmentPlayerBinding().menuArtist.visibility = View.GONE
                getFragmentPlayerBinding().menuSong.visibility = View.GONE
                getFragmentPlayerBinding().menuAdUrl.visibility = View.GONE
                getFragmentPlayerBinding().menuProgramInfo.visibility = View.GONE
            } else {
                // Show program or song related menu items
                getFragmentPlayerBinding().menuAdUrl.visibility = View.GONE
                getFragmentPlayerBinding().menuEpisodeInfo.visibility = View.GONE

                // Check for valid program name to toggle program info visibility
                val currentProgramName = playerViewModel.getCurrentProgram()?.data?.programName
                // This uses the same blank test as the playing branch, so pausing alone never
                // changes which of program or artist/song items is shown.
                val hasValidProgramName = !currentProgramName.isNullOrBlank()

                if (hasValidProgramName) {
                    getFragmentPlayerBinding().menuArtist.visibility = View.GONE
                    getFragmentPlayerBinding().menuSong.visibility = View.GONE
                    getFragmentPlayerBinding().menuProgramInfo.visibility = View.VISIBLE
                } else {
                    getFragmentPlayerBinding().menuProgramInfo.visibility = View.GONE
                    getFragmentPlayerBinding().menuArtist.visibility = View.VISIBLE
                    getFragmentPlayerBinding().menuSong.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Handles all UI updates when the current playing song changes
     * This method manages:
     * - Like/dislike button states
     * - Song metadata display
     * - Album artwork loading
     * - UI feature visibility
     * - Playback status indicators
     */
    override fun currentSongChanged(song: Music) {
        // Only update while the player exists and is not playing
        mediaService?.playerHolder?.player?.let { mediaPlayer ->
            if (!mediaPlayer.isPlaying) {
                // Launch background operation for IO-bound tasks
                CoroutineScope(Dispatchers.IO).launch {
                    // Look up the liked-song entry for the current track if the activity is available
                    val likedSongsData = if (activity != null && activity?.tabBarViewModel != null) {
                        // Get current track ID or use default if not available
                        val currentTrackId = playerViewModel.getCurrentTrack()?.songId ?: "0"
                        // With no current track the lookup uses the id "0".
                        activity?.tabBarViewModel?.getLikedSongsList(currentTrackId)
                    } else null

                    // The vote tags come from song.votedbyme. The lookup result only decides
                    // whether they are set or the fallback runs.
                    if (likedSongsData != null) {
                        // Update UI with the song's like/dislike status
                        when (SongVoteEnum.valueOfEnum(song.votedbyme)) {
                            SongVoteEnum.DISLIKE -> {
                                // A view's tag holds its vote state, and null means no vote in
                                // that direction. The two tags are never both set.
                                getFragmentPlayerBinding().imgLike.tag = null
                                getFragmentPlayerBinding().imgDisLike.tag = SongVoteEnum.DISLIKE
                            }
                            SongVoteEnum.LIKE -> {
                                getFragmentPlayerBinding().imgLike.tag = SongVoteEnum.LIKE
                                getFragmentPlayerBinding().imgDisLike.tag = null
                            }
                            else -> {
                                getFragmentPlayerBinding().imgLike.tag = null
                                getFragmentPlayerBinding().imgDisLike.tag = null
                            }
                        }
                    } else {
                        // songLikeFallback runs on the main thread because this coroutine is on
                        // IO.
                        withContext(Dispatchers.Main) {
                            songLikeFallback()
                        }
                    }

                    // Calculate and update upvote count
                    val totalUpvotes = if (likedSongsData?.votedbyme == 2) {
                        // When the stored vote is 2 the shown count is one above the track's
                        // count, so 10 upvotes shows as 11. With no current track the total is
                        // null and is passed on as null.
                        playerViewModel.getCurrentTrack()?.upvotes?.plus(1)
                    } else {
                        playerViewModel.getCurrentTrack()?.upvotes
                    }

                    // View updates must run on the main thread.
                    withContext(Dispatchers.Main) {
                        upvoteCountUpdate(totalUpvotes)
                    }
                }

                // Update basic song metadata display
                getFragmentPlayerBinding().tvArtistTitle.text = song.artistName
                // The text fields are filled at once, while the like lookup above is still running
                // in the background.
                getFragmentPlayerBinding().tvSongTitle.text = song.songName
                getFragmentPlayerBinding().tvSong.text = song.songName
                getFragmentPlayerBinding().tvArtist.text = song.artistName

                // Update "Now Playing" text based on whether it's a program or song
                getFragmentPlayerBinding().tvNowPlaying.text =
                    if ((playerViewModel.getCurrentProgram()?.data?.programName?.length ?: 0) > 0) {
                        // Here any non-empty program name counts, including one made only of
                        // spaces. If the fragment is detached, context is null and the label is
                        // set to null.
                        context?.getText(R.string.on_air_now)
                    } else {
                        context?.getText(R.string.playing_now)
                    }

                // Set visibility of like/dislike buttons based on app settings
                if (SettingsDataManager.appData?.featuresSongLikes.equals(
                        FeatureStatus.ENABLED.value)) {
                    // If appData or the flag is missing, the nullable equals is false and the
                    // button is hidden. The dislike button follows the same rule.
                    getFragmentPlayerBinding().imgLike.visibility = View.VISIBLE
                } else {
                    getFragmentPlayerBinding().imgLike.visibility = View.GONE
                }

                if (SettingsDataManager.appData?.featuresSongDislikes.equals(
                        FeatureStatus.ENABLED.value)) {
                    getFragmentPlayerBinding().imgDisLike.visibility = View.VISIBLE
                } else {
                    getFragmentPlayerBinding().imgDisLike.visibility = View.GONE
                }

                // Handle album artwork display
                if (!TextUtils.isEmpty(song.image)) {
                    // Calculate optimal image size based on screen dimensions
                    val screenWidthInPixels = Resources.getSystem().displayMetrics.widthPixels
                    // For a 1080-pixel-wide screen this gives "1080x1080", which replaces
                    // "100x100" in the artwork URL. URLs without that token load unchanged.
                    val imageDimensions = screenWidthInPixels.toString() + "x" + screenWidthInPixels.toString()
                    var optimizedImageUrl = song.image?.replace("100x100", imageDimensions)

                    // Load album artwork using Picasso with no caching for fresh load
                    Picasso.get()
                        .load(optimizedImageUrl)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(getFragmentPlayerBinding().imgPlayer)

                    // Update player padding for proper image display
                    getFragmentPlayerBinding().imgPlayer.setPadding(ptToPx(4), 0, 0, 0)

                    // Load artwork into the song image
                    Picasso.get()
                        .load(optimizedImageUrl)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(getFragmentPlayerBinding().imageSong)

                    // Load the artwork bitmap in the background
                    lifecycleScope.launch(Dispatchers.IO) {
                        // The bitmap is fetched on IO because it needs a network read that must
                        // stay off the main thread.
                        loadSongImage(optimizedImageUrl)
                    }
                } else {
                    // Fallback to default logo if no album artwork available
                    Picasso.get()
                        .load(SettingsDataManager.mainData?.logo)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(getFragmentPlayerBinding().imgPlayer)

                    // This uses the same padding as the artwork branch, so the layout does not
                    // shift between artwork and logo.
                    getFragmentPlayerBinding().imgPlayer.setPadding(ptToPx(4), 0, 0, 0)

                    Picasso.get()
                        .load(SettingsDataManager.mainData?.logo)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(getFragmentPlayerBinding().imageSong)

                    // Load the logo bitmap and hand it to the player on the main thread
                    lifecycleScope.launch(Dispatchers.IO) {
                        // If the logo cannot be fetched, nothing is set on the player and it keeps
                        // its previous bitmap.
                        getBitmapFromURL(SettingsDataManager.mainData?.logo)?.let {
                            withContext(Dispatchers.Main) {
                                setBitmapOnPlayer(it)
                            }
                        }
                    }
                }
            }
        }
    }
}
