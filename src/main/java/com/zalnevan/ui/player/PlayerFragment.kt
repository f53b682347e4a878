package com.zalnevan.ui.player

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.welnonex.ui.tabbar.TabBarActivity
import com.zalnevan.ArtistDetailsFragment
import com.google.gson.Gson
import com.peakradio.R
import com.prefsstore.AppSettingsDataStoreManager
import com.renlelix.common.databinding.FragmentPlayerBinding
import com.renlelix.common.enums.RatingEnum
import com.renlelix.common.models.Players
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.streamCustomization.PrefsHelper
import com.utils.Util
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class PlayerFragment : Fragment(), CurrentSongChangedListener {
    private var isMenuShowing: Boolean = false
    private var bundle: Bundle? = null
    private var activity: TabBarActivity? = null
    /**
     * This is built directly rather than through a ViewModel provider, so each fragment instance
     * gets a new one.
     */
    var playerViewModel: PlayerViewModel = PlayerViewModel(this)
    lateinit var fragmentPlayerBinding: FragmentPlayerBinding
    var players: Players? = null

    var ratingLike: RatingEnum? = null
    var ratingDislike: RatingEnum? = null
    private var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null
    var preRollUrl:String? = null
    override fun onAttach(context: Context) {
        // The host must be a TabBarActivity or null; any other host type makes this cast throw. It
        // is set before onCreate runs, so the observer setup there can use it.
        activity = getActivity() as TabBarActivity?
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        appSettingsDataStoreManager = AppSettingsDataStoreManager(requireContext())
        // This is not attached to the container. The fragment attaches the returned root itself.
        fragmentPlayerBinding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_player, container, false
        )

        lifecycleScope.launch {
            appSettingsDataStoreManager?.getAppSettingsFromDataStore()?.collectLatest { prefsStore ->
                if (fragmentPlayerBinding.imgLike.isEnabled && fragmentPlayerBinding.imgDisLike.isEnabled) {
                    // Order matters here. If both "only" flags are set, thumbs-down-only wins,
                    // because it is checked before thumbs-up-only. If every flag is false, both
                    // buttons are hidden.
                    when {
                        prefsStore.enableThumbsUpThumbsDowm -> {
                            fragmentPlayerBinding.imgLike.visibility = View.VISIBLE
                            fragmentPlayerBinding.imgDisLike.visibility = View.VISIBLE
                        }

                        !prefsStore.enableOnlythumbsUp && !prefsStore.enableThumbsUpThumbsDowm && !prefsStore.enableOnlythumbsDown -> {
                            fragmentPlayerBinding.imgLike.visibility = View.GONE
                            fragmentPlayerBinding.imgDisLike.visibility = View.GONE
                        }


                        prefsStore.enableOnlythumbsDown -> {
                            fragmentPlayerBinding.imgLike.visibility = View.GONE
                            fragmentPlayerBinding.imgDisLike.visibility = View.VISIBLE
                        }

                        prefsStore.enableOnlythumbsUp -> {
                            fragmentPlayerBinding.imgLike.visibility = View.VISIBLE
                            fragmentPlayerBinding.imgDisLike.visibility = View.GONE
                        }
                    }
                }
            }
        }

        lifecycleScope.launch {
            appSettingsDataStoreManager?.getAppSettingsFromDataStore()?.collectLatest {
                // The launch title falls back to the default stream title. The artist is only
                // overwritten when a launch artist is stored.
                fragmentPlayerBinding.tvSongTitle.text =
                    it[AppSettingsDataStoreManager.STREAM_TITLE_LAUNCH] ?: SettingsDataManager.appData?.strings?.stream?.default_title
                 it[AppSettingsDataStoreManager.STREAM_ARTIST_LAUNCH]?.let { _ ->
                     fragmentPlayerBinding.tvArtist.text =
                         it[AppSettingsDataStoreManager.STREAM_ARTIST_LAUNCH] ?: SettingsDataManager.appData?.strings?.stream?.default_title
                 }
            }
        }

        // Each view is told apart only by this fixed code, so the numbers must stay in step with
        // itemClicked.
        fragmentPlayerBinding.menuArtist.setOnClickListener { itemClicked(1) }
        fragmentPlayerBinding.menuSong.setOnClickListener { itemClicked(2) }
        fragmentPlayerBinding.menuProgramInfo.setOnClickListener { itemClicked(3) }
        fragmentPlayerBinding.imgLike.setOnClickListener { itemClicked(4) }
        fragmentPlayerBinding.imgDisLike.setOnClickListener { itemClicked(5) }
        fragmentPlayerBinding.imgPrevious.setOnClickListener { itemClicked(6) }
        fragmentPlayerBinding.imgNext.setOnClickListener { itemClicked(7) }
        fragmentPlayerBinding.imgBack10.setOnClickListener { itemClicked(8) }
        fragmentPlayerBinding.imgForward10.setOnClickListener { itemClicked(9) }
        fragmentPlayerBinding.menuEpisodeInfo.setOnClickListener { itemClicked(10) }
        fragmentPlayerBinding.menuAdUrl.setOnClickListener { itemClicked(11) }
        fragmentPlayerBinding.tvSongTitle.setOnClickListener { itemClicked(12) }
        fragmentPlayerBinding.seekBar.visibility = View.GONE
        fragmentPlayerBinding.tvPlayerTitle.text = SettingsDataManager.playerData?.name

        // INVISIBLE keeps the menu's layout space even when there is no now-playing URL.
        if (SettingsDataManager.playerData?.npUrl.isNullOrEmpty()) {
            fragmentPlayerBinding.imgMenu.visibility = View.INVISIBLE
        } else {
            fragmentPlayerBinding.imgMenu.visibility = View.VISIBLE
        }

        fragmentPlayerBinding.imgMenu.setOnClickListener { toggleMenu() }

        fragmentPlayerBinding.tvArtist.setOnClickListener{
            val artistFragment = playerViewModel.getCurrentTrack()?.let {
                ArtistDetailsFragment.newInstance(it)
            }
            activity?.replaceFragment(artistFragment)
            activity?.hideExpandedMediaFragment()
        }

        updateExpandedPlayerButtons()

        return fragmentPlayerBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bundle = Bundle()
        // The stream is only resolved when online. A saved stream is preferred over the first
        // configured player. When offline, players stays null, and both play buttons show the
        // error toast.
        if (Util.isConnected(requireContext())) {
            val saved = PrefsHelper.readString("saved_stream")
            if (!saved.isNullOrEmpty()) {
                // If the saved JSON parses to null, players is left unchanged.
                Gson().fromJson(saved, Players::class.java)?.let { this.players = it }
            } else if (SettingsDataManager.mainData?.players?.isNullOrEmpty() == false) {
                this.players = SettingsDataManager.mainData?.players?.first()
            }
        }
        fragmentPlayerBinding.ivBottomPlay.setOnClickListener {
            if (players != null) {
                togglePlayer()
            } else {
                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show()
            }
        }
        fragmentPlayerBinding.imgPlay.setOnClickListener {
            // The menu is closed before playback toggles, so it never stays open over the player.
            if (isMenuShowing == true) {
                hideMenu()
            }
            if (players != null) {
                togglePlayer()
            } else {
                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show()
            }
        }

        fragmentPlayerBinding.imgDown.setOnClickListener {
            activity?.hideExpandedMediaFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preRollUrl = SettingsDataManager.appData?.adSettingsAdUnits?.radioPreroll
        val observerStatus = playerViewModel.currentSongObserverStatus.value
        // The observers use the activity as lifecycle owner, so they outlive this fragment's view.
        // The status flag stops them from being registered a second time.
        if (observerStatus == CurrentSongObserverStatus.NOT_OBSERVING) {
            activity?.let {
                it.tabBarViewModel?.currentSongPlaying?.observe(
                    it,
                    playerViewModel.currentSong
                )
                it.tabBarViewModel?.currentProgram?.observe(
                    it,
                    playerViewModel.currentProgramObserver
                )
            }
            playerViewModel.currentSongObserverStatus.value =
                CurrentSongObserverStatus.OBSERVING
        }

    }

    /**
     * The tag is the opposite of the icon: "pause" while the play icon shows, and "play" while the
     * pause icon shows. Code reading the tag depends on this pairing.
     */
    private fun togglePlayerButtons(isPlaying: Boolean) {
        if (!isPlaying) {
            fragmentPlayerBinding.ivBottomPlay.setImageResource(R.mipmap.play)
            fragmentPlayerBinding.ivBottomPlay.tag = "pause"
            fragmentPlayerBinding.imgPlay.setImageResource(R.drawable.ic_play)
        } else {
            fragmentPlayerBinding.ivBottomPlay.setImageResource(R.mipmap.pause)
            fragmentPlayerBinding.ivBottomPlay.tag = "play"
            fragmentPlayerBinding.imgPlay.setImageResource(R.drawable.ic_pause)
        }
    }

}
