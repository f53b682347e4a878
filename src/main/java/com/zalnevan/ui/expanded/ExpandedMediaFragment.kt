/*
 * Shows the expanded player as a bottom sheet: it picks which stream to play, wires the transport
 * and menu buttons, and hides menu entries based on stored app settings. onAttach caches the host
 * activity, onCreate reads the preroll ad unit and calls observeSong, onCreateView inflates the
 * binding, and onViewCreated attaches all listeners. The binding exists only from onCreateView
 * onward, so every view access uses safe calls and does nothing when it is null.
 */
package com.zalnevan.ui.expanded

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.support.v4.media.session.PlaybackStateCompat.STATE_NONE
import android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED
import android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING
import android.support.v4.media.session.PlaybackStateCompat.STATE_STOPPED
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.PlayerApp
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.peakradio.R
import com.prefsstore.AppSettingsDataStoreManager
import com.renlelix.common.currentItem
import com.renlelix.common.currentItemLiveData
import com.renlelix.common.currentPlayerId
import com.renlelix.common.databinding.FragmentExpandedMediaBinding
import com.renlelix.common.enums.CategoryTypeEnum
import com.renlelix.common.enums.FeatureStatus
import com.renlelix.common.enums.RatingEnum
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.getBitmapFromURL
import com.renlelix.common.getMediaService
import com.renlelix.common.mediaService
import com.renlelix.common.models.ItemModel
import com.renlelix.common.models.Players
import com.renlelix.common.models.ProgramData
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import com.renlelix.common.repositories.StreamsRepository
import com.renlelix.common.roommodels.LikedSongs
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
import com.zalnevan.ui.player.CurrentSongChangedListener
import com.zalnevan.ui.player.CurrentSongObserverStatus
import com.zalnevan.ui.podcastDetails.PodcastDetailsFragment
import jp.wasabeef.blurry.Blurry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The fragment passes itself as the listener argument to the rating handlers, the voted-song
 * handler and the rating collector.
 *
 * Bottom sheet that shows the expanded media view and receives current-song changes through
 * CurrentSongChangedListener.
 */
class ExpandedMediaFragment : BottomSheetDialogFragment(), CurrentSongChangedListener {

    /**
     * Null until onCreateView inflates it; all listeners and the settings collector reach views
     * through it. Nullable, and every use goes through a safe call, so calls made before the view
     * exists leave the views untouched and a null value silently skips that update.
     */
    var expandedMediaBinding: FragmentExpandedMediaBinding? = null
    /**
     * The cast throws ClassCastException if the host is a non-null activity of another type.
     * If this is null, isPlaying works out to false and the not-playing rules apply.
     */
    @JvmField
    var activity: TabBarActivity? = null
    /**
     * A null view model makes the current track's songName null, so any non-null title counts as
     * a track change in the likes-count checks.
     */
    var expandedViewModel: ExpandedViewModel? = null
    /**
     * Stays null when offline or when no stream is found, in which case the play button shows an
     * error toast instead of toggling. In the "Advertisement" branch with playback state
     * STATE_NONE, a null value makes every isNullOrEmpty check true, so all four skip buttons
     * become GONE there. currentProgramChanged sets it to the stream decoded from the
     * "saved_stream" preference.
     */
    var players: Players? = null
    /**
     * Overwritten on every settings emission collected in onViewCreated, and recomputed from the
     * feature flags by updateExpandedPlayerButtons.
     */
    var ratingLike: RatingEnum? = null
    var ratingDislike: RatingEnum? = null
    /**
     * When true, a play click calls hideMenu before toggling playback.
     */
    private var isMenuShowing = false
    /**
     * When this is non-blank and the app reports no finished preroll, pressing play runs the
     * preroll ad instead of the saved stream.
     */
    var preRollUrl: String? = null
    private var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null
    /**
     * Shared analytics bundle. It is lateinit, so it must be assigned before togglePlayer logs its
     * first event; the stream branch replaces it with a fresh Bundle after logging stream_play,
     * and currentProgramChanged with a fresh empty one on every call.
     */
    private lateinit var bundle: Bundle


    companion object {
        const val TAG = "ExpandedMediaFragment"

        /**
         * Creates the fragment without an arguments bundle; all state comes from currentItem,
         * mediaService, currentSongChanged and the view model when the view is used.
         */
        @JvmStatic
        fun newInstance() = ExpandedMediaFragment()
    }

