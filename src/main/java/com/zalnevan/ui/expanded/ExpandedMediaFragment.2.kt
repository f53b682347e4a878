/*
 * A bottom-sheet expanded player that starts or pauses playback, logs play and pause events to
 * Firebase Analytics, and turns numbered menu choices into navigation in the host tab-bar activity
 * or into playback-control actions. Playback state is read from the activity's media service
 * connection. Pausing goes through the media service's player holder. The host activity, binding,
 * view model and players are all nullable and used null-safely. isMenuShowing is kept in step with
 * the menu view's visibility by toggleMenu and hideMenu.
 */
package com.zalnevan.ui.expanded

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.PlayerApp
import com.welnonex.ui.tabbar.TabBarActivity
import com.zalnevan.ArtistDetailsFragment
import com.zalnevan.ProgramDetailsFragment
import com.zalnevan.ui.music.MusicFragment
import com.zalnevan.ui.player.CurrentSongChangedListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.peakradio.R
import com.services.PlayerService
import com.renlelix.common.currentItem
import com.renlelix.common.databinding.FragmentExpandedMediaBinding
import com.renlelix.common.mediaService
import com.renlelix.common.models.Players
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.streamCustomization.PrefsHelper
import com.utils.Util
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ExpandedMediaFragment : BottomSheetDialogFragment(), CurrentSongChangedListener {

    internal var activity: TabBarActivity? = null
    internal var expandedMediaBinding: FragmentExpandedMediaBinding? = null
    internal var expandedViewModel: ExpandedViewModel? = null
    internal var players: Players? = null

    private var isMenuShowing = false
    /**
     * Shared analytics bundle. It is lateinit, so it must be assigned before togglePlayer logs its
     * first event; the stream branch replaces it with a fresh Bundle after logging stream_play.
     */
    private lateinit var bundle: Bundle

    /**
     * When this is non-blank and the app reports no finished preroll, pressing play runs the
     * preroll ad instead of the saved stream.
     */
    private var preRollUrl: String? = null

    private fun togglePlayer() {
        val pbState = activity?.mediaServiceConnection?.playbackState?.value
        // Buffering counts as playing, so a tap while the stream is still loading pauses it rather
        // than issuing another play.
        val isPlaying = pbState != null && (pbState.state == PlaybackStateCompat.STATE_BUFFERING ||
            pbState.state == PlaybackStateCompat.STATE_PLAYING)

        if (isPlaying) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "button")
            Util.svgUtil.logFirebaseEvent("stream_pause", requireContext(), bundle)

            expandedMediaBinding?.imgPlay?.setImageResource(R.drawable.ic_play)
            mediaService?.playerHolder?.pausePlaying()
        } else {
            val state = activity?.mediaServiceConnection?.playbackState?.value
            // A paused item whose mediaId is "Episode Details" resumes through the transport
            // controls instead of restarting the live stream.
            if (state != null && state.state == PlaybackStateCompat.STATE_PAUSED &&
                currentItem.description.mediaId == "Episode Details"
            ) {
                currentItem.description.mediaId?.let {
                    activity?.mediaServiceConnection?.transportControls?.play()
                }
            } else {
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "button")
                Util.svgUtil.logFirebaseEvent("stream_play",
                    requireContext(),
                    bundle)

                // The preroll runs only when both players and the radioPreroll ad unit are
                // non-null; if either is missing, nothing starts and the play icon is left
                // unchanged. playPreroll is launched on Dispatchers.IO in a new CoroutineScope
                // rather than lifecycleScope.
                if (preRollUrl!= null && !preRollUrl?.isBlank()!! && !PlayerApp.appInstance.isPrerollDone()){
                    players?.let { player ->
                        SettingsDataManager.appData?.adSettingsAdUnits?.radioPreroll?.let {
                            CoroutineScope(Dispatchers.IO).launch {
                                playPreroll(it, this@ExpandedMediaFragment, player)
                            }
                        }
                    }
                }else{
                    // The icon flips to pause before the stream starts. The URL is read from the
                    // "saved_stream" preference, and playStream runs in lifecycleScope, so that
                    // coroutine is cancelled with the fragment's lifecycle.
                    expandedMediaBinding?.imgPlay?.setImageResource(R.drawable.ic_pause)
                    val url = PrefsHelper.readString("saved_stream")
                    bundle = Bundle()

                    lifecycleScope.launch {
                        playStream(url,this@ExpandedMediaFragment)
                    }

                }

            }
        }
    }

    private fun toggleMenu() {
        if (isMenuShowing) {
            hideMenu()
        } else {
            isMenuShowing = true
            expandedMediaBinding?.menuOptions?.visibility = View.VISIBLE
        }
    }


    /**
     * This is public so callers outside the fragment can close the menu, and it resets the flag so
     * the next toggleMenu call opens the menu again.
     */
    fun hideMenu() {
        isMenuShowing = false
        expandedMediaBinding?.menuOptions?.visibility = View.GONE
    }

    /**
     * The menu closes first for every position, including unmatched ones, which then do nothing
     * else. Positions 1 to 3 navigate and dismiss the sheet, 4 to 9 trigger playback buttons, 10
     * shows episode info and 11 opens the ad link.
     */
    private fun itemClicked(position: Int) {
        hideMenu()
        when (position) {
            1 -> {
                expandedViewModel?.currentTrack?.let { currentSong ->
                    currentSong.let { track ->
                        track.songId?.let {
                           val fragment = ArtistDetailsFragment.newInstance(track)
                            activity?.replaceFragment(fragment)
                            activity?.hideExpandedMediaFragment()
                        }
                    }
                }
            }

            2 -> {
                val fragment = MusicFragment()
                // If playerData is null, MusicFragment opens with no arguments and no station info
                // is set. For example, with two players the arguments carry isFromStation=true and
                // that station's id, but with one player the bundle stays empty.
                SettingsDataManager.playerData?.let {
                    val bundle = Bundle()
                    // with several stations, open the music list of the current one
                    if ((SettingsDataManager.mainData?.players?.size ?: 0) > 1) {
                        bundle.putBoolean("isFromStation", true)
                        bundle.putString("stationId", it.id.toString())
                    }
                    fragment.arguments = bundle
                    PlayerService.playerServiceInstance.setStationInfo(it)

                }
                activity?.replaceFragment(fragment)
                activity?.hideExpandedMediaFragment()
                activity?.hideBackButton()
            }

            3 -> {
                activity?.replaceFragment(ProgramDetailsFragment())
                activity?.hideExpandedMediaFragment()
            }

            4 -> {
                updateLikeButton()
            }

            5 -> {
                updateDisLikeButton()
            }

            6 -> {
                updatePreviousButton()
            }

            7 -> {
                updateNextButton()
            }

            8 -> {
                updateBack10Button()
            }

            9 -> {
                updateForward10Button()
            }

            10 -> {
                showEpisodeInfo()
            }

            11 -> {
                // Nothing opens when the current item has no "ad_url"; otherwise the URI goes to
                // whichever app handles ACTION_VIEW.
                currentItem.getString("ad_url")?.let {url->
                    Uri.parse(url)?.let{
                        startActivity(Intent(Intent.ACTION_VIEW, it))
                    }
                }
            }
        }
    }
}
