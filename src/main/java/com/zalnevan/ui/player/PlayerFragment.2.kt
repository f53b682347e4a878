package com.zalnevan.ui.player

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.PlayerApp
import com.welnonex.ui.tabbar.TabBarActivity
import com.zalnevan.ArtistDetailsFragment
import com.zalnevan.ProgramDetailsFragment
import com.zalnevan.ui.music.MusicFragment
import com.peakradio.R
import com.services.PlayerService
import com.renlelix.common.currentItem
import com.renlelix.common.databinding.FragmentPlayerBinding
import com.renlelix.common.mediaService
import com.renlelix.common.models.Players
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.roommodels.Music
import com.renlelix.common.streamCustomization.PrefsHelper
import com.utils.Util
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class PlayerFragment : Fragment(), CurrentSongChangedListener {

    private val playerViewModel = PlayerViewModel(this)
    private lateinit var bundle: Bundle
    var players: Players? = null
    private var preRollUrl: String? = null
    lateinit var fragmentPlayerBinding: FragmentPlayerBinding
    var activity: TabBarActivity? = null
    private var isMenuShowing = false
    
    private fun togglePlayer() {
        // Buffering is treated as playing
        val isPlaying = activity?.mediaServiceConnection?.playbackState?.value?.let { playbackState->
            playbackState.state == PlaybackStateCompat.STATE_BUFFERING || playbackState.state == PlaybackStateCompat.STATE_PLAYING
        }?:false
        if (isPlaying) {
            bundle.putString("item_id", "button")
            Util.svgUtil.logFirebaseEvent("stream_pause", requireContext(), bundle)
            fragmentPlayerBinding.ivBottomPlay.setImageResource(R.mipmap.play)
            // The tag records the last action taken, which is the opposite of the icon now shown.
            fragmentPlayerBinding.ivBottomPlay.tag = "pause"
            fragmentPlayerBinding.imgPlay.setImageResource(R.drawable.ic_play)

            mediaService?.playerHolder?.pausePlaying()


        } else {

            val isPaused = activity?.mediaServiceConnection?.playbackState?.value?.state == PlaybackStateCompat.STATE_PAUSED

            // A paused episode resumes through the transport controls, so it keeps its position
            // and logs no stream_play event.
            if (isPaused && currentItem.description.mediaId == "Episode Details") {
                if (currentItem.description.mediaId != null) {
                    activity?.mediaServiceConnection?.transportControls?.play()
                }
            } else {
                bundle.putString("item_id", "button")
                Util.svgUtil.logFirebaseEvent("stream_play", requireContext(), bundle)

                // A pre-roll runs only while a pre-roll URL is set and the app has not yet played
                // one. In that case the play icons are not switched here.
                if (!preRollUrl.isNullOrBlank() && !PlayerApp.appInstance.isPrerollDone()) {
                    // If no players or no radio pre-roll ad unit is configured, nothing starts
                    // playing.
                    val players = players ?: return
                    val url = SettingsDataManager.appData?.adSettingsAdUnits?.radioPreroll ?: return
                    CoroutineScope(Dispatchers.IO).launch {
                        playPreRoll(url, this@PlayerFragment, players)
                    }

                } else {
                    fragmentPlayerBinding.ivBottomPlay.setImageResource(R.mipmap.pause)
                    fragmentPlayerBinding.ivBottomPlay.tag = "play"
                    fragmentPlayerBinding.imgPlay.setImageResource(R.drawable.ic_pause)
                    val stream = PrefsHelper.readString("saved_stream")
                    // Replaces the shared bundle after stream_play is logged, so the next event
                    // starts from an empty one. The bundle must be assigned before togglePlayer
                    // first runs.
                    bundle = Bundle()
                    lifecycleScope.launch {
                        playStream(stream, this@PlayerFragment)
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
            fragmentPlayerBinding?.menuOptions?.visibility = View.VISIBLE
        }
    }

    fun hideMenu() {
        isMenuShowing = false
        fragmentPlayerBinding?.menuOptions?.visibility = View.GONE
    }


    private fun itemClicked(position: Int) {
        hideMenu()
        // Positions map to menu entries. Position 11 always opens the ad link, while 12 opens it
        // only while the title reads "Advertisement".
        when (position) {
            1 -> {
                val track : Music? = (playerViewModel.currentTrack)
                track?.let {
                    var fragment: ArtistDetailsFragment? = null
                    // Artist details open only for a track with a songId, so other tracks leave
                    // the screen unchanged.
                    if (track.songId != null) {
                        fragment = ArtistDetailsFragment.newInstance(it)
                    }
                    fragment?.let {
                        activity?.replaceFragment(it)
                        activity?.hideExpandedMediaFragment()
                    }
                }
            }

            2 -> {
                val fragment = MusicFragment()
                SettingsDataManager.playerData?.let { playerData ->
                    val bundle = Bundle()
                    // The station flag is set only with more than one player. Missing players
                    // count as zero.
                    val count = SettingsDataManager.mainData?.players?.let { it.size } ?: 0
                    if (count > 1) {
                        bundle.putBoolean("isFromStation",true)
                        bundle.putString("stationId", playerData.id.toString())
                    }
                    fragment.arguments = bundle
                    // Without player data, the music screen still opens, but with no arguments.
                    PlayerService.playerServiceInstance.setStationInfo(playerData)
                }
                activity?.replaceFragment(fragment)
                activity?.hideExpandedMediaFragment()
                activity?.hideBackButton()
            }

            3 -> {
                val fragment = ProgramDetailsFragment()
                activity?.replaceFragment(fragment)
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
                currentItem.getString("ad_url")?.let {
                    val uri = Uri.parse(it)
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                }
            }

            12 -> {
                if (fragmentPlayerBinding.tvSongTitle.text == "Advertisement") {
                    currentItem.getString("ad_url")?.let {
                        val uri = Uri.parse(it)
                        startActivity(Intent(Intent.ACTION_VIEW, uri))
                    }
                }

            }


        }


    }

    private fun audioProgressJob(): Job {
        return lifecycleScope.launch {
            // Passed by reference so the collector can keep the previous position across
            // emissions.
            val prevTime = Ref.IntRef()
            // With no player, the job completes at once and collects nothing.
            mediaService?.playerHolder?.player?.let { exoPlayer ->
                mediaService?.audioProgress(exoPlayer)?.collectLatest(audioProgressCollector(prevTime, this@PlayerFragment))
                                
            }
        }
    }
}

private fun audioProgressCollector(
    prevTime: Ref.IntRef,
    fragment: PlayerFragment
): suspend (Int) -> Unit {
    return { currentPosition ->
                
    }
}