    override fun onAttach(context: Context) {
        activity = getActivity() as TabBarActivity?
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Created per view; the settings collector in onViewCreated depends on it.
        appSettingsDataStoreManager = AppSettingsDataStoreManager(requireContext())
        // attachToParent is false because the dialog adds the returned root itself.
        expandedMediaBinding = FragmentExpandedMediaBinding.inflate(inflater, container, false)
        return expandedMediaBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bundle = Bundle()

        expandedViewModel = ExpandedViewModel(this)
        // When offline, players keeps whatever value it already had, which is null on the first
        // creation.
        if (Util.svgUtil.isConnected(requireContext())) {
            // A saved stream takes priority over the configured list; if parsing yields null,
            // players is left unchanged.
            val savedStream = PrefsHelper.readString("saved_stream")
            if (!savedStream.isNullOrEmpty()) {
                val savedPlayers: Players? = Gson().fromJson(savedStream, Players::class.java)
                if(savedPlayers!=null){
                    players = savedPlayers
                }
            }else if(SettingsDataManager.mainData?.players.isNullOrEmpty().not()){
                players = SettingsDataManager.mainData?.players?.first()
            }

        }
        expandedMediaBinding?.imgPlay?.setOnClickListener {
            if(isMenuShowing) hideMenu()
            if(players!=null){
                togglePlayer();
            }else{
                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show()
            }
        }
        expandedMediaBinding?.imgDown?.setOnClickListener {
            activity?.hideExpandedMediaFragment()
        }
        // collectLatest cancels handling of an older emission when a newer one arrives; views are
        // only set to GONE here and never shown again by this code.
        lifecycleScope.launch {

            appSettingsDataStoreManager?.getAppSettingsFromDataStore()?.collectLatest { value->
                value?.let {
                    ratingLike = it.ratingLike
                    ratingDislike = it.ratingDislike
                    if(!it.isEnabled){
                        expandedMediaBinding?.menuPlayerSwitch?.visibility= View.GONE
                    }
                    if(it.costInfo.costcenterCreateTrackMarkWpn.isNullOrEmpty()){
                        expandedMediaBinding?.menuAdUrl?.visibility = View.GONE
                    }

                }



            }
        }

        // Each menu item and control passes a fixed code from 1 to 11 to itemClicked.
        expandedMediaBinding?.menuArtist?.setOnClickListener{
            itemClicked(1)
        }
        expandedMediaBinding?.menuSong?.setOnClickListener{
            itemClicked(2)
        }
        expandedMediaBinding?.menuProgramInfo?.setOnClickListener{
            itemClicked(3)
        }
        expandedMediaBinding?.imgLike?.setOnClickListener{
            itemClicked(4)
        }
        expandedMediaBinding?.imgDisLike?.setOnClickListener{
            itemClicked(5)
        }
        expandedMediaBinding?.imgPrevious?.setOnClickListener{
            itemClicked(6)
        }

        expandedMediaBinding?.imgNext?.setOnClickListener{
            itemClicked(7)
        }
        expandedMediaBinding?.imgBack10?.setOnClickListener{
            itemClicked(8)
        }

        expandedMediaBinding?.imgForward10?.setOnClickListener{
            itemClicked(9)
        }
        expandedMediaBinding?.menuEpisodeInfo?.setOnClickListener{
            itemClicked(10)
        }
        expandedMediaBinding?.menuAdUrl?.setOnClickListener{
            itemClicked(11)
        }

        expandedMediaBinding?.tvPlayerTitle?.text = SettingsDataManager.playerData?.name

        // INVISIBLE keeps the menu button's space in the layout, so the header does not shift when
        // no npUrl is set.
        if (SettingsDataManager.playerData?.npUrl.isNullOrEmpty()) {
            expandedMediaBinding?.imgMenu?.visibility = View.INVISIBLE
        } else {
            expandedMediaBinding?.imgMenu?.visibility = View.VISIBLE
        }

        expandedMediaBinding?.imgMenu?.setOnClickListener {
            toggleMenu()
        }

        expandedMediaBinding?.tvArtist?.setOnClickListener {
            // Opens artist details only if the current track exists and has a songId; otherwise
            // null is passed on, and the sheet is hidden either way.
            val artistFragment: ArtistDetailsFragment? =
                if(expandedViewModel?.currentTrack !=null && expandedViewModel?.currentTrack?.songId!=null) ArtistDetailsFragment.newInstance(
                    expandedViewModel?.currentTrack!!
                )
                else null
            activity?.replaceFragment(artistFragment)
            activity?.hideExpandedMediaFragment()
        }

        // The rating button tags are read here without being applied.
        expandedMediaBinding?.imgLike?.tag
        expandedMediaBinding?.imgDisLike?.tag

    }


    /**
     * Runs before onCreateView, so observeSong starts while the binding is still null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        preRollUrl = SettingsDataManager.appData?.adSettingsAdUnits?.radioPreroll
        observeSong()

    }
    /**
     * false shows the play icon and true shows the pause icon, so the button shows the action a
     * click would take.
     */
    private fun togglePlayerButtons(isPlaying: Boolean) {
        if (isPlaying.not()) {
            expandedMediaBinding?.imgPlay?.setImageResource(R.drawable.ic_play)
        } else {
            expandedMediaBinding?.imgPlay?.setImageResource(R.drawable.ic_pause)
        }
    }



