/*
 * Drives the mini and expanded player views from three inputs: the media session's playback state,
 * the current media item and its metadata, and the host activity's now-playing song, program and
 * vote LiveData. The host TabBarActivity is captured in onAttach. onCreate, onResume,
 * onViewStateRestored and the playback-state observer each bind the song observer, and
 * currentSongObserverStatus records whether it is bound so these paths do not bind it twice.
 * updateExpandedPlayerButtons runs from onCreateView and fixes ratingLike and ratingDislike from
 * the feature flags, the enabledBookmark resource and the player's now-playing URL, and the vote
 * and layout code reads them afterwards. Like and dislike taps keep the shown vote in the two
 * buttons' tags and dim a button to alpha 0.25, while stored-vote lookups run in IO coroutines.
 */
package com.zalnevan.ui.player

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadata
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.PlayerApp
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.peakradio.R
import com.prefsstore.AppSettingsDataStoreManager
import com.renlelix.common.currentItem
import com.renlelix.common.currentItemLiveData
import com.renlelix.common.currentPlayerId
import com.renlelix.common.databinding.FragmentPlayerBinding
import com.renlelix.common.enums.CategoryTypeEnum
import com.renlelix.common.enums.FeatureStatus
import com.renlelix.common.enums.RatingEnum
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.getBitmapFromURL
import com.renlelix.common.mediaService
import com.renlelix.common.models.ItemModel
import com.renlelix.common.models.Players
import com.renlelix.common.models.ProgramData
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.roommodels.Music
import com.renlelix.common.screenWidth
import com.renlelix.common.streamCustomization.PrefsHelper
import com.services.PlayerService
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.utils.Util
import com.welnonex.ui.tabbar.TabBarActivity
import com.zalnevan.ArtistDetailsFragment
import com.zalnevan.ProgramDetailsFragment
import com.zalnevan.ui.music.MusicFragment
import com.zalnevan.ui.podcastDetails.PodcastDetailsFragment
import jp.wasabeef.blurry.Blurry
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Player screen that mirrors media-session playback state in its views and drives the like,
 * dislike and bookmark controls for the current song. Its button layout depends on app settings,
 * the current media item and screen width. It shows the current program or stream in the player
 * views, and keeps the liked-songs state in step with the current track.
 */
@Suppress("DEPRECATION")
class PlayerFragment : Fragment(), CurrentSongChangedListener {
    /**
     * True while the menuOptions panel is visible. toggleMenu and hideMenu are the only writers,
     * and the imgPlay listener reads it so that an open menu closes before playback is toggled.
     */
    private var isMenuShowing: Boolean = false
    /**
     * Event parameters for analytics calls. It is first assigned in onViewCreated, before the play
     * buttons get their listeners, and togglePlayer is reached only from those listeners, so it is
     * never read uninitialized. The item_id key is rewritten to "button" before each stream_play
     * or stream_pause event, and togglePlayer and currentProgramChanged replace the whole Bundle
     * with an empty one.
     */
    private lateinit var bundle: Bundle
    /**
     * While this is null, every activity?. call is skipped, so no playback-state, song or vote
     * observers get registered. Exposed as a field so it does not clash with Fragment.getActivity().
     */
    @JvmField
    var activity: TabBarActivity? = null
    /**
     * Created with the fragment and given this fragment. It holds the current track, the current
     * program, the currentSong observer and the currentSongObserverStatus flag, which the
     * lifecycle methods and the playback-state observer check before binding that observer to the
     * activity's currentSongPlaying.
     */
    var playerViewModel: PlayerViewModel = PlayerViewModel(this)
    /**
     * Assigned in onCreateView, and every view update in this class goes through it. Reading it
     * before onCreateView throws UninitializedPropertyAccessException, and onDestroyView unbinds
     * it without clearing the field.
     */
    lateinit var fragmentPlayerBinding: FragmentPlayerBinding
    /**
     * Stream configuration used by the play, preroll and skip-button code. While it is null, both
     * play buttons show an "Error" toast instead of playing. onViewCreated fills it from the
     * saved_stream JSON or from the first configured player. Reaching STATE_PLAYING replaces it
     * with SettingsDataManager.playerData, and currentProgramChanged replaces it again from
     * saved_stream.
     */
    var players: Players? = null

    /**
     * Like-button mode computed by updateExpandedPlayerButtons. onCreateView calls that method, so
     * the mode is set before onResume, updateButtons or the layout code read it. LIKEISDISABLED
     * means likes are off or the player has no now-playing URL.
     */
    lateinit var ratingLike: RatingEnum
    /**
     * Dislike-button mode, set together with ratingLike. It is DISLIKEISTHUMBSDOWN only when
     * dislikes are enabled and the player has a now-playing URL; otherwise it is
     * DISLIKEISDISABLED.
     */
    lateinit var ratingDislike: RatingEnum
    /**
     * Created in onCreateView from the fragment's context and read by the two settings collectors
     * launched there.
     */
    private var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null
    /**
     * Preroll ad unit, read once in onCreate. togglePlayer only checks that it is not blank; the
     * URL actually handed to playPreRoll is read again from the settings at the moment of the tap.
     */
    var preRollUrl:String? = null
    /**
     * activity is set before super.onAttach, so it is already available when onCreate registers
     * observers on the host's view model. The cast to TabBarActivity? throws ClassCastException
     * when the host is a non-null activity of another type.
     */
    override fun onAttach(context: Context) {
        activity = getActivity() as TabBarActivity?
        super.onAttach(context)
    }

