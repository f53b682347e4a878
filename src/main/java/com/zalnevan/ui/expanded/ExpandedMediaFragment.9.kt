/*
 * A bottom sheet that shows or hides its menu rows (ad link, episode info, program info, artist
 * and song) to match the media the hosting TabBarActivity is playing. updateMenuItems reads four
 * inputs: the playback state from the activity's media service connection, the media ID of
 * currentItem, the program name in ExpandedViewModel, and the playlist feature flag in
 * SettingsDataManager. It sets each row's visibility from them and reads no row's earlier state.
 * All three fields are nullable and reached through safe calls, so a null binding makes the method
 * change nothing.
 */
package com.zalnevan.ui.expanded

import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import com.welnonex.ui.tabbar.TabBarActivity
import com.zalnevan.ui.player.CurrentSongChangedListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.renlelix.common.currentItem
import com.renlelix.common.databinding.FragmentExpandedMediaBinding
import com.renlelix.common.enums.CategoryTypeEnum
import com.renlelix.common.enums.FeatureStatus
import com.renlelix.common.objects.SettingsDataManager

class ExpandedMediaFragment : BottomSheetDialogFragment(),
    CurrentSongChangedListener {


    /**
     * If this is null, isPlaying works out to false and the not-playing rules apply.
     */
    private var activity: TabBarActivity? = null
    private var expandedViewModel: ExpandedViewModel? = null
    private var expandedMediaBinding: FragmentExpandedMediaBinding? = null


    /**
     * Can be called again at any time, because each branch writes visibilities outright instead of
     * toggling them.
     */
    fun updateMenuItems() {
        // Playing or buffering both count as active playback
        val isPlaying = (activity?.mediaServiceConnection?.playbackState?.value?.state
            ?.let { it == PlaybackStateCompat.STATE_PLAYING || it == PlaybackStateCompat.STATE_BUFFERING }) == true

        if (isPlaying) {
            // When playing, give priority to episode/ad logic
            val currentMetadata = currentItem.description.mediaId
            // The media ID is matched against fixed strings. Any other ID, including null, falls
            // to the else branch.
            when (currentMetadata) {
                "Advertisement" -> {
                    val categoryName = currentItem.getString("com.socastappv2.common.METADATA_KEY_CATEGORY")
                    // This check guards CategoryTypeEnum.valueOf, which throws on an unknown name.
                    // A null or unknown category changes no rows, so the previous visibilities
                    // stay.
                    if (categoryName != null && CategoryTypeEnum.values().any { it.name == categoryName }) {
                        // For PROMOTION or COMMERCIAL only the ad link is shown. The song row is
                        // not touched here, so it keeps whatever state it had before.
                        if (CategoryTypeEnum.valueOf(categoryName) == CategoryTypeEnum.PROMOTION
                            || CategoryTypeEnum.valueOf(categoryName) == CategoryTypeEnum.COMMERCIAL
                        ) {
                            expandedMediaBinding?.menuAdUrl?.visibility = View.VISIBLE
                            expandedMediaBinding?.menuEpisodeInfo?.visibility = View.GONE
                            expandedMediaBinding?.menuProgramInfo?.visibility = View.GONE
                            expandedMediaBinding?.menuArtist?.visibility = View.GONE
                        } else {
                            // Any other known category is treated like a track, so the artist and
                            // song rows are shown.
                            expandedMediaBinding?.menuAdUrl?.visibility = View.GONE
                            expandedMediaBinding?.menuArtist?.visibility = View.VISIBLE
                            expandedMediaBinding?.menuSong?.visibility = View.VISIBLE
                            expandedMediaBinding?.menuEpisodeInfo?.visibility = View.GONE
                            expandedMediaBinding?.menuProgramInfo?.visibility = View.GONE
                        }
                    }
                }

                "Episode Details" -> {
                    // Episode content shows only the episode-info row. The same rule applies when
                    // playback is stopped.
                    expandedMediaBinding?.menuEpisodeInfo?.visibility = View.VISIBLE
                    expandedMediaBinding?.menuArtist?.visibility = View.GONE
                    expandedMediaBinding?.menuSong?.visibility = View.GONE
                    expandedMediaBinding?.menuAdUrl?.visibility = View.GONE
                    expandedMediaBinding?.menuProgramInfo?.visibility = View.GONE
                }

                else -> {
                    // Regular songs or anything else
                    if (activity?.tabBarViewModel?.currentSongPlaying?.value?.songName == expandedMediaBinding?.tvSong?.text) {
                        // The artist row appears only when the view model's current song name
                        // equals the text in tvSong. Both being null counts as equal in Kotlin, so
                        // the row is shown then too.
                        expandedMediaBinding?.menuArtist?.visibility = View.VISIBLE
                    } else expandedMediaBinding?.menuArtist?.visibility = View.GONE
                    expandedMediaBinding?.menuAdUrl?.visibility = View.GONE
                    expandedMediaBinding?.menuEpisodeInfo?.visibility = View.GONE
                    // Program Info visibility
                    val programName = expandedViewModel?.currentProgram?.data?.programName
                    // A program name takes priority over the song row. For example, "Morning Show"
                    // shows program info and hides the song row, while " " counts as blank and is
                    // treated as no program.
                    if (!programName.isNullOrBlank()) {
                        expandedMediaBinding?.menuProgramInfo?.visibility = View.VISIBLE
                        expandedMediaBinding?.menuSong?.visibility = View.GONE
                    } else {
                        expandedMediaBinding?.menuProgramInfo?.visibility = View.GONE
                        // ignoreCase is false, so the flag must match FeatureStatus.ENABLED.value
                        // exactly, case included.
                        if (SettingsDataManager.appData?.featuresPlaylist.equals(FeatureStatus.ENABLED.value, false)
                        ) {
                            expandedMediaBinding?.menuSong?.visibility = View.VISIBLE
                        } else expandedMediaBinding?.menuSong?.visibility = View.GONE
                    }
                }
            }

        } else {
            // Even when not playing, still verify the last selected metadata
            when (currentItem.description.mediaId) {
                "Episode Details" -> {
                    // Unlike the playing branch, there is no "Advertisement" case here, so an ad
                    // item falls into else.
                    expandedMediaBinding?.menuEpisodeInfo?.visibility = View.VISIBLE
                    expandedMediaBinding?.menuArtist?.visibility = View.GONE
                    expandedMediaBinding?.menuSong?.visibility = View.GONE
                    expandedMediaBinding?.menuAdUrl?.visibility = View.GONE
                    expandedMediaBinding?.menuProgramInfo?.visibility = View.GONE
                }

                else -> {
                    // Ad and episode rows are hidden when not playing
                    expandedMediaBinding?.menuAdUrl?.visibility = View.GONE
                    // These rows are always hidden for non-episode items when playback is stopped.
                    expandedMediaBinding?.menuEpisodeInfo?.visibility = View.GONE
                    // Program Info visibility
                    val programName = expandedViewModel?.currentProgram?.data?.programName
                    if (!programName.isNullOrBlank()) {
                        // When stopped, a program name hides the artist row as well, whereas the
                        // playing branch decides the artist row by comparing song names.
                        expandedMediaBinding?.menuArtist?.visibility = View.GONE
                        expandedMediaBinding?.menuSong?.visibility = View.GONE
                        expandedMediaBinding?.menuProgramInfo?.visibility = View.VISIBLE
                    } else {
                        expandedMediaBinding?.menuProgramInfo?.visibility = View.GONE
                        // With no program name the artist row is always shown here, with no
                        // song-name comparison.
                        expandedMediaBinding?.menuArtist?.visibility = View.VISIBLE
                        if (SettingsDataManager.appData?.featuresPlaylist.equals(FeatureStatus.ENABLED.value, false)
                        ) {
                            expandedMediaBinding?.menuSong?.visibility = View.VISIBLE
                        } else expandedMediaBinding?.menuSong?.visibility = View.GONE
                    }
                }
            }
        }
    }

}