    /*
     * A bottom-sheet expanded player that starts or pauses playback, logs play and pause events to
     * Firebase Analytics, and turns numbered menu choices into navigation in the host tab-bar activity
     * or into playback-control actions. Playback state is read from the activity's media service
     * connection. Pausing goes through the media service's player holder. The host activity, binding,
     * view model and players are all nullable and used null-safely. isMenuShowing is kept in step with
     * the menu view's visibility by toggleMenu and hideMenu.
     */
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
                // unchanged. TogglePlayerCoroutine is launched on Dispatchers.IO in a new
                // CoroutineScope rather than lifecycleScope.
                if (preRollUrl!= null && !preRollUrl?.isBlank()!! && !PlayerApp.appInstance.isPrerollDone()){
                    players?.let { player ->
                        SettingsDataManager.appData?.adSettingsAdUnits?.radioPreroll?.let {
                            CoroutineScope(Dispatchers.IO).launch {
                                TogglePlayerCoroutine(it, this@ExpandedMediaFragment, player).run()
                            }
                        }
                    }
                }else{
                    // The icon flips to pause before the stream starts. The URL is read from the
                    // "saved_stream" preference, and TogglePlayerStringCoroutine runs in
                    // lifecycleScope, so that coroutine is cancelled with the fragment's lifecycle.
                    expandedMediaBinding?.imgPlay?.setImageResource(R.drawable.ic_pause)
                    val url = PrefsHelper.readString("saved_stream")
                    bundle = Bundle()

                    lifecycleScope.launch {
                        TogglePlayerStringCoroutine(url, this@ExpandedMediaFragment).run()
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

    /*
     * Drives the expanded now-playing bottom sheet and keeps it in step with playback. In onResume it
     * shows default station info and wires the collapse button. It then attaches observers to the
     * activity's playback state, the tab bar's current and voted song, and the current media item.
     * Each observer is bound to viewLifecycleOwner, so it stops when the view goes. Playback state
     * sets button enablement, song observation and the now-playing label. Song changes pick a rating
     * handler from the like/dislike feature flags and the bookmark setting. Shared state lives in the
     * nullable fields, the global currentItem and SettingsDataManager.
     */
    override fun onResume() {
        // Runs before any observer is attached, so the sheet has station info before the first
        // playback state arrives.
        defaultStationInfo()

        //region When click on imgDown
        expandedMediaBinding?.imgDown?.setOnClickListener {
            activity?.hideExpandedMediaFragment()
        }
        //endregion

        //region Update player button
        activity?.mediaServiceConnection?.playbackState?.observe(viewLifecycleOwner) {
            // Only these four states have branches. Any other state skips the when and only
            // reaches the delayedMenuUpdate launch below.
            when (it.state) {
                STATE_NONE -> {
                    updateRatingStatus()
                    updateExpandedPlayerButtons()
                    togglePlayerButtons(false)
                    observeSong()
                }

                STATE_STOPPED -> {
                    togglePlayerButtons(false)
                    updateRatingStatus()
                    updateExpandedPlayerButtons()

                    observeSong()
                    // Restoring ratings runs in lifecycleScope, so it is cancelled if the fragment
                    // is destroyed first.
                    lifecycleScope.launch {
                        updateButtons()
                    }

                }

                STATE_PAUSED -> {
                    togglePlayerButtons(false)

                    // equals on a null appData field yields false, so a missing config changes
                    // neither icon. The like icon alone is shown when likes are enabled and
                    // dislikes are disabled. In every other case visibility is left unchanged
                    // here.
                    if (SettingsDataManager.appData?.featuresSongLikes.equals(
                            FeatureStatus.ENABLED.value
                        ) && SettingsDataManager.appData?.featuresSongDislikes.equals(FeatureStatus.ENABLED.value)
                    ) {
                        expandedMediaBinding?.imgLike?.visibility = View.VISIBLE
                        expandedMediaBinding?.imgDisLike?.visibility = View.VISIBLE
                    } else if (SettingsDataManager.appData?.featuresSongLikes.equals(FeatureStatus.ENABLED.value)
                        && SettingsDataManager.appData?.featuresSongDislikes.equals(FeatureStatus.DISABLED.value)
                    ) {
                        expandedMediaBinding?.imgLike?.visibility = View.VISIBLE


                    }
                    // Episode items skip the button update and song observation while paused.
                    if (currentItem.description.mediaId != "Episode Details") {
                        updateExpandedPlayerButtons()
                        observeSong()

                    }
                }

                STATE_PLAYING -> {
                    updateCurrentSongWhenPlays()

                    // A null playerData keeps the previous players value.
                    SettingsDataManager.playerData?.let {
                        players = it
                    }

                    if (currentItem.description.mediaId == "Episode Details") {
                        notObserveSong()
                        expandedMediaBinding?.tvNowPlaying?.text =
                            context?.getString(R.string.playing_now)
                    } else {
                        // A non-empty program name gives the on-air text. A null view model,
                        // program or name, or an empty name, gives the playing-now text.
                        expandedMediaBinding?.tvNowPlaying?.text =
                            if (!expandedViewModel?.currentProgram?.data?.programName.isNullOrEmpty()) {
                                // if exists show on air
                                context?.getString(R.string.on_air_now)
                            } else {
                                context?.getString(R.string.playing_now)
                            }
                    }

                }
            }

            // Runs after every emission, including states with no branch above.
            CoroutineScope(Dispatchers.Main).launch {
                delayedMenuUpdate()
            }
        }
        //endregion

        //region Get current playing track

        updateRatingStatus()

        activity?.tabBarViewModel?.currentSongPlaying?.observe(viewLifecycleOwner) {
            // Ratings are recomputed only when the view model's track name equals the displayed
            // song text and the item is not an episode. Otherwise only updateRatingStatus at the
            // end runs.
            if ((expandedViewModel?.currentTrack?.songName == (
                        expandedMediaBinding?.tvSong?.text.toString()) &&
                        currentItem.description.mediaId != "Episode Details")) {
                // Branches are tried in order and the first match wins. With likes and dislikes
                // both ENABLED on a non-COMMERCIAL item, loadLikes runs. With likes ENABLED,
                // dislikes DISABLED and bookmark "false", likedSongLookup is reached only if the
                // title check in the bookmark-false branch fails.
                if (SettingsDataManager.appData?.featuresSongLikes.equals(FeatureStatus.ENABLED.value)
                    && SettingsDataManager.appData?.featuresSongDislikes.equals(FeatureStatus.ENABLED.value)
                    && currentItem.getString("com.socastappv2.common.METADATA_KEY_CATEGORY") != "COMMERCIAL"
                ) {
                    // Each handler runs on the IO dispatcher and gets the emitted song and this
                    // fragment.
                    CoroutineScope(Dispatchers.IO).launch {
                        loadLikes(it)
                    }
                } else if (SettingsDataManager.appData?.featuresSongDislikes.equals(FeatureStatus.DISABLED.value)
                    && activity?.getString(R.string.enabledBookmark) == "false"
                    && currentItem.getString("com.socastappv2.common.METADATA_KEY_CATEGORY") != "COMMERCIAL"
                    && currentItem.description.title == expandedMediaBinding?.tvSong?.text
                ) {
                    CoroutineScope(Dispatchers.IO).launch {
                        loadLikedSongs(it)
                    }
                } else if (SettingsDataManager.appData?.featuresSongDislikes.equals(FeatureStatus.DISABLED.value)
                    && activity?.getString(R.string.enabledBookmark) == "true"
                    && currentItem.getString("com.socastappv2.common.METADATA_KEY_CATEGORY") != "COMMERCIAL"
                ) {
                    CoroutineScope(Dispatchers.IO).launch {
                        updateLikeButtons(it)
                    }
                } else if (SettingsDataManager.appData?.featuresSongLikes.equals(
                        FeatureStatus.DISABLED.value
                    ) &&
                    SettingsDataManager.appData?.featuresSongDislikes.equals(FeatureStatus.ENABLED.value)
                    && currentItem.getString("com.socastappv2.common.METADATA_KEY_CATEGORY") != "COMMERCIAL"
                ) {
                    CoroutineScope(Dispatchers.IO).launch {
                        likedSongVoteRefresh(it)
                    }
                } else if (SettingsDataManager.appData?.featuresSongLikes.equals(FeatureStatus.ENABLED.value)
                    && SettingsDataManager.appData?.featuresSongDislikes.equals(FeatureStatus.DISABLED.value)
                    && currentItem.getString("com.socastappv2.common.METADATA_KEY_CATEGORY") != "COMMERCIAL"
                ) {
                    CoroutineScope(Dispatchers.IO).launch {
                        likedSongLookup(it)
                    }
                } else {
                    // Reached for COMMERCIAL items and any unmatched flag combination. It clears
                    // the count and hides both rating icons.
                    expandedMediaBinding?.tvLikesCount?.text = ""
                    expandedMediaBinding?.imgLike?.visibility = View.GONE
                    expandedMediaBinding?.imgDisLike?.visibility = View.GONE
                }
            }
            // Runs after every emission, whatever branch was taken.
            updateRatingStatus()
        }

        CoroutineScope(Dispatchers.Main).launch {
            // viewLifecycleOwner throws when the fragment has no view, so the launch returns early
            // instead of observing.
            if (view == null) return@launch
            activity?.tabBarViewModel?.votedSong?.observe(viewLifecycleOwner) {
                LikedSongsUpdater(this@ExpandedMediaFragment, this)(it)
            }
        }

        //endregion

        currentItemLiveData.observe(viewLifecycleOwner) {
            // Comparing the displayed title with the new item's title means repeated emissions of
            // the same item do not refresh the song.
            if (expandedMediaBinding?.tvSong?.text != it.description.title) {
                updateCurrentSongWhenPlays()
            }
        }

        //region Update rating buttons
        lifecycleScope.launch {
            // The collector is built around this fragment. The flow is collected until
            // lifecycleScope is cancelled on destroy.
            updateRatingButtons().collect(ResumeStatusCollector(this@ExpandedMediaFragment))
        }
        //endregion

        super.onResume()
    }

    /*
     * Shows a bottom sheet for the playing track and keeps its like and dislike images in step with
     * the stored vote. On a background coroutine it looks up a song record through the media service's
     * player holder by the view model's current track id. It compares that record's name with the
     * title on screen, and only then sets the two image alphas from the vote and the two rating
     * settings.
     */
    // Refreshes the like and dislike buttons to match the vote of the song that is playing.
    fun updateButtons() = CoroutineScope(Dispatchers.IO).launch {
        // With no current track the lookup gets an empty id; a null service or holder makes song
        // null.
        val song = mediaService?.playerHolder?.findLikedSong(
            expandedViewModel?.currentTrack?.songId ?: ""
        )

        // Nothing changes unless the name matches the shown title; if both are null, the branch
        // still runs and votedbyme becomes 0.
        if (song?.songName == expandedMediaBinding?.tvSong?.text) {
            val votedbyme = song?.votedbyme ?: 0
            if (votedbyme == SongVoteEnum.LIKE.index) {
                // For a like vote with only dislike disabled, like dims to 0.25 and dislike goes
                // to 1; with both enabled it is the reverse; with like disabled nothing changes.
                if (ratingLike != RatingEnum.LIKEISDISABLED && ratingDislike == RatingEnum.DISLIKEISDISABLED) {
                    // Each alpha is written only when it differs, so repeated calls in the same
                    // state leave the views alone.
                    if (expandedMediaBinding?.imgLike?.alpha != 0.25f)
                        expandedMediaBinding?.imgLike?.alpha = 0.25f
                    if (expandedMediaBinding?.imgDisLike?.alpha != 1f)
                        expandedMediaBinding?.imgDisLike?.alpha = 1f
                } else if (ratingLike != RatingEnum.LIKEISDISABLED && ratingDislike != RatingEnum.DISLIKEISDISABLED) {
                    if (expandedMediaBinding?.imgLike?.alpha != 1f)
                        expandedMediaBinding?.imgLike?.alpha = 1f
                    if (expandedMediaBinding?.imgDisLike?.alpha != 0.25f)
                        expandedMediaBinding?.imgDisLike?.alpha = 0.25f
                }
            } else if (votedbyme == SongVoteEnum.DISLIKE.index) {
                // For a dislike vote with only like disabled, like goes to 1 and dislike to 0.25;
                // with both enabled, like 0.25 and dislike 1.
                if (ratingLike == RatingEnum.LIKEISDISABLED && ratingDislike != RatingEnum.DISLIKEISDISABLED) {
                    if (expandedMediaBinding?.imgLike?.alpha != 1f)
                        expandedMediaBinding?.imgLike?.alpha = 1f
                    if (expandedMediaBinding?.imgDisLike?.alpha != 0.25f)
                        expandedMediaBinding?.imgDisLike?.alpha = 0.25f
                } else if (ratingLike != RatingEnum.LIKEISDISABLED && ratingDislike != RatingEnum.DISLIKEISDISABLED) {
                    if (expandedMediaBinding?.imgLike?.alpha != 0.25f)
                        expandedMediaBinding?.imgLike?.alpha = 0.25f
                    if (expandedMediaBinding?.imgDisLike?.alpha != 1f)
                        expandedMediaBinding?.imgDisLike?.alpha = 1f
                }
            } else {
                // Any value other than the two vote indexes shows both buttons at full opacity.
                if (expandedMediaBinding?.imgLike?.alpha != 1f)
                    expandedMediaBinding?.imgLike?.alpha = 1f
                if (expandedMediaBinding?.imgDisLike?.alpha != 1f)
                    expandedMediaBinding?.imgDisLike?.alpha = 1f
            }
        }
    }

    /*
     * Renders the controls of an expanded media player shown as a bottom sheet, driven by one method
     * that reads global playback and settings state. updateExpandedPlayerButtons first works out
     * ratingLike and ratingDislike from feature flags, the current player's npUrl and a string
     * resource, and sets the like/dislike icons. It then branches on the current media item's id to
     * show or hide the skip, like, dislike, song and likes-count views. The ratings must be assigned
     * before the visibility branches run, because the "Radio Details" branch reads them. The "Radio
     * Details" branch also tells PlayerService which station is playing.
     */
    // Works out the like/dislike ratings for the current player and shows or hides
    // the expanded player's controls depending on the kind of media being played.
    private fun updateExpandedPlayerButtons() {
        // Master switch for likes: when song likes are not ENABLED, ratingLike is LIKEISDISABLED
        // whatever the player offers.
        val isSongLikesEnabled =
            SettingsDataManager.appData?.featuresSongLikes == FeatureStatus.ENABLED.value
        // Example: likes enabled, dislikes DISABLED, the enabledBookmark resource reads "true",
        // and the current player has a non-empty npUrl gives LIKEISBOOKMARK. The same settings
        // with dislikes enabled give LIKEISTHUMBSUP.
        ratingLike = if (isSongLikesEnabled) {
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
        val isSongDislikesEnabled =
            SettingsDataManager.appData?.featuresSongDislikes == FeatureStatus.ENABLED.value
        ratingDislike = if (isSongDislikesEnabled) {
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
                    currentPlayerId.value?.let { playerId ->
                        SettingsDataManager.mainData?.players?.firstOrNull { player ->
                            player.id == playerId.toInt()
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

    /*
     * A bottom-sheet fragment that toggles the current song's like or dislike vote. It works out the
     * vote from either the stored liked-song record or the tags on the two vote image views. Vote
     * changes go to StreamsRepository and then to the media service's currentSongRepository as
     * adjusted counts, and updateRatingStatus is then called on the main thread. Repository work runs
     * in IO coroutines that are started and not awaited, so the method returns before they finish.
     */
    /**
     * Flips the current vote. It either toggles the like from the stored record, or picks a branch
     * from the view tags.
     */
    private fun updateLikeButton() {

        // The shown track is out of date and playback is not paused: toggle the like of the current cart id directly
        if (expandedViewModel?.currentTrack?.songName != currentItem.description.title && mediaService?.playerHolder?.player?.isPlaying != false) {
            // Repository work is done off the main thread; the return below runs at once, without
            // waiting for it.
            CoroutineScope(Dispatchers.IO).async {
                currentItem.getString("com.socastappv2.common.METADATA_KEY_CART_ID")
                    ?.let { cartId ->
                        mediaService?.currentSongRepository?.getLikedSongs()
                            ?.firstOrNull { it.cartId == cartId }
                            ?.run {
                                // Only LIKE counts as liked; any other vote value is treated as
                                // not liked, so it becomes a like. For example, upvotes 5 with
                                // LIKE gives 4 with votedBy NONE, while upvotes 5 with NONE gives
                                // 6 with votedBy LIKE.
                                when (SongVoteEnum.valueOfEnum(votedbyme)) {
                                    SongVoteEnum.LIKE -> {
                                        StreamsRepository().songUnlike(this)
                                        mediaService?.currentSongRepository?.updateLikedSong(
                                            songId = songId,
                                            upvotes = upvotes - 1,
                                            votedbyme = SongVoteEnum.NONE.index
                                        )
                                        // The status refresh is moved to the main dispatcher after
                                        // the stored counts change.
                                        withContext(Dispatchers.Main) {
                                            updateRatingStatus()
                                        }
                                    }

                                    else -> {

                                        StreamsRepository().songLike(this)
                                        mediaService?.currentSongRepository?.updateLikedSong(
                                            songId = songId,
                                            upvotes = upvotes + 1,
                                            votedbyme = SongVoteEnum.LIKE.index
                                        )
                                        withContext(Dispatchers.Main) {
                                            updateRatingStatus()
                                        }

                                    }
                                }
                            } ?: run {
                            // When no liked-song record exists for the cart id, the id is handed
                            // to the view model's toggleCartIdLike.
                            this@ExpandedMediaFragment.expandedViewModel?.toggleCartIdLike(
                                cartId
                            )
                            updateRatingStatus()
                        }
                    }
            }
            return
        }

        lifecycleScope.launch {
            when {
                // Both tags null means no vote is shown. The like tag is set and a thumbs-up
                // rating is sent through the media service's callbackCompat.
                expandedMediaBinding?.imgLike?.tag == null && expandedMediaBinding?.imgDisLike?.tag == null -> {
                    expandedMediaBinding?.imgLike?.tag = SongVoteEnum.LIKE
                    expandedMediaBinding?.imgDisLike?.tag = null

                    mediaService?.callbackCompat?.onSetRating(RatingCompat.newThumbRating(true))

                    // With dislike enabled, dislike is dimmed and like is shown at full alpha;
                    // with dislike disabled, like is set to 0.25 instead.
                    if (ratingDislike != RatingEnum.DISLIKEISDISABLED){
                        expandedMediaBinding?.imgDisLike?.setAlpha(0.25f)
                        expandedMediaBinding?.imgLike?.setAlpha(1f)
                    }else{
                        expandedMediaBinding?.imgLike?.setAlpha(0.25f)
                    }
                }
                // A visible dislike is withdrawn: downvotes drops by one and votedbyme becomes
                // NONE. The like is not added.
                expandedMediaBinding?.imgLike?.tag == null && expandedMediaBinding?.imgDisLike?.tag == SongVoteEnum.DISLIKE ->
                    CoroutineScope(Dispatchers.IO).launch {
                        currentItem.getString("com.socastappv2.common.METADATA_KEY_CART_ID")
                            ?.let { cartId ->
                                mediaService?.currentSongRepository?.getLikedSongs()
                                    ?.firstOrNull { it.cartId == cartId && (cartId.isNotEmpty() || it.songId == expandedViewModel?.currentTrack?.songId) }
                                    ?.run {


                                        StreamsRepository().songUnpushdislike(this)

                                        mediaService?.currentSongRepository?.musicDao?.updateLikedSongDownvotes(
                                            songId = songId,
                                            downvotes = this.downvotes - 1,
                                            votedbyme = SongVoteEnum.NONE.index,
                                        )

                                        withContext(Dispatchers.Main) {
                                            updateRatingStatus()
                                        }


                                    }


                            }

                    }
                else -> {
                    // Any other tag state, such as the like tag already set, withdraws the like:
                    // upvotes drops by one and votedBy becomes NONE.
                    CoroutineScope(Dispatchers.IO).launch {
                        currentItem.getString("com.socastappv2.common.METADATA_KEY_CART_ID")
                            ?.let { cartId ->
                                mediaService?.currentSongRepository?.getLikedSongs()
                                    ?.firstOrNull { it.cartId == cartId && (cartId.isNotEmpty() || it.songId == expandedViewModel?.currentTrack?.songId) }
                                    ?.run {


                                        StreamsRepository().songUnlike(this)

                                        mediaService?.currentSongRepository?.updateLikedSong(
                                            songId = songId,
                                            upvotes = this.upvotes - 1,
                                            votedbyme = SongVoteEnum.NONE.index,
                                        )

                                        withContext(Dispatchers.Main) {
                                            updateRatingStatus()
                                        }


                                    }


                            }

                    }

                }
            }
        }


        // Runs as soon as the coroutine above has been started, so it may see the record from
        // before the repository updates.
        updateLikesCounter()

    }

    /*
     * Shows the currently playing item as an expanded bottom sheet and lets the listener vote on it.
     * Each button-update wrapper launches its matching body function on the fragment's lifecycle
     * scope. The dislike toggle keeps its vote state in the tag of the like and dislike images, then
     * either hands off to IO-dispatched helpers or sends a thumb rating through the media service
     * callback. updateCurrentSongWhenPlays clears that vote state and fills the title, artist and
     * artwork. It then fetches a bitmap off the main thread and applies it back on the main thread.
     */
    //region normal updates
    private fun updatePreviousButton(){
        // Launching on lifecycleScope ties the body to the fragment's lifecycle, so it is
        // cancelled once that lifecycle is destroyed.
        lifecycleScope.launch {
            skipPreviousRoutine()
        }
    }

    private fun updateNextButton(){
        lifecycleScope.launch{
            skipNextRoutine()
        }
    }

    private fun updateBack10Button(){
        lifecycleScope.launch {
            Back10ButtonRewinder().run()
        }
    }

    private fun updateForward10Button(){
        lifecycleScope.launch{
            fastForward10()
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
                                removeCurrentLikedSong(this@ExpandedMediaFragment)
                            }
                        }
                        else{
                            expandedMediaBinding?.imgLike?.tag = null
                            expandedMediaBinding?.imgDisLike?.tag = null
                            withContext(Dispatchers.IO){
                                clearDislikedSong(this@ExpandedMediaFragment)
                            }
                        }
                    }
                    else{
                        expandedMediaBinding?.imgLike?.tag = null
                        expandedMediaBinding?.imgDisLike?.tag = null
                        withContext(Dispatchers.IO){
                            clearDislikedSong(this@ExpandedMediaFragment)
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
        if (currentItem.description.title == expandedViewModel?.currentTrack?.songName) updateLikesCounter()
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
            val albumArtUrl = currentItem.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI).replace("100x100", size)
            // The override makes Glide decode at 256x256, whatever size the URL asks for.
            Glide.with(requireContext())
                .load(albumArtUrl)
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
                    BlurBitmapUpdater(bitmap, this@ExpandedMediaFragment).run()
                }
            } else {
                // This fallback uses the player service's station logo and is applied only when
                // the bitmap decodes as non-null.
                if (!PlayerService.playerServiceInstance.playStation?.logo.isNullOrEmpty()) {
                    val bitmap =
                        Util.svgUtil.getBitmapFromURL(PlayerService.playerServiceInstance.playStation?.logo)
                    if (bitmap != null) {
                        withContext(Dispatchers.Main) {
                            blurCurrentSong(this@ExpandedMediaFragment, bitmap)
                        }
                    }
                }
            }
        }

        // The menu is compared against the first entry of the tab bar's song list.
        val firstSong = activity?.tabBarViewModel?.currentSongsList?.value?.firstOrNull()

        // Any null link in this chain counts as not playing.
        togglePlayerButtons(mediaService?.playerHolder?.player?.isPlaying == true)
        // The menu icon shows only when that first song's name matches the displayed title.
        if(firstSong?.songName != expandedMediaBinding?.tvSong?.text) {
            expandedMediaBinding?.imgMenu?.visibility = View.INVISIBLE
        }
        else{
            expandedMediaBinding?.imgMenu?.visibility = View.VISIBLE
        }
    }

    /*
     * Backs a bottom-sheet media view that rates the current track and opens details of the last
     * played episode. Rating work starts on an IO coroutine, hops to the main thread to read a rating
     * flag, picks an id, queries the tab bar view model, then returns to the main thread to rate or
     * report unavailability. Episode info is read from stored preferences, parsed with Gson and shown
     * on the main thread.
     */
    fun updateRatingStatus() {
        CoroutineScope(Dispatchers.IO).launch {
            // The Boolean from isPlayerNotPlaying is read on the main thread; when true it
            // alone sends control into the song-id branch, whatever the metadata checks give.
            val isNotPlaying = withContext(Dispatchers.Main) {
                isPlayerNotPlaying()
            }
            // Rate by the playing song's id, otherwise by the current item's cart id
            if (currentItem.getString(
                    "com.socastappv2.common.METADATA_KEY_CATEGORY") != "COMMERCIAL" && currentItem.description.title == expandedViewModel?.currentTrack?.songName || isNotPlaying) {
                val songId =
                    activity?.tabBarViewModel?.currentSongPlaying?.value?.songId
                // With no playing song id, updateCurrentTrackButtonStatus runs on the main thread instead of
                // any rating.
                songId?.let {
                    activity?.tabBarViewModel?.getLikedSongsList(it)?.let { likedSong ->
                        withContext(Dispatchers.Main) {
                            updateLikeButtonStatus(likedSong)
                        }
                    } ?: run {
                        CoroutineScope(Dispatchers.Main).launch {
                            resetRatingButtons()
                        }
                    }
                } ?: run {
                    withContext(Dispatchers.Main) {
                        updateCurrentTrackButtonStatus()
                    }
                }
            } else {
                // If the current item has no cart id, this branch does nothing.
                currentItem.getString("com.socastappv2.common.METADATA_KEY_CART_ID")?.let { cartId ->
                    activity?.tabBarViewModel?.getLikedSongsList(cartId)?.let {
                        withContext(Dispatchers.Main) {
                            updateLikeButtonStatus(it)
                        }
                    } ?: run {
                        CoroutineScope(Dispatchers.Main).launch {
                            resetRatingButtons()
                        }
                    }
                }
            }
        }

    }

    override fun onDestroyView() {
        expandedMediaBinding?.unbind()
        // Song observation stops here, before the superclass tears the view down.
        notObserveSong()
        super.onDestroyView()
    }

    fun showEpisodeInfo() {
        val podcastDetailsFragment = PodcastDetailsFragment()
        val bundle = Bundle()
        CoroutineScope(Dispatchers.IO).launch {
            val lastEpisode =
                UserPreferencesDataStoreManager(requireContext()).getLastEpisodePlayed()
            // The stored JSON string becomes an ItemModel, which is handed with a fresh bundle and
            // details fragment to EpisodeInfoNavigator.
            val model = Gson().fromJson(lastEpisode, ItemModel::class.java)
            withContext(Dispatchers.Main) {
                EpisodeInfoNavigator(bundle, model, podcastDetailsFragment, this@ExpandedMediaFragment).navigate()
            }
        }
    }

    /*
     * A bottom sheet that shows or hides its menu rows (ad link, episode info, program info, artist
     * and song) to match the media the hosting TabBarActivity is playing. updateMenuItems reads four
     * inputs: the playback state from the activity's media service connection, the media ID of
     * currentItem, the program name in ExpandedViewModel, and the playlist feature flag in
     * SettingsDataManager. It sets each row's visibility from them and reads no row's earlier state.
     * All three fields are nullable and reached through safe calls, so a null binding makes the method
     * change nothing.
     */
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
            // The media ID is matched against fixed strings. Any other ID, including null, falls
            // to the else branch.
            when (currentItem.description.mediaId) {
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

    /*
     * Shows the current song in an expandable bottom sheet and keeps its like/dislike buttons, upvote
     * count, labels and cover art in step with the player. When the song changes, the player state is
     * checked first. While playback is stopped, the labels, feature-gated vote buttons and artwork are
     * rebuilt and the stored vote is looked up off the main thread. While it plays, only the vote
     * button tags are reset from the stored liked-song record. View work that must run on the main
     * thread is handed back through withContext(Dispatchers.Main).
     */
    // While the player is stopped, refreshes the vote buttons, the upvote count, the song and
    // artist labels, the now-playing caption and the cover image; otherwise only the vote buttons.
    override fun currentSongChanged(song: Music) {

        // If the service, holder or player is null, this compares null with false, which is false,
        // so the playing branch below runs instead.
        if (getMediaService()?.playerHolder?.player?.isPlaying == false) {

            CoroutineScope(Dispatchers.IO).launch {
                val likedSong:LikedSongs?
                likedSong = if (activity!=null){
                    // A missing track or song id falls back to the id "0" for the liked-songs
                    // lookup.
                    activity?.tabBarViewModel?.getLikedSongsList(expandedViewModel?.currentTrack?.songId ?: "0")
                }else{
                    null
                }
                if (likedSong!=null){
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
                        clearLikeDislikeTags()
                    }
                }
                // The station's list already counts a stored vote for the current track.
                val upvotes = expandedViewModel?.currentTrack?.upvotes
                // If currentTrack is null, null is passed on as the count.
                withContext(Dispatchers.Main){
                    updateLikesCount(upvotes)
                }
            }

            expandedMediaBinding?.tvSong?.setText(song.songName)
            expandedMediaBinding?.tvArtist?.setText(song.artistName)
            // A program name of length one or more gives the on-air caption, while a null or empty
            // name counts as length 0 and gives the playing-now caption.
            expandedMediaBinding?.tvNowPlaying?.setText(
                if ((expandedViewModel?.currentProgram?.data?.programName?.length ?: 0) > 0) context?.getText(R.string.on_air_now) else context?.getText(
                    R.string.playing_now
                )
            )

            // A null app-data object or flag never equals the enabled value, so the button is
            // hidden.
            if (SettingsDataManager.appData?.featuresSongLikes.equals(FeatureStatus.ENABLED.value)){
                expandedMediaBinding?.imgLike?.visibility = View.VISIBLE
            }else{
                expandedMediaBinding?.imgLike?.visibility = View.GONE
            }

            if (SettingsDataManager.appData?.featuresSongDislikes.equals(FeatureStatus.ENABLED.value)){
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
                    updateSongImages(imageUrl)
                }
            } else {
                lifecycleScope.launch(Dispatchers.IO) {
                    var bitmap = getBitmapFromURL(SettingsDataManager.getMainData()?.logo)
                    // A failed logo download changes nothing, so whatever image was shown before
                    // stays.
                    if (bitmap != null) {
                        withContext(Dispatchers.Main) {
                            blurAndLoadStationImage(bitmap)
                        }
                    }
                }
            }
        } else {
            // While playing, only the vote tags are updated. The labels, caption, visibility and
            // artwork keep their last values.
            lifecycleScope.launch(Dispatchers.IO) {
                val likedSong:LikedSongs?
                likedSong = if (activity!=null){
                    activity?.tabBarViewModel?.getLikedSongsList(expandedViewModel?.currentTrack?.songId ?: "0")
                }else{
                    null
                }
               if (likedSong==null){
                   withContext(Dispatchers.Main){
                       clearLikeDislikeTags()
                   }
               }else{
                    // Here the tags come from the stored record's votedbyme, so a saved vote
                    // decides which button is marked.
                    when(SongVoteEnum.valueOfEnum(likedSong.votedbyme)){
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

    /*
     * Bottom-sheet screen that shows the playing program or station: currentProgramChanged fills the
     * title, subtitle, artwork and "now playing" label from the program passed in, and falls back to
     * SettingsDataManager player data when the program has no name. After that, a saved stream or the
     * first configured player can override the title and artwork. onStart opens the sheet full-size
     * and locks it open. updateLikesCounter reads the like count off the main thread and posts it back
     * to the counter view.
     */
    /**
     * Later steps overwrite earlier ones, so the order of the blocks below decides what is finally
     * shown.
     */
    override fun currentProgramChanged(program: ProgramData?) {
        if (program?.data?.programName != null) {
            expandedMediaBinding?.menuProgramInfo?.visibility = View.VISIBLE
            expandedMediaBinding?.tvSong?.text = program.data?.programName
            // Shows the program's time range as "start - end", for example "06:00 - 10:00".
            expandedMediaBinding?.tvArtist?.text = "${program.data?.startTime} - ${
                program.data?.endTime
            }"

        } else {
            expandedMediaBinding?.tvSong?.text = SettingsDataManager.playerData?.name
            expandedMediaBinding?.tvArtist?.text = SettingsDataManager.playerData?.genre
            if (!SettingsDataManager.playerData?.logo.isNullOrEmpty()) {
                // NO_CACHE and NO_STORE skip Picasso's memory cache on both read and write, so a
                // changed image behind the same URL is fetched again.
                Picasso.get().load(SettingsDataManager.playerData?.logo)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(expandedMediaBinding?.imageSong)

                // Fetches the logo as a bitmap on the IO dispatcher. If that fetch yields null,
                // the bundled drawable replaces the logo loaded just above.
                lifecycleScope.launch(Dispatchers.IO) {
                    SettingsDataManager.playerData?.logo?.let { url ->
                        val bitmap: Bitmap? = Util.svgUtil.getBitmapFromURL(url)
                        // Image views may only be touched on the main thread, and the binding may
                        // have been cleared meanwhile, hence the null-safe let.
                        withContext(Dispatchers.Main) {
                            expandedMediaBinding?.imageSong?.let { imageSong ->
                                if (bitmap != null) {
                                    Picasso.get()
                                        .load(SettingsDataManager.playerData?.logo)
                                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                        .into(imageSong)
                                } else {
                                    Picasso.get()
                                        .load(R.drawable.logo_peak_radio)
                                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                        .into(imageSong)
                                }
                            }
                        }
                    }
                }
            }

        }

        expandedMediaBinding?.imgLike?.visibility = View.GONE
        expandedMediaBinding?.imgDisLike?.visibility = View.GONE
        // The label follows the view model's current program, not the program argument, so the two
        // can disagree.
        expandedMediaBinding?.tvNowPlaying?.text =
            if (expandedViewModel?.currentProgram?.data?.programName?.isNotEmpty() == true) {
                //If program is present
                context?.getText(R.string.on_air_now)
            } else {
                context?.getText(R.string.playing_now)
            }

        if (!program?.data?.programButton.isNullOrEmpty()) {
            Picasso.get().load(program?.data?.programButton)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(expandedMediaBinding?.imageSong)

            // Loads the program button a second time, now with the bundled logo as the error image
            // in case the URL fails.
            lifecycleScope.launch(Dispatchers.IO) {
                val programButton = program?.data?.programButton
                withContext(Dispatchers.Main) {
                    expandedMediaBinding?.imageSong?.let { imageSong ->
                        Picasso.get().load(programButton)
                            .error(R.drawable.logo_peak_radio)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .into(imageSong)
                    }
                }
            }
        }

        val playersString = PrefsHelper.readString("saved_stream")
        bundle = Bundle()
        // Keeps the live title when no stream is saved or the current item has a title. Otherwise
        // the saved stream supplies the artwork and name.
        if (playersString.isNullOrEmpty() || !currentItem.description.title.isNullOrEmpty()) {
            // Only a list of two or more players changes anything. With exactly one player, the
            // title and image set earlier stay as they are.
            if (SettingsDataManager.mainData?.players != null && (SettingsDataManager.mainData?.players?.size
                    ?: 0) > 1
            ) {
                if (!SettingsDataManager.mainData?.players?.firstOrNull()?.logo.isNullOrEmpty()) {
                    Picasso.get().load(SettingsDataManager.mainData?.players?.firstOrNull()?.logo)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(expandedMediaBinding?.imageSong)
                }
                expandedMediaBinding?.tvSong?.text =
                    SettingsDataManager.mainData?.players?.firstOrNull()?.name
            }
        } else {
            // Gson maps the stored JSON back into a Players object.
            players = Gson().fromJson(playersString, Players::class.java)
            if (!players?.logo.isNullOrEmpty()) {
                Picasso.get().load(players?.logo)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(expandedMediaBinding?.imageSong)
            }
            expandedMediaBinding?.tvSong?.text = players?.name
        }
    }

    /**
     * Calls observeSong and then updateCurrentSongWhenPlays before the superclass restores view
     * state.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        observeSong()
        updateCurrentSongWhenPlays()
        super.onViewStateRestored(savedInstanceState)
    }


    fun updateLikesCounter() {
        // Runs in a standalone IO scope, so this work is not cancelled with the fragment's
        // lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            val likedSong =
                activity?.tabBarViewModel?.getLikedSongsList(expandedViewModel?.currentTrack?.songId.toString())
            // A null result clears the counter instead of showing a count.
            if (likedSong != null) {
                withContext(Dispatchers.Main) {
                    updateLikesCounterRoutine(likedSong, this@ExpandedMediaFragment)
                }
            } else {
                withContext(Dispatchers.Main) {
                    updateLikesCounterTrackRoutine() }
            }

        }

    }

    override fun onStart() {
        super.onStart()
        expandedMediaBinding?.tvLikesCount?.visibility = View.VISIBLE
        // The sheet's container is the parent of this fragment's root view. requireView throws if
        // the view does not exist yet.
        val bottomSheet = requireView().parent as View
        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
        bottomSheetBehavior.maxWidth = ViewGroup.LayoutParams.MATCH_PARENT
        // Opens the sheet at full width and height, and turning off dragging stops the user from
        // swiping it closed.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        bottomSheetBehavior.isDraggable = false
    }

    /**
     * A cold flow that emits a single Unit each time it is collected, with upstream work moved to
     * the IO dispatcher.
     */
    fun updateRatingButtons(): Flow<Unit> = flow<Unit> {
        emit(Unit)
    }.flowOn(Dispatchers.IO)

    /**
     * Attaches the view model's song and program observers to the activity's LiveData only while
     * the status reads NOT_OBSERVING, then marks it OBSERVING, so a call made after the status has
     * changed does not register the observers again.
     */
    fun observeSong() {
        // If the status or its value is null, the comparison yields null, which is not true, so no
        // observers are registered.
        if (expandedViewModel?.currentSongObserverStatus?.value?.equals(
                CurrentSongObserverStatus.NOT_OBSERVING
            ) == true
        ) {
            expandedViewModel?.getCurrentSong()?.let {
                 activity?.tabBarViewModel?.currentSongExpandedPlaying?.observe(this, it)
            }
            // postValue applies the new status later on the main thread, so the status value does
            // not change before this method returns.
            expandedViewModel?.currentSongObserverStatus?.postValue(CurrentSongObserverStatus.OBSERVING)
            expandedViewModel?.currentProgramObserver?.let {
                 activity?.tabBarViewModel?.currentProgram?.observe(viewLifecycleOwner,
                    it
                )
            }
        }
    }

    /**
     * Works like observeSong in reverse: it removes both observers only while the status reads
     * OBSERVING, then posts NOT_OBSERVING.
     */
    fun notObserveSong() {
        if (expandedViewModel?.currentSongObserverStatus?.value?.equals(
                CurrentSongObserverStatus.OBSERVING
            ) == true
        ) {
            expandedViewModel?.getCurrentSong()?.let {
                 activity?.tabBarViewModel?.currentSongExpandedPlaying?.removeObserver(it)
            }
            expandedViewModel?.currentSongObserverStatus?.postValue(CurrentSongObserverStatus.NOT_OBSERVING)
            expandedViewModel?.currentProgramObserver?.let {
                 activity?.tabBarViewModel?.currentProgram?.removeObserver(it)
            }
        }
    }
    /**
     * Fills the sheet with the station data from SettingsDataManager: the logo goes into
     * imageSong, a blurred copy goes into blurryImage and the text labels are reset.
     */
    private fun defaultStationInfo() {
        expandedMediaBinding?.tvSong?.text = SettingsDataManager.getMainData()?.name

        Glide.with(requireContext())
            .load(SettingsDataManager.getMainData()?.logo)
            .into(expandedMediaBinding?.imageSong)

        // Load the station bitmap off the main thread, then blur it into the background image;
        // the work ends with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            // The bitmap loads on the IO dispatcher, and the code resumes on Main before it
            // touches the views.
            val loadedBitmap = withContext(Dispatchers.IO) {
                loadDefaultStationBitmap()
            }
            // If the bitmap is null, blurryImage keeps whatever it showed before.
            if (loadedBitmap != null) {
                Blurry.with(requireContext())
                    .from(loadedBitmap)
                    .into(expandedMediaBinding?.blurryImage)
            }
        }

        // firstOrNull gives null when the players list is empty or missing, so the label falls
        // back to an empty string.
        expandedMediaBinding?.tvSong?.text = SettingsDataManager.getMainData()?.players?.firstOrNull()?.name ?: ""
        expandedMediaBinding?.tvArtist?.text = ""
    }

    private fun ptToPx(pt: Int): Int {
        val scale = 1
        return pt * scale
    }
}