    /**
     * Builds the view in a fixed order: the settings manager, the binding, two settings
     * collectors, click listeners, menu-button visibility, and finally
     * updateExpandedPlayerButtons. That last call must come before onResume because it initializes
     * ratingLike and ratingDislike.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        appSettingsDataStoreManager = AppSettingsDataStoreManager(requireContext())
        fragmentPlayerBinding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_player, container, false
        )

        // Applies the thumbs settings to the rating buttons on each settings emission;
        // collectLatest drops a pass that is still running when newer settings arrive. The update
        // is skipped while either button is disabled. The rating-buttons collector in onResume
        // disables them when the root height equals the expander height, so in that layout the
        // buttons keep whatever visibility they already had.
        lifecycleScope.launch {
            appSettingsDataStoreManager?.getAppSettingsFromDataStore()?.collectLatest { prefsStore ->
                if (fragmentPlayerBinding.imgLike.isEnabled && fragmentPlayerBinding.imgDisLike.isEnabled) {
                    // Branch order settles conflicts. enableThumbsUpThumbsDowm wins over the
                    // single-button flags, and when both single flags are true the down-only
                    // branch is reached first. For example, enableOnlythumbsUp = true together
                    // with enableOnlythumbsDown = true shows only the dislike button.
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

        // A second collector over the same settings flow writes the launch title and artist. The
        // title falls back to the stream's default title when STREAM_TITLE_LAUNCH is absent.
        lifecycleScope.launch {
            appSettingsDataStoreManager?.getAppSettingsFromDataStore()?.collectLatest {
                fragmentPlayerBinding.tvSongTitle.text =
                    it[AppSettingsDataStoreManager.STREAM_TITLE_LAUNCH] ?: SettingsDataManager.appData?.strings?.stream?.default_title
                 // tvArtist is written only when STREAM_ARTIST_LAUNCH has a value, so otherwise it
                 // keeps its current text. The lambda ignores the let argument and reads the key
                 // from the settings again.
                 it[AppSettingsDataStoreManager.STREAM_ARTIST_LAUNCH]?.let { _ ->
                     fragmentPlayerBinding.tvArtist.text =
                         it[AppSettingsDataStoreManager.STREAM_ARTIST_LAUNCH] ?: SettingsDataManager.appData?.strings?.stream?.default_title
                 }
            }
        }

        // Each control reports a fixed code to itemClicked: 1 artist, 2 song list, 3 program info,
        // 4 like, 5 dislike, 6 previous, 7 next, 8 back, 9 forward, 10 episode info, 11 ad-link
        // menu item, 12 song title. itemClicked closes the menu for every code, including the like
        // and transport buttons.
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
        // The seek bar starts hidden. updateCurrentSongWhenPlays shows it only for items whose
        // media id is "Episode Details".
        fragmentPlayerBinding.seekBar.visibility = View.GONE
        fragmentPlayerBinding.tvPlayerTitle.text = SettingsDataManager.playerData?.name

        // The menu button is shown only when the selected player has a now-playing URL; INVISIBLE
        // keeps its space in the layout so neighbouring views do not shift. The PAUSED branch in
        // onResume later makes the button visible regardless of the URL.
        if (SettingsDataManager.playerData?.npUrl.isNullOrEmpty()) {
            fragmentPlayerBinding.imgMenu.visibility = View.INVISIBLE
        } else {
            fragmentPlayerBinding.imgMenu.visibility = View.VISIBLE
        }

        fragmentPlayerBinding.imgMenu.setOnClickListener { toggleMenu() }
        // Tapping the mini player asks the host to expand the player; nothing happens while
        // activity is null.
        fragmentPlayerBinding.mediaPlayer.setOnClickListener { activity?.showExpandedMediaFragment() }

        // Opens artist details for the current track. Unlike menu code 1, this path does not
        // require a songId, and with no current track replaceFragment receives null.
        fragmentPlayerBinding.tvArtist.setOnClickListener{
            val artistFragment = playerViewModel.currentTrack?.let {
                ArtistDetailsFragment.newInstance(it)
            }
            activity?.replaceFragment(artistFragment)
            activity?.hideExpandedMediaFragment()
        }

        // Must run before onResume, because it initializes the lateinit ratingLike and
        // ratingDislike that updateButtons and the layout code read.
        updateExpandedPlayerButtons()

        return fragmentPlayerBinding.root
    }

    /**
     * Chooses the stream for the play buttons. players is restored only when the device is
     * connected, and the saved_stream JSON is preferred over the first configured player. Offline,
     * players keeps whatever it held, which is null on a fresh instance, so the play buttons show
     * "Error".
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bundle = Bundle()
        if (Util.svgUtil.isConnected(requireContext())) {
            val saved = PrefsHelper.readString("saved_stream")
            if (!saved.isNullOrEmpty()) {
                // Gson returns null for a JSON "null" literal; let then leaves players unchanged.
                Gson().fromJson(saved, Players::class.java)?.let { this.players = it }
            } else if (SettingsDataManager.mainData?.players?.isNullOrEmpty() == false) {
                // With no saved stream, the first configured player is the default. The
                // isNullOrEmpty() == false test also excludes a null list.
                this.players = SettingsDataManager.mainData?.players?.first()
            }
        }
        // The mini-player button and imgPlay both call togglePlayer. imgPlay also closes an open
        // options menu first.
        fragmentPlayerBinding.ivBottomPlay.setOnClickListener {
            if (players != null) {
                togglePlayer()
            } else {
                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show()
            }
        }
        fragmentPlayerBinding.imgPlay.setOnClickListener {
            if (isMenuShowing) {
                hideMenu()
            }
            if (players != null) {
                togglePlayer()
            } else {
                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show()
            }
        }

        // Collapses the expanded player back to the mini bar.
        fragmentPlayerBinding.imgDown.setOnClickListener {
            activity?.hideExpandedMediaFragment()
        }
    }

    /**
     * Reads the preroll unit and binds currentSong and currentProgramObserver to the activity's
     * LiveData, with the activity as lifecycle owner, so these observers outlive this fragment's
     * view. activity is already set here because onAttach runs before onCreate. Both bindings
     * happen only inside the NOT_OBSERVING check.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preRollUrl = SettingsDataManager.appData?.adSettingsAdUnits?.radioPreroll
        val observerStatus = playerViewModel.currentSongObserverStatus.value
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
            // The flag is set with value rather than postValue because onCreate runs on the main
            // thread, so the checks in onResume see it at once.
            playerViewModel.currentSongObserverStatus.value =
                CurrentSongObserverStatus.OBSERVING
        }

    }

    /**
     * Puts both play buttons in the idle or the playing look. Not playing shows the play image
     * with the tag "pause"; playing shows the pause image with the tag "play". togglePlayer writes
     * the same pairs inline.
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


    /**
     * Starts or stops playback from the current session state. Playing or buffering pauses the
     * player holder, and a paused episode resumes through the transport controls. Anything else
     * logs stream_play and then either runs the preroll or plays the saved stream. With no
     * activity, connection or state, isPlaying is false and the play path runs.
     */
    private fun togglePlayer() {
        // Buffering is treated as playing
        val isPlaying = activity?.mediaServiceConnection?.playbackState?.value?.let { playbackState->
            playbackState.state == PlaybackStateCompat.STATE_BUFFERING || playbackState.state == PlaybackStateCompat.STATE_PLAYING
        }?:false
        // The icons switch to the idle look before pausePlaying is called, so the buttons change
        // even if the new playback state arrives later; the playback-state observer then sets them
        // again.
        if (isPlaying) {
            bundle.putString("item_id", "button")
            Util.svgUtil.logFirebaseEvent("stream_pause", requireContext(), bundle)
            fragmentPlayerBinding.ivBottomPlay.setImageResource(R.mipmap.play)
            fragmentPlayerBinding.ivBottomPlay.tag = "pause"
            fragmentPlayerBinding.imgPlay.setImageResource(R.drawable.ic_play)

            // When mediaService or its player holder is null, the icons still change but nothing
            // is paused.
            mediaService?.playerHolder?.pausePlaying()


        } else {

            // Only a paused episode resumes in place through the session's transport controls. A
            // paused stream goes through the full play path, including analytics and the preroll.
            val isPaused = activity?.mediaServiceConnection?.playbackState?.value?.state == PlaybackStateCompat.STATE_PAUSED

            if (isPaused && currentItem.description.mediaId == "Episode Details") {
                if (currentItem.description.mediaId != null) {
                    activity?.mediaServiceConnection?.transportControls?.play()
                }
            } else {
                bundle.putString("item_id", "button")
                Util.svgUtil.logFirebaseEvent("stream_play", requireContext(), bundle)

                // The preroll path is taken while the app-wide isPrerollDone flag is false and a
                // preroll unit was configured at onCreate. If players is null, or the preroll unit
                // read at the moment of the tap is null, the method returns with the icons
                // unchanged and nothing played.
                if (!preRollUrl.isNullOrBlank() && !PlayerApp.appInstance.isPrerollDone) {
                    val players = players ?: return
                    val url = SettingsDataManager.appData?.adSettingsAdUnits?.radioPreroll ?: return
                    // playPreRoll runs in a new IO scope that is not tied to this fragment's
                    // lifecycle, and it receives the fragment and the captured players.
                    CoroutineScope(Dispatchers.IO).launch {
                        playPreRoll(url, this@PlayerFragment, players)
                    }

                } else {
                    // Without a preroll, the icons switch to the playing look before the stream
                    // call. The saved_stream JSON, which may be null or empty, is passed to
                    // playStream unchanged.
                    fragmentPlayerBinding.ivBottomPlay.setImageResource(R.mipmap.pause)
                    fragmentPlayerBinding.ivBottomPlay.tag = "play"
                    fragmentPlayerBinding.imgPlay.setImageResource(R.drawable.ic_pause)
                    val stream = PrefsHelper.readString("saved_stream")
                    // A fresh Bundle drops the item_id written for the stream_play event, so later
                    // events start with empty parameters.
                    bundle = Bundle()
                    lifecycleScope.launch {
                        playStream(stream, this@PlayerFragment)
                    }
                }
            }
        }
    }

    /**
     * Shows the options panel, or closes it through hideMenu, so isMenuShowing stays in step with
     * the panel's visibility.
     */
    private fun toggleMenu() {
        if (isMenuShowing) {
            hideMenu()
        } else {
            isMenuShowing = true
            fragmentPlayerBinding.menuOptions.visibility = View.VISIBLE
        }
    }

    /**
     * Public so other code can close the options panel; itemClicked calls it before every action.
     */
    fun hideMenu() {
        isMenuShowing = false
        fragmentPlayerBinding.menuOptions.visibility = View.GONE
    }


    /**
     * Handles a control code from onCreateView after closing the menu. Codes 1, 2 and 3 open
     * detail screens and collapse the expanded player. Codes 4 to 9 go to the rating and transport
     * helpers, code 10 opens the episode, and codes 11 and 12 open the current item's ad_url in an
     * external viewer. A code outside 1 to 12 only closes the menu.
     */
    private fun itemClicked(position: Int) {
        hideMenu()
        when (position) {
            1 -> {
                // Artist details need both a current track and a songId; without them the tap only
                // closes the menu.
                val track = playerViewModel.currentTrack
                track?.let {
                    var fragment: ArtistDetailsFragment? = null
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
                // The song list gets station arguments only when more than one player is
                // configured. For example, with three players and a player id of 7 it receives
                // isFromStation = true and stationId "7"; with one player it gets an empty Bundle.
                // When playerData is null the fragment gets no arguments, and the service's
                // station info is left as it was.
                val fragment = MusicFragment()
                SettingsDataManager.playerData?.let { playerData ->
                    val bundle = Bundle()
                    val count = SettingsDataManager.mainData?.players?.let { it.size } ?: 0
                    if (count > 1) {
                        bundle.putBoolean("isFromStation",true)
                        bundle.putString("stationId", playerData.id.toString())
                    }
                    fragment.arguments = bundle
                    PlayerService.playerServiceInstance.setStationInfo(playerData)
                }
                activity?.replaceFragment(fragment)
                activity?.hideExpandedMediaFragment()
                // Of the detail screens opened here, only the song list also hides the back
                // button.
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

            // Opens the current item's ad_url with ACTION_VIEW; when there is no link, the tap
            // only closes the menu.
            11 -> {
                currentItem.getString("ad_url")?.let {
                    val uri = Uri.parse(it)
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                }
            }

            12 -> {
                // The song title opens the ad link only while the displayed text is exactly
                // "Advertisement"; any other title does nothing.
                if (fragmentPlayerBinding.tvSongTitle.text == "Advertisement") {
                    currentItem.getString("ad_url")?.let {
                        val uri = Uri.parse(it)
                        startActivity(Intent(Intent.ACTION_VIEW, uri))
                    }
                }

            }


        }


    }

    /**
     * Each call starts a new lifecycle-bound collection of playback positions from the media
     * service, with a fresh IntRef per job. If the service or its ExoPlayer is null, the job ends
     * at once without collecting. Callers do not keep the returned Job, so a job stops only when
     * its flow completes or the lifecycle scope is cancelled.
     */
    private fun audioProgressJob(): Job {
        return lifecycleScope.launch {
            val prevTime = Ref.IntRef()
            mediaService?.playerHolder?.player?.let { exoPlayer ->
                mediaService?.audioProgress(exoPlayer)?.collectLatest(audioProgressCollector(prevTime, this@PlayerFragment))
                                
            }
        }
    }

    // Sets up the playback state, current song, rating and layout observers.
    override fun onResume() {

        // Shows the station name and logo first, so the bar has content before the first playback
        // state or song arrives.
        defaultStationInfo()

        // The observer follows the view's lifecycle and, once the LiveData holds a state, receives
        // it as soon as it is registered, so the views match the session right after the screen
        // resumes.
        activity?.mediaServiceConnection?.playbackState?.let {
            it.observe(viewLifecycleOwner) { state ->
                when (state.state) {
                    // No session state: reset the spinner and the play button, recompute the
                    // buttons and ratings, and bind the song observer if it is not bound.
                    PlaybackStateCompat.STATE_NONE -> {
                        fragmentPlayerBinding.progressBar.visibility = View.GONE
                        fragmentPlayerBinding.progressBar.isIndeterminate = false
                        fragmentPlayerBinding.ivBottomPlay.visibility = View.VISIBLE
                        updateRatingStatus()
                        updateExpandedPlayerButtons()
                        togglePlayerButtons(false)
                        // postValue applies the status on a later main-thread pass, so the flag
                        // changes only after this callback returns.
                        if (playerViewModel.currentSongObserverStatus.value == CurrentSongObserverStatus.NOT_OBSERVING) {
                            activity?.tabBarViewModel?.currentSongPlaying?.observe(
                                this@PlayerFragment,
                                playerViewModel.currentSong
                            )
                            playerViewModel.currentSongObserverStatus.postValue(
                                CurrentSongObserverStatus.OBSERVING
                            )
                        }
                    }
                    // Stopped: the same reset as STATE_NONE, after which onResumeStoppedUpdate
                    // restores the station info and the seek bar is reset and hidden.
                    PlaybackStateCompat.STATE_STOPPED -> {
                        fragmentPlayerBinding.progressBar.visibility = View.GONE
                        fragmentPlayerBinding.progressBar.isIndeterminate = false
                        fragmentPlayerBinding.ivBottomPlay.visibility = View.VISIBLE
                        togglePlayerButtons(false)
                        updateRatingStatus()
                        updateExpandedPlayerButtons()
                        if (playerViewModel.currentSongObserverStatus.value == CurrentSongObserverStatus.NOT_OBSERVING) {
                            activity?.tabBarViewModel?.currentSongPlaying?.observe(
                                this@PlayerFragment,
                                playerViewModel.currentSong
                            )
                            playerViewModel.currentSongObserverStatus.postValue(
                                CurrentSongObserverStatus.OBSERVING
                            )
                        }
                        lifecycleScope.launch {
                            onResumeStoppedUpdate()
                        }
                        fragmentPlayerBinding.seekBar.progress = 0
                        fragmentPlayerBinding.seekBar.visibility = View.GONE
                    }
                    // Paused: show the play button, start a new position collector, and make the
                    // menu button visible whether or not the player has a now-playing URL.
                    PlaybackStateCompat.STATE_PAUSED -> {
                        fragmentPlayerBinding.progressBar.visibility = View.GONE
                        fragmentPlayerBinding.ivBottomPlay.visibility = View.VISIBLE
                        togglePlayerButtons(false)

                        audioProgressJob()
                        fragmentPlayerBinding.imgMenu.visibility = View.VISIBLE

                        // The feature flags decide the rating buttons here. Both enabled shows
                        // both; likes enabled with dislikes disabled shows only the like button
                        // and leaves the dislike button's visibility unchanged. Any other
                        // combination, including a null appData, leaves both as they were.
                        if (SettingsDataManager.appData?.featuresSongLikes.equals(
                                FeatureStatus.ENABLED.value
                            ) && SettingsDataManager.appData?.featuresSongDislikes.equals(
                                FeatureStatus.ENABLED.value
                            )
                        ) {
                            fragmentPlayerBinding.imgLike.visibility = View.VISIBLE
                            fragmentPlayerBinding.imgDisLike.visibility = View.VISIBLE
                        } else if (SettingsDataManager.appData?.featuresSongLikes.equals(
                                FeatureStatus.ENABLED.value
                            ) && SettingsDataManager.appData?.featuresSongDislikes.equals(
                                FeatureStatus.DISABLED.value
                            )
                        ) {
                            fragmentPlayerBinding.imgLike.visibility = View.VISIBLE
                        }

                        // Episode items keep the buttons set for episodes; the button refresh, the
                        // rating refresh and the song-observer binding run only for other items.
                        if (currentItem.description.mediaId != "Episode Details") {
                            updateExpandedPlayerButtons()
                            updateRatingStatus()
                            if (playerViewModel.currentSongObserverStatus.value == CurrentSongObserverStatus.NOT_OBSERVING) {
                                activity?.tabBarViewModel?.currentSongPlaying?.observe(
                                    this@PlayerFragment,
                                    playerViewModel.currentSong
                                )
                                playerViewModel.currentSongObserverStatus.postValue(
                                    CurrentSongObserverStatus.OBSERVING
                                )
                            }
                        }
                    }
                    // Playing: redraw the full current item through onResumePlayingUpdate, and
                    // adopt SettingsDataManager.playerData as players when it is set.
                    PlaybackStateCompat.STATE_PLAYING -> {
                        fragmentPlayerBinding.progressBar.visibility = View.GONE
                        fragmentPlayerBinding.ivBottomPlay.visibility = View.VISIBLE
                        lifecycleScope.launch {
                            onResumePlayingUpdate()
                        }

                        SettingsDataManager.playerData?.let {
                            players = it
                        }

                        // For an episode, the song observer is removed and the status cleared, so
                        // song updates from the activity stop changing the views until another
                        // state binds the observer again.
                        if (currentItem.description.mediaId == "Episode Details") {
                            activity?.tabBarViewModel?.currentSongPlaying?.removeObserver(
                                playerViewModel.currentSong
                            )
                            playerViewModel.currentSongObserverStatus.postValue(
                                CurrentSongObserverStatus.NOT_OBSERVING
                            )
                            fragmentPlayerBinding.tvNowPlaying.text =
                                context?.getString(R.string.playing_now)

                        } else if (playerViewModel.currentSongObserverStatus.value == CurrentSongObserverStatus.NOT_OBSERVING) {

                            activity?.tabBarViewModel?.currentSongPlaying?.observe(
                                this@PlayerFragment,
                                playerViewModel.currentSong
                            )
                            playerViewModel.currentSongObserverStatus.postValue(
                                CurrentSongObserverStatus.OBSERVING
                            )
                            // The label is chosen here only when the observer is being bound. For
                            // example, a program name of "Morning" gives on_air_now, while a null
                            // or empty name gives playing_now. While the observer stays bound,
                            // this branch leaves the label to the other writers.
                            fragmentPlayerBinding.tvNowPlaying.text =
                                if ((playerViewModel.currentProgram?.data?.programName?.isNotEmpty()
                                        ?: false)
                                ) context?.getString(R.string.on_air_now)
                                else context?.getString(R.string.playing_now)

                        }

                    }
                    // Buffering: an episode shows the indeterminate spinner in place of the play
                    // button until ExoPlayer reports that it is playing. Streams never show the
                    // spinner.
                    PlaybackStateCompat.STATE_BUFFERING -> {
                        if (currentItem.description.mediaId == "Episode Details") {
                            if (mediaService?.playerHolder?.player?.isPlaying == false) {
                                fragmentPlayerBinding.progressBar.visibility = View.VISIBLE
                                fragmentPlayerBinding.progressBar.isIndeterminate = true
                                fragmentPlayerBinding.ivBottomPlay.visibility = View.GONE
                            } else {
                                fragmentPlayerBinding.progressBar.visibility = View.GONE
                                fragmentPlayerBinding.progressBar.isIndeterminate = false
                                fragmentPlayerBinding.ivBottomPlay.visibility = View.VISIBLE
                            }
                        } else {
                            fragmentPlayerBinding.progressBar.visibility = View.GONE
                            fragmentPlayerBinding.progressBar.isIndeterminate = false
                            fragmentPlayerBinding.ivBottomPlay.visibility = View.VISIBLE
                        }

                        lifecycleScope.launch {
                            onResumeBufferingUpdate()

                        }
                    }
                    // Error: hide any spinner and show the idle play button.
                    PlaybackStateCompat.STATE_ERROR -> {
                        fragmentPlayerBinding.progressBar.visibility = View.GONE
                        fragmentPlayerBinding.progressBar.isIndeterminate = false
                        fragmentPlayerBinding.ivBottomPlay.visibility = View.VISIBLE
                        togglePlayerButtons(false)
                    }

                }

                // After every state, the menu items are recomputed on the main thread, in a new
                // scope that is not tied to the fragment's lifecycle.
                CoroutineScope(Dispatchers.Main).launch {
                    onResumeFinalUpdate()
                }
            }
        }
        // Refreshes the rating dimming once on resume, independently of any state callback.
        updateRatingStatus()
        // Reacts to each now-playing song from the activity. It picks one vote-refresh routine
        // only when the item's title matches the current track, or when a player exists and is not
        // playing, and it skips episodes. The like and dislike flags, the enabledBookmark resource
        // and whether the item is COMMERCIAL select the routine. Two branches return early; the
        // trailing updateRatingStatus runs in every other case.
        activity?.tabBarViewModel?.currentSongPlaying?.let {
            it.observe(viewLifecycleOwner) { music ->

                if (currentItem.description.title == playerViewModel.currentTrack?.songName ||
                    mediaService?.playerHolder?.player?.isPlaying == false
                ) {
                    if (currentItem.description.mediaId != "Episode Details") {
                        // With a null appData, each equals check compares null with a string and
                        // is false, so every branch fails and the else branch hides both buttons.
                        // A COMMERCIAL category also fails every branch and ends there.
                        if (SettingsDataManager.appData?.featuresSongLikes.equals(
                                FeatureStatus.ENABLED.value
                            ) &&
                            SettingsDataManager.appData?.featuresSongDislikes.equals(
                                FeatureStatus.ENABLED.value
                            )
                            && currentItem.getString(
                                "com.socastappv2.common.METADATA_KEY_CATEGORY"
                            ) != "COMMERCIAL"

                        ) {
                            // Both likes and dislikes enabled: onResumeLikes runs on IO with the
                            // song, the dimming is refreshed, and the observer returns before the
                            // trailing refresh.
                            CoroutineScope(Dispatchers.IO).launch { onResumeLikes(music) }

                            updateRatingStatus()
                            return@observe
                        } else if (SettingsDataManager.appData?.featuresSongDislikes.equals(
                                FeatureStatus.DISABLED.value
                            )
                            && getString(R.string.enabledBookmark) == "false" &&
                            currentItem.getString(
                                "com.socastappv2.common.METADATA_KEY_CATEGORY"
                            ) != "COMMERCIAL"
                        ) {
                            // With dislikes disabled, the enabledBookmark resource chooses the
                            // action: "false" calls updateHeartLikeState and "true" calls
                            // SongLikeRefresher.
                            CoroutineScope(Dispatchers.IO).launch { updateHeartLikeState(this@PlayerFragment, music) }

                        } else if (SettingsDataManager.appData?.featuresSongDislikes.equals(
                                FeatureStatus.DISABLED.value
                            )
                            && getString(R.string.enabledBookmark) == "true"
                            && currentItem.getString(
                                "com.socastappv2.common.METADATA_KEY_CATEGORY"
                            ) != "COMMERCIAL"
                        ) {
                            // Bookmark mode refreshes the liked state through SongLikeRefresher,
                            // started on IO without being awaited.
                            CoroutineScope(Dispatchers.IO).launch { SongLikeRefresher(music, this@PlayerFragment).refresh() }

                        } else if (SettingsDataManager.appData?.featuresSongLikes.equals(
                                FeatureStatus.DISABLED.value
                            ) &&
                            SettingsDataManager.appData?.featuresSongDislikes.equals(
                                FeatureStatus.ENABLED.value
                            )
                            && currentItem.getString(
                                "com.socastappv2.common.METADATA_KEY_CATEGORY"
                            ) != "COMMERCIAL"
                        ) {
                            // Dislikes only: playerVoteLookup runs on IO, followed by one rating
                            // refresh and an early return.
                            CoroutineScope(Dispatchers.IO).launch { playerVoteLookup(music, this@PlayerFragment) }

                            updateRatingStatus()
                            return@observe
                        } else if (SettingsDataManager.appData?.featuresSongLikes.equals(
                                FeatureStatus.ENABLED.value
                            ) &&
                            SettingsDataManager.appData?.featuresSongDislikes.equals(
                                FeatureStatus.DISABLED.value
                            )
                            && currentItem.getString(
                                "com.socastappv2.common.METADATA_KEY_CATEGORY"
                            ) != "COMMERCIAL"
                        ) {
                            // The two branches above already cover dislikes disabled with
                            // enabledBookmark "false" or "true", so this branch is reached only
                            // when that resource holds some other string.
                            CoroutineScope(Dispatchers.IO).launch { updateSongLikeState(this@PlayerFragment, music) }


                        } else {
                            // Fallback: clear the count and hide both rating buttons.
                            fragmentPlayerBinding.tvLikesCount.text = ""
                            fragmentPlayerBinding.imgLike.visibility = View.GONE
                            fragmentPlayerBinding.imgDisLike.visibility = View.GONE
                        }
                    }
                }
                // Runs after each branch that does not return early, and also when the title check
                // fails or the item is an episode.
                updateRatingStatus()
            }
        }


        // The vote observer is registered only when the view exists, because viewLifecycleOwner
        // throws IllegalStateException without one. LikeStateListener receives the fragment and
        // this coroutine's scope, a new Main scope that is not tied to the lifecycle.
        CoroutineScope(Dispatchers.Main).launch {

            if (view != null) {
                activity?.tabBarViewModel?.votedSong?.observe(viewLifecycleOwner) {
                    LikeStateListener(this@PlayerFragment, this)(it)
                }
            }
        }

        // Redraws the song display only when the shown title differs from the new item's title, so
        // repeated metadata with the same title does not reload the artwork and buttons.
        currentItemLiveData.observe(viewLifecycleOwner) {
            if (fragmentPlayerBinding.tvSongTitle.text != it.description.title) {
                updateCurrentSongWhenPlays()
            }
        }

        // Swaps between the expanded view and the mini player depending on the layout height
        fragmentPlayerBinding.root.viewTreeObserver.addOnGlobalLayoutListener {
            // Equal heights mean the expander fills the root, so the expanded layout is shown and
            // the mini bar hidden. Each branch also checks the expander's current visibility, so a
            // layout pass that finds the views already in place changes nothing.
            if (fragmentPlayerBinding.root.height == fragmentPlayerBinding.expander.height &&
                fragmentPlayerBinding.expander.visibility == View.GONE
            ) {
                fragmentPlayerBinding.expander.visibility = View.VISIBLE
                fragmentPlayerBinding.mediaPlayer.visibility = View.GONE
            } else if (fragmentPlayerBinding.root.height != fragmentPlayerBinding.expander.height &&
                fragmentPlayerBinding.expander.visibility == View.VISIBLE
            ) {
                fragmentPlayerBinding.expander.visibility = View.GONE
                fragmentPlayerBinding.mediaPlayer.visibility = View.VISIBLE
            }
        }

        // Each collection runs updateButtons on IO and waits for it, then sets the buttons. In the
        // expanded layout both are shown but disabled, which also stops the settings collector in
        // onCreateView from changing them; otherwise both are shown and enabled.
        lifecycleScope.launch {
            updateRatingButtons().collect {
                if (fragmentPlayerBinding.root.height == fragmentPlayerBinding.expander.height) {
                    fragmentPlayerBinding.imgLike.visibility = View.VISIBLE
                    fragmentPlayerBinding.imgLike.isEnabled = false
                    fragmentPlayerBinding.imgDisLike.visibility = View.VISIBLE
                    fragmentPlayerBinding.imgDisLike.isEnabled = false
                } else {
                    fragmentPlayerBinding.imgLike.visibility = View.VISIBLE
                    fragmentPlayerBinding.imgDisLike.visibility = View.VISIBLE
                    fragmentPlayerBinding.imgLike.isEnabled = true
                    fragmentPlayerBinding.imgDisLike.isEnabled = true
                    fragmentPlayerBinding.imgLike.isVisible = true
                    fragmentPlayerBinding.imgDisLike.isVisible = true
                }
            }
        }


        // super.onResume runs last, after every observer and listener is registered.
        super.onResume()
    }


    // Dims or restores the like/dislike buttons according to the stored vote for the current track.
    fun updateButtons(): Job {
        // Looks up the stored vote for the current track on IO, using an empty id when there is no
        // track. The vote is applied only when the stored song name equals the title on screen, so
        // a lookup that returns another song changes nothing. A null vote counts as 0.
        return CoroutineScope(Dispatchers.IO).launch {
            val song = mediaService?.playerHolder?.findLikedSong(
                playerViewModel.currentTrack?.songId ?: ""
            )
            if (song?.songName == fragmentPlayerBinding.tvSongTitle.text) {

                // When both ratings are active, the other button is dimmed to 0.25: a stored LIKE
                // dims dislike, and a stored DISLIKE dims like. When only the voted button's
                // rating is active, that button itself is dimmed. For example, LIKEISTHUMBSUP,
                // DISLIKEISDISABLED and a stored LIKE give like 0.25 and dislike 1. Any other vote
                // value restores both buttons to 1.
                when (song?.votedbyme ?: 0) {
                    SongVoteEnum.LIKE.index -> {
                        if (ratingLike != RatingEnum.LIKEISDISABLED && ratingDislike == RatingEnum.DISLIKEISDISABLED) {
                            // Each alpha is written only when it differs from the value already
                            // set.
                            if (fragmentPlayerBinding.imgLike.alpha != 0.25F) {
                                fragmentPlayerBinding.imgLike.alpha = 0.25F
                            }
                            if (fragmentPlayerBinding.imgDisLike.alpha != 1f) {
                                fragmentPlayerBinding.imgDisLike.alpha = 1f
                            }
                        } else if (ratingLike != RatingEnum.LIKEISDISABLED && ratingDislike != RatingEnum.DISLIKEISDISABLED) {
                            if (fragmentPlayerBinding.imgLike.alpha != 1f) {
                                fragmentPlayerBinding.imgLike.alpha = 1f
                            }
                            if (fragmentPlayerBinding.imgDisLike.alpha != 0.25F) {
                                fragmentPlayerBinding.imgDisLike.alpha = 0.25F
                            }
                        }
                    }
                    SongVoteEnum.DISLIKE.index -> {
                        if (ratingLike == RatingEnum.LIKEISDISABLED && ratingDislike != RatingEnum.DISLIKEISDISABLED) {
                            if (fragmentPlayerBinding.imgLike.alpha != 1f) {
                                fragmentPlayerBinding.imgLike.alpha = 1f
                            }
                            if (fragmentPlayerBinding.imgDisLike.alpha != 0.25F) {
                                fragmentPlayerBinding.imgDisLike.alpha = 0.25F
                            }
                        } else if (ratingLike != RatingEnum.LIKEISDISABLED && ratingDislike != RatingEnum.DISLIKEISDISABLED) {
                            if (fragmentPlayerBinding.imgLike.alpha != 0.25F) {
                                fragmentPlayerBinding.imgLike.alpha = 0.25F
                            }
                            if (fragmentPlayerBinding.imgDisLike.alpha != 1f) {
                                fragmentPlayerBinding.imgDisLike.alpha = 1f
                            }
                        }
                    }
                    else -> {
                        if (fragmentPlayerBinding.imgLike.alpha != 1f) {
                            fragmentPlayerBinding.imgLike.alpha = 1f
                        }
                        if (fragmentPlayerBinding.imgDisLike.alpha != 1f) {
                            fragmentPlayerBinding.imgDisLike.alpha = 1f
                        }
                    }
                }
            }
        }
    }


    /**
     * Computes the two rating modes and gives their icons a white tint, then shows or hides the
     * transport and rating controls according to the current item's media id. Only the ids
     * "Advertisement", "Radio Details" and "Episode Details" change visibility; any other id
     * leaves the controls as they are.
     */
    private fun updateExpandedPlayerButtons() {
        val settingsData = SettingsDataManager.appData
        val likes = settingsData?.featuresSongLikes
        val dislikes = settingsData?.featuresSongDislikes
        // A missing or non-numeric player id falls back to -1, so normally no player matches. That
        // leaves hasNowPlayingUrl false and both ratings disabled.
        val player = SettingsDataManager.getMainData()?.players?.find { it.id == (currentPlayerId.value?.toIntOrNull() ?: -1) }
        // An empty npUrl counts as no URL, the same as null.
        val hasNowPlayingUrl = player?.npUrl != null && player.npUrl!!.isNotEmpty()
        // Example: likes ENABLED, dislikes DISABLED, enabledBookmark "true" and a player with a
        // URL give LIKEISBOOKMARK and DISLIKEISDISABLED. With enabledBookmark "false" the like
        // becomes LIKEISHEART, and with dislikes ENABLED it becomes LIKEISTHUMBSUP beside
        // DISLIKEISTHUMBSDOWN. Without a URL both are disabled whatever the flags say. A null
        // context makes both bookmark checks false, which also yields LIKEISTHUMBSUP.
        ratingLike = when {
            likes == FeatureStatus.ENABLED.value && hasNowPlayingUrl -> when {
                likes == FeatureStatus.ENABLED.value && dislikes == FeatureStatus.DISABLED.value && context?.getString(R.string.enabledBookmark) == "false" -> RatingEnum.LIKEISHEART
                likes == FeatureStatus.ENABLED.value && dislikes == FeatureStatus.DISABLED.value && context?.getString(R.string.enabledBookmark) == "true" -> RatingEnum.LIKEISBOOKMARK
                else -> RatingEnum.LIKEISTHUMBSUP
            }
            else -> RatingEnum.LIKEISDISABLED
        }
        ratingDislike = when {
            dislikes == FeatureStatus.ENABLED.value && hasNowPlayingUrl -> RatingEnum.DISLIKEISTHUMBSDOWN
            else -> RatingEnum.DISLIKEISDISABLED
        }

        when (ratingLike) {
            RatingEnum.LIKEISTHUMBSUP -> {
                // Comparing constantState avoids setting the same drawable again; the white SRC_IN
                // tint is applied on every call.
                if (fragmentPlayerBinding.imgLike.drawable.constantState != ContextCompat.getDrawable(requireContext(), R.drawable.ic_thumb_up)?.constantState) {
                    fragmentPlayerBinding.imgLike.setImageResource(R.drawable.ic_thumb_up)
                }

                fragmentPlayerBinding.imgLike.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white), android.graphics.PorterDuff.Mode.SRC_IN)
            }
            RatingEnum.LIKEISBOOKMARK -> {
                if (fragmentPlayerBinding.imgLike.drawable.constantState != ContextCompat.getDrawable(requireContext(), R.drawable.ic_bookmark)?.constantState) {
                    fragmentPlayerBinding.imgLike.setImageResource(R.drawable.ic_bookmark)
                }

                fragmentPlayerBinding.imgLike.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white), android.graphics.PorterDuff.Mode.SRC_IN)
            }
            // Of the modes, only the heart also forces the like button visible here.
            RatingEnum.LIKEISHEART -> {
                fragmentPlayerBinding.imgLike.visibility = View.VISIBLE
                if (fragmentPlayerBinding.imgLike.drawable.constantState != ContextCompat.getDrawable(requireContext(), R.drawable.ic_cart_heart)?.constantState) {
                    fragmentPlayerBinding.imgLike.setImageResource(R.drawable.ic_cart_heart)
                }

                fragmentPlayerBinding.imgLike.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white), android.graphics.PorterDuff.Mode.SRC_IN)
            }
            // A disabled like still gets the thumb-up image. Whether it is shown is decided by the
            // visibility code below and by the settings and layout collectors.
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
            RatingEnum.DISLIKEISDISABLED -> {
                if (fragmentPlayerBinding.imgDisLike.drawable.constantState != ContextCompat.getDrawable(requireContext(), R.drawable.ic_thumb_down)?.constantState) {
                    fragmentPlayerBinding.imgDisLike.setImageResource(R.drawable.ic_thumb_down)
                }

                fragmentPlayerBinding.imgDisLike.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white), android.graphics.PorterDuff.Mode.SRC_IN)
            }
            else -> {}
        }

        // The media id of the current item selects the layout below.
        when (currentItem.description.mediaId) {
            "Advertisement" -> {
                // The skip buttons follow the fragment's players streams only when the playback
                // state is STATE_NONE. A null activity, connection or state compares unequal to
                // it, so the category branch below runs instead.
                if(activity?.mediaServiceConnection?.playbackState?.value?.state == PlaybackStateCompat.STATE_NONE) {
                    // Each skip button is shown only when its stream string is non-empty; a null
                    // players hides all four.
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

                    // An advertisement with no session state hides both song-title views.
                    fragmentPlayerBinding.tvSongTitle.visibility = View.GONE
                    fragmentPlayerBinding.tvSong.visibility = View.GONE
                } else {
                    // PROMOTION keeps only the seek buttons, and COMMERCIAL hides every control
                    // but shows the title views. Any other category leaves the controls untouched.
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
                // While a different title is playing, the likes count is hidden.
                if (currentItem.description.title != playerViewModel.currentTrack?.songName) {
                    if (mediaService?.playerHolder?.player?.isPlaying == true) {
                        fragmentPlayerBinding.tvLikesCount.visibility = View.GONE
                    }
                }
            }
            "Radio Details" -> {
                // player_id must be numeric, because toInt throws NumberFormatException on
                // anything else. A found player becomes the service's station and sets the title
                // and the 30-second seek icons before the buttons are laid out.
                val id = currentItem.getString("player_id")
                if (id != null) {
                    val player = SettingsDataManager.getMainData()?.players?.find { it.id == id.toInt() }
                    if(player != null) {
                        val streams = player.streams
                        PlayerService.playerServiceInstance.setPlayStation(player)
                        fragmentPlayerBinding.tvPlayerTitle.text = player.name
                        fragmentPlayerBinding.imgBack10.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_rewind_30))
                        fragmentPlayerBinding.imgForward10.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_fast_forward_30))

                        // On narrow screens with both rating buttons shown, only part of the skip buttons fit
                        if(screenWidth <= 320 && ratingLike != RatingEnum.LIKEISDISABLED && ratingDislike != RatingEnum.DISLIKEISDISABLED) {
                            when {
                                // Example: with all four stream strings non-empty, both 30-second
                                // seek buttons are visible and previous and next are hidden, so at
                                // most two skip buttons appear beside the ratings.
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
                                // This branch is reached only when previous and next are not both
                                // set, so beside both seek buttons at most one of previous and
                                // next appears.
                                streams.skipForward30.isNotEmpty() && streams.skipBack30.isNotEmpty() -> {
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
                                    // Otherwise each button follows its own stream string.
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
                            // On wider screens, or when a rating is disabled, the category
                            // decides. No category hides every control; PROMOTION keeps only the
                            // seek buttons whose streams are set; COMMERCIAL hides every control
                            // and shows the title views.
                            val category = currentItem.getString("com.socastappv2.common.METADATA_KEY_CATEGORY")
                            when (category) {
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
                                    // Any other known category is laid out like a song: titles
                                    // shown, each rating button visible unless its mode is
                                    // disabled, and each skip button shown when its stream string
                                    // is set.
                                    fragmentPlayerBinding.tvSongTitle.visibility = View.VISIBLE
                                    fragmentPlayerBinding.tvSong.visibility = View.VISIBLE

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
                    // lookup at the top, toInt() throws on a non-numeric id rather than falling
                    // back to -1.
                    currentPlayerId.value?.let { id ->
                        SettingsDataManager.getMainData()?.players?.find { it.id == id.toInt() }
                            ?.let { playStation ->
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
                // Episodes show all four transport buttons with 10-second seek icons and hide the
                // ratings and the likes count, whatever the stream settings are.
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

    /**
     * Handles a like tap. The imgLike and imgDisLike tags hold the vote this screen shows: null
     * for none, SongVoteEnum.LIKE or SongVoteEnum.DISLIKE. It acts only when the current track's
     * name equals the item's title, or when a player exists and is not playing.
     */
    private fun updateLikeButton() {
        val currentTrack = playerViewModel.currentTrack
        // Liking is allowed for the current song, or while the player is paused
        if (currentTrack?.songName == currentItem.description.title || mediaService?.playerHolder?.player?.isPlaying == false) {
            lifecycleScope.launch {
                when {
                    // No vote yet: mark LIKE, send a positive thumb rating through the session
                    // callback, and dim. With dislikes disabled the like button itself goes to
                    // 0.25; otherwise dislike is dimmed and like kept at 1, the same result that
                    // updateButtons produces for a stored LIKE.
                    fragmentPlayerBinding.imgLike.tag == null && fragmentPlayerBinding.imgDisLike.tag == null -> {
                        fragmentPlayerBinding.imgLike.tag = SongVoteEnum.LIKE
                        fragmentPlayerBinding.imgDisLike.tag = null
                        mediaService?.callbackCompat?.onSetRating(RatingCompat.newThumbRating(true))
                        when (ratingDislike) {
                            RatingEnum.DISLIKEISDISABLED -> {
                                fragmentPlayerBinding.imgLike.alpha = 0.25F
                            }
                            else -> {
                                fragmentPlayerBinding.imgDisLike.alpha = 0.25F
                                fragmentPlayerBinding.imgLike.alpha = 1F
                            }
                        }
                    }

                    // A shown dislike becomes a like through updateLikeState, in a new IO scope.
                    fragmentPlayerBinding.imgLike.tag == null && fragmentPlayerBinding.imgDisLike.tag == SongVoteEnum.DISLIKE -> {
                        CoroutineScope(Dispatchers.IO).launch {
                            updateLikeState()
                        }
                    }
                    else -> {
                        // SongVoteEnum.LIKE
                        CoroutineScope(Dispatchers.IO).launch {
                            // A shown like, or any other pair of tags, is undone through
                            // resetLikeButtons.
                            resetLikeButtons()
                        }
                    }
                }
            }
            // lifecycleScope dispatches on the main thread immediately, so the first branch's tag
            // and alpha changes are done before this call. The IO work of the other branches runs
            // concurrently with it.
            updateLikesCounter()
        }
    }

    private fun updateDisLikeButton() {
        val currentTrack = playerViewModel.currentTrack
        // Unlike liking, disliking requires the track name to match the item's title; a paused
        // player alone is not enough.
        if (currentTrack?.songName == currentItem.description.title) {
            lifecycleScope.launch {
                when {
                    // No vote yet: mark DISLIKE, send a negative thumb rating, dim like to 0.25
                    // and keep dislike at 1.
                    fragmentPlayerBinding.imgLike.tag == null && fragmentPlayerBinding.imgDisLike.tag == null -> {
                        fragmentPlayerBinding.imgLike.tag = null
                        fragmentPlayerBinding.imgDisLike.tag = SongVoteEnum.DISLIKE
                        mediaService?.callbackCompat?.onSetRating(RatingCompat.newThumbRating(false))
                        fragmentPlayerBinding.imgLike.alpha = 0.25F
                        fragmentPlayerBinding.imgDisLike.alpha = 1F
                    }

                    // A shown like becomes a dislike. The tags switch first, then
                    // removeLikedSongForDislike runs on IO while this coroutine waits;
                    // updateLikesCounter below runs as soon as the coroutine suspends, not after
                    // that work.
                    fragmentPlayerBinding.imgLike.tag == SongVoteEnum.LIKE && fragmentPlayerBinding.imgDisLike.tag == null -> {
                        fragmentPlayerBinding.imgLike.tag = null
                        fragmentPlayerBinding.imgDisLike.tag = SongVoteEnum.DISLIKE
                        withContext(Dispatchers.IO) {
                            removeLikedSongForDislike()
                        }
                    }
                    else -> {
                        // SongVoteEnum.DISLIKE
                        fragmentPlayerBinding.imgLike.tag = null
                        fragmentPlayerBinding.imgDisLike.tag = null
                        withContext(Dispatchers.IO) {
                            updateDislikedSongState()
                        }
                    }
                }
            }
            updateLikesCounter()
        }
    }


    /**
     * The transport helpers run in lifecycleScope, so a skip or seek that is still running is
     * cancelled with the fragment's lifecycle.
     */
    private fun updatePreviousButton() {
        lifecycleScope.launch {
            previousButtonTask()
        }
    }

    private fun updateNextButton() {
        lifecycleScope.launch {
            nextButtonTask()
        }
    }
    private fun updateBack10Button() {
        lifecycleScope.launch {
            Back10Rewinder().rewind()
        }
    }

    private fun updateForward10Button() {
        lifecycleScope.launch {
            fastForwardMediaSession()
        }
    }


    /**
     * Redraws everything for the current media item: spinner, button layout, rating dimming, menu,
     * vote tags, counter, titles, artwork, play icons and seek bar. The tags are cleared before
     * the counter, so a new item starts with no shown vote and the next like or dislike tap takes
     * the no-vote branch.
     */
    internal fun updateCurrentSongWhenPlays() {
            fragmentPlayerBinding.progressBar.visibility = View.GONE
            updateExpandedPlayerButtons()

            updateRatingStatus()
            updateMenuItems()
            fragmentPlayerBinding.imgLike.tag=null
            fragmentPlayerBinding.imgDisLike.tag=null
            // The song shown gets its count, with a vote stored just before this state.
            if (currentItem.description.title == playerViewModel.currentTrack?.songName) updateLikesCounter()

            // When the title and subtitle are equal, the artist lines are blanked. For example,
            // title and subtitle both "Station" show "Station" as the song and nothing as the
            // artist. A null title shows as an empty string.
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

            // Item artwork wins over logos. Without it, the service's station logo is used, and
            // without that, the main logo.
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

                val displayMetrics = Resources.getSystem().displayMetrics
                // This local value shadows the imported screenWidth and is the raw display width
                // in pixels.
                val screenWidth = displayMetrics.widthPixels
                // Request the artwork at full screen width instead of the 100x100 thumbnail
                var s = "${screenWidth}x${screenWidth}"
                // Example: on a 1080-pixel-wide display, ".../100x100.jpg" becomes
                // ".../1080x1080.jpg"; a URL without "100x100" is loaded unchanged. Glide then
                // scales the result to 256x256.
                s=currentItem.getString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI).replace("100x100",s)

                Glide.with(requireContext()).load(s)
                    .override(256, 256)
                    .into(fragmentPlayerBinding.imageSong)
            } else {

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



            // Bitmaps for the player are fetched on IO after Glide has started the view loads. A
            // "/data/" path is decoded from app storage and anything else is downloaded, and
            // applySongArt then runs on the main thread even when the bitmap is null. The
            // station-logo fallback applies only a non-null bitmap; with no artwork and no station
            // logo, nothing is applied.
            lifecycleScope.launch(Dispatchers.IO) {

                if (!currentItem.getString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI)
                        .isNullOrEmpty()
                ) {
                    // Local files are decoded directly, remote artwork is downloaded
                    val bitmap: Bitmap? =
                        currentItem.getString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI)?.let {
                            if (it.startsWith("/data/"))
                                BitmapFactory.decodeFile(java.io.File(it).absolutePath)
                            else
                                Util.svgUtil.getBitmapFromURL(it)

                        }

                    withContext(Dispatchers.Main) {
                        applySongArt(bitmap, this@PlayerFragment)
                    }

                } else {

                    if (!PlayerService.playerServiceInstance.playStation?.logo.isNullOrEmpty()) {
                        val bmp: Bitmap? =
                            Util.svgUtil.getBitmapFromURL(PlayerService.playerServiceInstance.playStation?.logo)
                        bmp?.let {
                            withContext(Dispatchers.Main) {
                                applyStationArt(this@PlayerFragment, it)
                            }
                        }
                    }
                }

            }


            // The play icons follow ExoPlayer directly; a null service or player counts as not
            // playing.
            togglePlayerButtons(mediaService?.playerHolder?.player?.isPlaying == true)


            // Episodes show the seek bar and hide the likes count, and other items do the reverse.
            // Both branches reset the progress to 0 and start a new position collector.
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


    /**
     * Recomputes the rating dimming from the stored vote. For a non-commercial item whose title
     * matches the track, or when the player is not playing, it runs one of three actions: one for
     * a liked entry of the activity's current song id, one for no entry, one for no song id.
     * Otherwise the other reset action runs. Every action runs on the main thread.
     */
    fun updateRatingStatus() {
        CoroutineScope(Dispatchers.IO).launch {
            // Whether the player is stopped is read on the main thread before the IO checks
            // continue.
            val isNotPlaying = withContext(Dispatchers.Main) {
                UpdateRatingStatusPlayingCheck()()
            }
            // Commercial items never match on title alone, but a stopped player still marks
            // them.
            val isCommercial = currentItem.getString("com.socastappv2.common.METADATA_KEY_CATEGORY")=="COMMERCIAL"

            if ((!isCommercial && currentItem.description.title == playerViewModel.currentTrack?.songName) || isNotPlaying) {
                // The lookup key is the activity's now-playing song id, not
                // playerViewModel.currentTrack, and getLikedSongsList is called from this IO
                // coroutine.
                val currentSongId = activity?.tabBarViewModel?.currentSongPlaying?.value?.songId

                if (currentSongId != null) {
                    val likedSong = activity?.tabBarViewModel?.getLikedSongsList(currentSongId)
                    if (likedSong != null) {

                        withContext(Dispatchers.Main) {
                            UpdateRatingStatusLikedAction(
                                likedSong,
                                this@PlayerFragment
                            )()
                        }
                    } else {
                        // This reset is launched in a new Main scope and not awaited, unlike the
                        // other three actions, which run inside withContext.
                        CoroutineScope(Dispatchers.Main).launch {
                            UpdateRatingStatusResetAlphaAction(this@PlayerFragment)()
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        UpdateRatingStatusClearAction(this@PlayerFragment)()
                    }
                }
            } else {

                withContext(Dispatchers.Main) {
                    UpdateRatingStatusResetAlphaOtherAction(this@PlayerFragment)()
                }
            }
        }
    }

    /**
     * The binding is unbound before the activity-owned song observer is removed. Observers
     * registered with viewLifecycleOwner are removed by LiveData itself when the view lifecycle is
     * destroyed.
     */
    override fun onDestroyView() {
        fragmentPlayerBinding.unbind()
        activity?.tabBarViewModel?.currentSongPlaying?.removeObserver(playerViewModel.currentSong)
        super.onDestroyView()
    }

    /**
     * Opens the podcast details screen for the episode that is currently playing
     * and collapses the expanded player.
     */
    fun showEpisodeInfo() {
        val fragment = PodcastDetailsFragment()
        val bundle = Bundle()
        // With no activity, the empty string is parsed, for which Gson returns null, so the
        // details screen gets a null episode.
        val currentEpisodeBlocking = activity?.getCurrentEpisodeBlocking() ?: ""
        // The episode is stored under the key "episode".
        bundle.putSerializable(
            "episode",
            Gson().fromJson(currentEpisodeBlocking, ItemModel::class.java)
        )
        fragment.arguments = bundle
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
                // Buffering counts as playing, as in togglePlayer, and no state counts as paused.
                it.state == PlaybackStateCompat.STATE_PLAYING ||
                        it.state == PlaybackStateCompat.STATE_BUFFERING
            } ?: false

        if (isMediaCurrentlyPlaying) {
            // Logic for when media is playing/buffering

            // Handle advertisement playback scenario
            if (currentItem?.description?.mediaId.equals("Advertisement")) {
                fragmentPlayerBinding.menuAdUrl.visibility = View.VISIBLE
                fragmentPlayerBinding.menuArtist.visibility = View.GONE
                fragmentPlayerBinding.menuSong.visibility = View.GONE
                fragmentPlayerBinding.menuEpisodeInfo.visibility = View.GONE
                fragmentPlayerBinding.menuProgramInfo.visibility = View.GONE
            }
            // Handle episode info display scenario
            else if (currentItem?.description?.mediaId.equals("Episode Details")) {
                fragmentPlayerBinding.menuEpisodeInfo.visibility = View.VISIBLE
                fragmentPlayerBinding.menuArtist.visibility = View.GONE
                fragmentPlayerBinding.menuSong.visibility = View.GONE
                fragmentPlayerBinding.menuAdUrl.visibility = View.GONE
                fragmentPlayerBinding.menuProgramInfo.visibility = View.GONE
            }
            // Handle regular program content display scenario
            else {
                // Hide ad and episode views
                fragmentPlayerBinding.menuAdUrl.visibility = View.GONE
                fragmentPlayerBinding.menuEpisodeInfo.visibility = View.GONE

                // Get current program data and check if program name exists
                val currentProgramName = playerViewModel.currentProgram?.data?.programName
                // A blank program name such as "  " counts as no program here.
                // currentProgramChanged checks the label only for null or empty, so such a name
                // gives "On air now" text alongside the artist and song menu items.
                val hasValidProgramName = !currentProgramName.isNullOrBlank()

                // Toggle visibility based on program name existence
                if (hasValidProgramName) {
                    fragmentPlayerBinding.menuProgramInfo.visibility = View.VISIBLE
                    fragmentPlayerBinding.menuArtist.visibility = View.GONE
                    fragmentPlayerBinding.menuSong.visibility = View.GONE
                } else {
                    fragmentPlayerBinding.menuProgramInfo.visibility = View.GONE
                    fragmentPlayerBinding.menuArtist.visibility = View.VISIBLE
                    fragmentPlayerBinding.menuSong.visibility = View.VISIBLE
                }
            }
        } else {
            // Logic for when media is paused or stopped

            // Check if an episode is the current item to show episode info
            if (currentItem.description.mediaId.equals("Episode Details")) {
                // Show episode-specific menu items
                fragmentPlayerBinding.menuEpisodeInfo.visibility = View.VISIBLE
                fragmentPlayerBinding.menuArtist.visibility = View.GONE
                fragmentPlayerBinding.menuSong.visibility = View.GONE
                fragmentPlayerBinding.menuAdUrl.visibility = View.GONE
                fragmentPlayerBinding.menuProgramInfo.visibility = View.GONE
            } else {
                // Show program or song related menu items
                fragmentPlayerBinding.menuAdUrl.visibility = View.GONE
                fragmentPlayerBinding.menuEpisodeInfo.visibility = View.GONE

                // Check for valid program name to toggle program info visibility
                val currentProgramName = playerViewModel.currentProgram?.data?.programName
                val hasValidProgramName = !currentProgramName.isNullOrBlank()

                if (hasValidProgramName) {
                    fragmentPlayerBinding.menuArtist.visibility = View.GONE
                    fragmentPlayerBinding.menuSong.visibility = View.GONE
                    fragmentPlayerBinding.menuProgramInfo.visibility = View.VISIBLE
                } else {
                    fragmentPlayerBinding.menuProgramInfo.visibility = View.GONE
                    fragmentPlayerBinding.menuArtist.visibility = View.VISIBLE
                    fragmentPlayerBinding.menuSong.visibility = View.VISIBLE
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
                        val currentTrackId = playerViewModel.currentTrack?.songId ?: "0"
                        // With no current track, the id "0" is looked up. The result only decides
                        // whether the tags are set; which tag is set comes from song.votedbyme,
                        // not from the entry found.
                        activity?.tabBarViewModel?.getLikedSongsList(currentTrackId)
                    } else null

                    if (likedSongsData != null) {
                        // Update UI with the song's like/dislike status
                        when (SongVoteEnum.valueOfEnum(song.votedbyme)) {
                            SongVoteEnum.DISLIKE -> {
                                fragmentPlayerBinding.imgLike.tag = null
                                fragmentPlayerBinding.imgDisLike.tag = SongVoteEnum.DISLIKE
                            }
                            SongVoteEnum.LIKE -> {
                                fragmentPlayerBinding.imgLike.tag = SongVoteEnum.LIKE
                                fragmentPlayerBinding.imgDisLike.tag = null
                            }
                            else -> {
                                fragmentPlayerBinding.imgLike.tag = null
                                fragmentPlayerBinding.imgDisLike.tag = null
                            }
                        }
                    } else {
                        // clearLikeDislikeTags runs on the main thread because this coroutine is
                        // on IO.
                        withContext(Dispatchers.Main) {
                            clearLikeDislikeTags()
                        }
                    }

                    // The track's count, in which the station's list already counts a stored vote.
                    // With no current track the total is null and is passed on as null.
                    val totalUpvotes = playerViewModel.currentTrack?.upvotes

                    withContext(Dispatchers.Main) {
                        updateLikesCount(totalUpvotes)
                    }
                }

                // Update basic song metadata display
                fragmentPlayerBinding.tvArtistTitle.text = song.artistName
                fragmentPlayerBinding.tvSongTitle.text = song.songName
                fragmentPlayerBinding.tvSong.text = song.songName
                fragmentPlayerBinding.tvArtist.text = song.artistName

                // Update "Now Playing" text based on whether it's a program or song
                fragmentPlayerBinding.tvNowPlaying.text =
                    if ((playerViewModel.currentProgram?.data?.programName?.length ?: 0) > 0) {
                        context?.getText(R.string.on_air_now)
                    } else {
                        context?.getText(R.string.playing_now)
                    }

                // Set visibility of like/dislike buttons based on app settings
                if (SettingsDataManager.appData?.featuresSongLikes.equals(
                        FeatureStatus.ENABLED.value)) {
                    // Here visibility follows only the two feature flags, while
                    // updateExpandedPlayerButtons also requires a now-playing URL before it counts
                    // a rating as enabled.
                    fragmentPlayerBinding.imgLike.visibility = View.VISIBLE
                } else {
                    fragmentPlayerBinding.imgLike.visibility = View.GONE
                }

                if (SettingsDataManager.appData?.featuresSongDislikes.equals(
                        FeatureStatus.ENABLED.value)) {
                    fragmentPlayerBinding.imgDisLike.visibility = View.VISIBLE
                } else {
                    fragmentPlayerBinding.imgDisLike.visibility = View.GONE
                }

                // Handle album artwork display
                if (!TextUtils.isEmpty(song.image)) {
                    // Calculate optimal image size based on screen dimensions
                    val screenWidthInPixels = Resources.getSystem().displayMetrics.widthPixels
                    // Example: a 720-pixel-wide display turns "100x100" in the image URL into
                    // "720x720".
                    val imageDimensions = screenWidthInPixels.toString() + "x" + screenWidthInPixels.toString()
                    var optimizedImageUrl = song.image?.replace("100x100", imageDimensions)

                    // Load album artwork using Picasso with no caching for fresh load
                    Picasso.get()
                        .load(optimizedImageUrl)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(fragmentPlayerBinding.imgPlayer)

                    // Update player padding for proper image display
                    fragmentPlayerBinding.imgPlayer.setPadding(ptToPx(4), 0, 0, 0)

                    // Load artwork into the song image
                    Picasso.get()
                        .load(optimizedImageUrl)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(fragmentPlayerBinding.imageSong)

                    // Load the artwork bitmap in the background
                    lifecycleScope.launch(Dispatchers.IO) {
                        // loadSongImage receives the enlarged URL and runs in the lifecycle scope
                        // on IO.
                        loadSongImage(optimizedImageUrl)
                    }
                } else {
                    // Fallback to default logo if no album artwork available
                    Picasso.get()
                        .load(SettingsDataManager.mainData?.logo)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(fragmentPlayerBinding.imgPlayer)

                    fragmentPlayerBinding.imgPlayer.setPadding(ptToPx(4), 0, 0, 0)

                    Picasso.get()
                        .load(SettingsDataManager.mainData?.logo)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(fragmentPlayerBinding.imageSong)

                    // Load the logo bitmap and hand it to the player on the main thread
                    lifecycleScope.launch(Dispatchers.IO) {
                        // The logo bitmap is handed to setBitmapOnPlayer on the main thread only
                        // when the download returns non-null.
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

    /**
     * Redraws the player for a new program, or for none. A program name shows the main station's
     * name and logo; otherwise the player's name and genre are shown. The ratings are then hidden,
     * a programButton image replaces the logo, and the saved stream or the first player finally
     * overrides the titles. Example: program "Morning" with a saved stream named "Jazz" leaves
     * tvSongTitle as "Jazz".
     */
    override fun currentProgramChanged(program: ProgramData?) {
        if (program?.data?.programName != null) {
            fragmentPlayerBinding.menuProgramInfo.visibility = View.VISIBLE
            fragmentPlayerBinding.tvSongTitle.text =
                SettingsDataManager.mainData?.name
            fragmentPlayerBinding.tvSong.text =
                SettingsDataManager.mainData?.name
            fragmentPlayerBinding.tvArtistTitle.text = ""
            fragmentPlayerBinding.tvArtist.text = ""
            if (!TextUtils.isEmpty(SettingsDataManager.mainData?.logo)) {

                Picasso.get().load(SettingsDataManager.mainData?.logo).memoryPolicy(
                    MemoryPolicy.NO_CACHE,
                    MemoryPolicy.NO_STORE
                ).into(fragmentPlayerBinding.imgPlayer)
                fragmentPlayerBinding.imgPlayer.setPadding(
                    ptToPx(4),
                    0,
                    0,
                    0
                )
                Picasso.get().load(SettingsDataManager.mainData?.logo)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(fragmentPlayerBinding.imageSong)
            }
        } else {
            fragmentPlayerBinding.tvArtistTitle.text =
                SettingsDataManager.playerData?.name
            // Without a program, tvSongTitle and tvArtist show the genre, while tvArtistTitle and
            // tvSong show the name.
            fragmentPlayerBinding.tvSongTitle.text =
                SettingsDataManager.playerData?.genre
            fragmentPlayerBinding.tvSong.text =
                SettingsDataManager.playerData?.name
            fragmentPlayerBinding.tvArtist.text =
                SettingsDataManager.playerData?.genre
            if (!TextUtils.isEmpty(SettingsDataManager.playerData?.logo)) {

                Picasso.get().load(SettingsDataManager.playerData?.logo)
                    .memoryPolicy(
                        MemoryPolicy.NO_CACHE,
                        MemoryPolicy.NO_STORE
                    ).into(fragmentPlayerBinding.imgPlayer)
                fragmentPlayerBinding.imgPlayer.setPadding(
                    ptToPx(4),
                    0,
                    0,
                    0
                )
                Picasso.get().load(SettingsDataManager.playerData?.logo)
                    .memoryPolicy(
                        MemoryPolicy.NO_CACHE,
                        MemoryPolicy.NO_STORE
                    ).into(fragmentPlayerBinding.imageSong)

                // Decode the logo off the main thread, then apply it on the main thread
                lifecycleScope.launch(Dispatchers.IO) {
                    // Returning on a null logo exits only this coroutine.
                    val logo = SettingsDataManager.playerData?.logo ?: return@launch
                    val logoBitmap = Util.svgUtil.getBitmapFromURL(logo)
                    withContext(Dispatchers.Main) {
                        applyProgramBitmap(this@PlayerFragment, logoBitmap)
                    }
                }
            }
        }

        // A program change always hides both rating buttons.
        fragmentPlayerBinding.imgLike.visibility = View.GONE
        fragmentPlayerBinding.imgDisLike.visibility = View.GONE
        fragmentPlayerBinding.tvNowPlaying.text =
            if (!playerViewModel.currentProgram?.data?.programName.isNullOrEmpty()) context
                ?.getText(R.string.on_air_now) else context?.getText(R.string.playing_now)
        if (!TextUtils.isEmpty(
                program?.data?.programButton
            )
        ) {
            // Picasso cancels an earlier pending request into the same ImageView, so the
            // programButton image takes over both views from the logo loads above.
            Picasso.get().load(program?.data?.programButton)
                .fit()
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(fragmentPlayerBinding.imgPlayer)
            fragmentPlayerBinding.imgPlayer.setPadding(ptToPx(4), 0, 0, 0)
            Picasso.get().load(program?.data?.programButton)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(fragmentPlayerBinding.imageSong)
        }
        var playerData = PrefsHelper.readString("saved_stream")
        bundle = Bundle()
        // With no saved stream, the first player's name and logo are shown only when more than one
        // player is configured; with exactly one, the titles set above stay.
        if (playerData.isNullOrEmpty()) {
            if (SettingsDataManager.mainData?.players != null &&
                (SettingsDataManager.mainData?.players?.size ?: 0) > 1
            ) {

                if (!TextUtils.isEmpty(
                        SettingsDataManager.mainData
                            ?.players?.firstOrNull()?.logo
                    )
                ) {
                    Picasso.get().load(
                        SettingsDataManager.mainData?.players?.firstOrNull()?.logo
                    ).memoryPolicy(
                        MemoryPolicy.NO_CACHE,
                        MemoryPolicy.NO_STORE
                    ).into(fragmentPlayerBinding.imgPlayer)
                    fragmentPlayerBinding.imgPlayer.setPadding(
                        ptToPx(4),
                        0,
                        0,
                        0
                    )
                    Picasso.get().load(SettingsDataManager.mainData?.players?.firstOrNull()?.logo)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(fragmentPlayerBinding.imageSong)
                }

                fragmentPlayerBinding.tvSong.text =
                    SettingsDataManager.mainData?.players?.firstOrNull()?.name
                fragmentPlayerBinding.tvSongTitle.text =
                    SettingsDataManager.mainData?.players?.firstOrNull()?.name
            }
        } else {
            // The saved stream also replaces players, so the play buttons use it. A JSON "null"
            // gives a null players, which empties the two titles and skips the logo.
            players = Gson().fromJson(playerData, Players::class.java)
            if (!TextUtils.isEmpty(players?.logo)) {
                Picasso.get().load(players?.logo)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(fragmentPlayerBinding.imgPlayer)
                fragmentPlayerBinding.imgPlayer.setPadding(ptToPx(4), 0, 0, 0)
                Picasso.get().load(players?.logo)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(fragmentPlayerBinding.imageSong)
            }
            fragmentPlayerBinding.tvSong.text =
                players?.name
            fragmentPlayerBinding.tvSongTitle.text =
                players?.name
        }
    }

    /**
     * Binds the song observer to the activity if no earlier step did, then redraws the current
     * item. This runs after onViewCreated and before onStart, so the view exists when
     * updateCurrentSongWhenPlays uses it.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        if (playerViewModel.currentSongObserverStatus.value == CurrentSongObserverStatus.NOT_OBSERVING) {
            activity?.let { tabBarActivity ->
                tabBarActivity.tabBarViewModel?.currentSongPlaying?.observe(tabBarActivity, playerViewModel.currentSong)
                playerViewModel.currentSongObserverStatus.postValue(CurrentSongObserverStatus.OBSERVING)
                updateCurrentSongWhenPlays()
            }
        }
        super.onViewStateRestored(savedInstanceState)
    }

    /**
     * Refreshes the likes count on IO and applies it on the main thread. A liked entry for the
     * track goes to UpdateLikesCounterSettingsAction; otherwise UpdateLikesCounterTrackAction
     * runs.
     */
    fun updateLikesCounter() {
        CoroutineScope(Dispatchers.IO).launch {
            // A null song id becomes the string "null", because Kotlin's toString on null returns
            // "null". A null result, or no activity, clears the likes instead.
            activity?.tabBarViewModel?.getLikedSongsList(playerViewModel.currentTrack?.songId.toString())?.let {
                withContext(Dispatchers.Main) { UpdateLikesCounterSettingsAction(it, this@PlayerFragment)() }
            } ?: run {
                withContext(Dispatchers.Main) { UpdateLikesCounterTrackAction(this@PlayerFragment)() }
            }
        }
    }


    /**
     * A cold flow: each collector runs updateRatingButtonsBlock on IO, which waits for
     * updateButtons to finish, and then receives a single Unit. onResume collects it once per
     * resume.
     */
    fun updateRatingButtons(): Flow<Unit> = flow {
        emit(
            updateRatingButtonsBlock()
        )
    }.flowOn(Dispatchers.IO)



    /**
     * Only calls super; the activity-owned song observer is removed in onDestroyView.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Resets the player to the main station: title, logo thumbnails, a blurred copy of the logo as
     * background, and the first player's name as the song line with no artist. The blurred image
     * is decoded on IO and drawn on the main thread once it is ready; a null bitmap leaves the
     * background as it was.
     */
    private fun defaultStationInfo() {
        fragmentPlayerBinding.tvSongTitle.text = SettingsDataManager.getMainData()?.name
        Glide.with(requireContext()).load(SettingsDataManager.getMainData()?.logo)
            .override(150, 150)
            .into(fragmentPlayerBinding.imgPlayer)
        Glide.with(requireContext()).load(SettingsDataManager.getMainData()?.logo)
            .into(fragmentPlayerBinding.imageSong)

        CoroutineScope(Dispatchers.Main).launch {
            val bitmap = withContext(Dispatchers.IO) {
                loadDefaultStationLogo()
            }

            bitmap?.let {
                Blurry.with(requireContext())
                    .from(it)
                    .into(fragmentPlayerBinding.blurryImage)
            }
        }
        fragmentPlayerBinding.tvSong.text =
            SettingsDataManager.getMainData()?.players?.firstOrNull()?.name ?: ""
        fragmentPlayerBinding.tvArtist.text = ""
    }


    /** A stopped stream keeps no song: the bar shows the station again. */
    private fun onResumeStoppedUpdate() = defaultStationInfo()

    /**
     * The playing state redraws the full current item.
     */
    private fun onResumePlayingUpdate() = updateCurrentSongWhenPlays()

    /** A buffering item may be another station or an episode: its buttons follow it. */
    private fun onResumeBufferingUpdate() = updateExpandedPlayerButtons()

    /**
     * Runs after every playback state, so the menu matches the new state.
     */
    private fun onResumeFinalUpdate() = updateMenuItems()

    /** Dims the voted button once the stored vote is read. */
    private suspend fun updateRatingButtonsBlock() = updateButtons().join()

    // Points are mapped to pixels one to one.
    private fun ptToPx(pt: Int): Int {
        // Every caller passes 4, which gives a left padding of 4 pixels.
        return pt * 1
    }


}

/**
 * Builds the per-position callback that audioProgressJob passes to collectLatest. audioProgressJob
 * creates one IntRef per job, so any value kept in it lasts across that job's positions only.
 */
private fun audioProgressCollector(
    prevTime: Ref.IntRef,
    fragment: PlayerFragment
): suspend (Int) -> Unit {
    return { currentPosition ->
                
    }
}
