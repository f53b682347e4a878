/*
 * Shows a station's now-playing screen: the current song's title, artist, artwork and like count,
 * a play/pause button, like and dislike buttons, and a list of the songs after the current one.
 * All shared data comes from the TabBarActivity's view model. The fragment hands itself to
 * MusicViewModel and implements CurrentPlaylistChangedListener, so song, vote and program changes
 * arrive through currentSongChanged, currentSongVoted and currentProgramChanged, which redraw the
 * header and list. Vote state for the current song lives in the tags of imgLike and imgDisLike
 * (null, LIKE or DISLIKE); likeSong and disLikeSong read those tags to pick a request, and
 * updateFirstSong and updateVotedCurrentSong reset them. Observers are attached once, guarded by
 * currentSongObserverStatus, and removed in onDestroyView.
 */
package com.zalnevan.ui.music

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.welnonex.ui.tabbar.TabBarActivity
import com.meldeto.SongsAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.converters.convertToLikedSong
import com.zalnevan.ArtistDetailsFragment
import com.zalnevan.ui.player.CurrentSongObserverStatus
import com.peakradio.R
import com.services.PlayerService
import com.renlelix.common.currentItem
import com.renlelix.common.currentPlayerId
import com.renlelix.common.databinding.FragmentMusicBinding
import com.renlelix.common.enums.FeatureStatus
import com.renlelix.common.enums.RatingEnum
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.enums.TextFontEnum
import com.renlelix.common.interfaces.LikeUnlikeTrack
import com.renlelix.common.mediaService
import com.renlelix.common.models.Players
import com.renlelix.common.models.ProgramData
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.repositories.songUnDislike
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.roommodels.Music
import com.renlelix.common.validateCartId
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.utils.Util
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MusicFragment : Fragment(), LikeUnlikeTrack, CurrentPlaylistChangedListener {

    /**
     * Set in onAttach from the activity getter. Every view-model access below goes through it with
     * safe calls, so while it is null those steps are simply skipped.
     */
    var tabBarActivity: TabBarActivity? = null
    /** The activity as the TabBarActivity, under the name the fragment's helper files read. */
    val activity: TabBarActivity? @JvmName("tabBarActivityNow") get() = getActivity() as TabBarActivity?
    lateinit var fragmentMusicBinding: FragmentMusicBinding
    /**
     * Heading font name from the app settings. While it is null, tvTitle1 keeps the typeface built
     * from an empty name in onCreateView.
     */
    var mainHeadingFont: String? = null
    /**
     * Accent colour as a hex string for Color.parseColor. It stays black until the app settings
     * supply a value.
     */
    var mainAccentColorString = "#000000"
    /**
     * Read only in onCreateView, for the page title colour and the podcast icon tint, and never
     * reassigned here.
     */
    var defaultColorString = "#000000"
    /**
     * Which like icon to show. It is decided once in onViewCreated and also handed to every
     * SongsAdapter; LIKEISDISABLED hides imgLike.
     */
    var ratingLike = RatingEnum.LIKEISDISABLED
    /**
     * Dislike counterpart of ratingLike: DISLIKEISTHUMBSDOWN shows imgDisLike, DISLIKEISDISABLED
     * hides it.
     */
    private var ratingDislike = RatingEnum.DISLIKEISDISABLED
    /**
     * The station this screen belongs to. It starts as the first configured player and is replaced
     * in onViewCreated when the screen is opened from a station. first() throws if the players
     * list exists but is empty; a null list leaves it null.
     */
    var player: Players? = SettingsDataManager.mainData?.players?.first()
    /**
     * Built as a field initialiser with the fragment itself, so it exists before onAttach. It
     * holds the app settings, the current track, the vote record and the observer objects used
     * below.
     */
    val musicViewModel = MusicViewModel(this)
    /**
     * Reused for the analytics event in togglePlayer. It is created in onViewCreated, before
     * togglePlayer installs the listener that reads it.
     */
    private lateinit var bundle: Bundle

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The activity getter casts with as TabBarActivity?, so a host of any other type throws
        // here.
        tabBarActivity = activity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inside apply, this is the binding, so applyAppSettings restyles that binding.
        // collectLatest in lifecycleScope keeps collecting for the fragment's lifetime, reapplies
        // each emitted settings value, and cancels an unfinished apply when a newer value arrives.
        fragmentMusicBinding = DataBindingUtil.inflate<FragmentMusicBinding>(
            inflater, R.layout.fragment_music, container, false
        ).apply {
            lifecycleScope.launch {
                musicViewModel.appSettingsDataStoreManager?.getAppSettingsFromDataStore()?.collectLatest {
                    applyAppSettings(this@apply, it)
                }
            }
        }
        fragmentMusicBinding.btStart.setBackgroundColor(Color.parseColor(mainAccentColorString))
        fragmentMusicBinding.tvTitle1.setTextColor(Color.parseColor(defaultColorString))
        fragmentMusicBinding.tvTitle1.setTypeface(
            TextFontEnum.create(mainHeadingFont ?: "", requireContext()),
            Typeface.BOLD
        )
        fragmentMusicBinding.imgPodcast.setColorFilter(Color.parseColor(defaultColorString))
        // The Elvis operator keeps the previous string when the settings or the colour are
        // missing. For example, "#FF0000" turns btStart red, while null leaves it "#000000". A
        // string that is not a valid colour makes parseColor throw.
        mainAccentColorString = musicViewModel.appSettings?.generalAccentColor ?: mainAccentColorString
        fragmentMusicBinding.btStart.setBackgroundColor(Color.parseColor(mainAccentColorString))
        // Assigned even when null. The null check below then leaves the first typeface in place.
        mainHeadingFont = musicViewModel.appSettings?.generalHeadingFont
        if (mainHeadingFont != null) {
            fragmentMusicBinding.tvTitle1.setTypeface(
                TextFontEnum.create(mainHeadingFont!!, requireContext()),
                Typeface.BOLD
            )
        }
        return fragmentMusicBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabBarActivity?.tabBarViewModel?.musicFragmentVisible?.postValue(true)
        bundle = Bundle()
        // A pageTitle argument swaps the station block for a plain title. The isFromStation branch
        // below runs afterwards and can switch the view back.
        if (arguments != null) {
            if (requireArguments().containsKey("pageTitle")) {
                fragmentMusicBinding.tvTitle1.visibility = View.VISIBLE
                fragmentMusicBinding.tvTitle1.text =
                    requireArguments().get("pageTitle").toString()
                fragmentMusicBinding.stationInfoView.visibility = View.GONE
            }
        }
        // Shown until updatePlaylist finds a non-empty list. With an empty list it is hidden only
        // by currentProgramChanged's no-image path.
        fragmentMusicBinding.progressBar.visibility = View.VISIBLE
        // Opened from a station, the header shows the station name and player is the station the
        // stationId argument names.
        if (arguments?.containsKey("isFromStation") == true) {
            if (requireArguments().getBoolean("isFromStation", false)) {
                fragmentMusicBinding.progressBar.visibility = View.VISIBLE
                fragmentMusicBinding.tvTitle1.visibility = View.GONE
                fragmentMusicBinding.stationInfoView.visibility = View.VISIBLE
                fragmentMusicBinding.tvStationNameTitle.text =
                    PlayerService.playerServiceInstance.stationInfo?.name
                val currentPlayer = SettingsDataManager.mainData?.players?.firstOrNull { player ->
                    player.id == requireArguments().getString("stationId")?.toIntOrNull()
                }
                if (currentPlayer != null) {
                    lifecycleScope.async {
                        if (tabBarActivity?.tabBarViewModel?.playlistId?.get()
                            != player?.id.toString()
                        ) {
                            tabBarActivity?.tabBarViewModel?.playlistId?.set(
                                currentPlayer.id.toString()
                            )
                            updatePlaylist()
                        }
                    }
                }
                // From here on, every id comparison against the playing stream uses this station,
                // or the string "null" when it was not found.
                player = currentPlayer
            }
        }
        // A refresh is requested only when the list is loaded but empty, and the list is shown once
        // it is in. A null list is left alone here. With no player the id passed is the string
        // "null".
        lifecycleScope.launch {
            val list = tabBarActivity?.tabBarViewModel?.currentSongsList?.value
            if (list != null && list.isEmpty()) {
                val tabBarViewModel = tabBarActivity?.tabBarViewModel
                val playerId = player?.id.toString()
                if (tabBarViewModel != null) {
                    // join waits for the refresh job to finish, so updatePlaylist reads the
                    // refreshed list rather than the empty one.
                    tabBarViewModel.refreshSongsList(playerId).join()
                    updatePlaylist()
                }
            }
        }

        // Looks up the now-playing URL of the player currently streaming (currentPlayerId), which
        // is not necessarily player. A missing or non-numeric id becomes -1, which matches no
        // player, so the result is null. For example, "7" returns player 7's npUrl.
        fun getCurrentPlayerNPUrl(): String? {
            val playerIdVal = currentPlayerId.value?.toIntOrNull() ?: -1
            return SettingsDataManager.mainData?.players?.find { it.id == playerIdVal }?.npUrl
        }

        // Likes need the feature value ENABLED and a non-empty npUrl. Then, with dislikes
        // DISABLED, the enabledBookmark string resource picks a heart ("false") or a bookmark
        // ("true"). Any other combination, including a null dislike setting or another resource
        // value, gives a thumbs up. For example, likes enabled, dislikes disabled and "true" gives
        // LIKEISBOOKMARK.
        val appsystemSongLikes = SettingsDataManager.appData?.featuresSongLikes
        ratingLike = if (appsystemSongLikes == FeatureStatus.ENABLED.value
            && !getCurrentPlayerNPUrl().isNullOrEmpty()) {
            val appsystemSongDislikes = SettingsDataManager.appData?.featuresSongDislikes
            val appsystemSongDislikesDisabled = appsystemSongDislikes.equals(
                FeatureStatus.DISABLED.value, ignoreCase = false
            )
            val appsystemSongLikesType =
                context?.getString(R.string.enabledBookmark)
            if (appsystemSongDislikesDisabled && appsystemSongLikesType == "false") {
                RatingEnum.LIKEISHEART
            } else if (appsystemSongDislikesDisabled && appsystemSongLikesType == "true") {
                RatingEnum.LIKEISBOOKMARK
            } else {
                RatingEnum.LIKEISTHUMBSUP
            }
        } else {
            RatingEnum.LIKEISDISABLED
        }
        // Dislikes need their own feature value ENABLED and the same non-empty npUrl; there is no
        // icon choice.
        val appsystemSongDislikesCheckEnabled = SettingsDataManager.appData?.featuresSongDislikes
        ratingDislike = if (appsystemSongDislikesCheckEnabled == FeatureStatus.ENABLED.value
            && !getCurrentPlayerNPUrl().isNullOrEmpty()) {
            RatingEnum.DISLIKEISTHUMBSDOWN
        } else {
            RatingEnum.DISLIKEISDISABLED
        }
        // A disabled mode hides the button but still assigns an icon, so the button has a drawable
        // if it is shown later.
        when (ratingLike) {
            RatingEnum.LIKEISTHUMBSUP -> {
                fragmentMusicBinding.imgLike.visibility = View.VISIBLE
                fragmentMusicBinding.imgLike.setImageResource(R.drawable.ic_thumb_up)
            }

            RatingEnum.LIKEISHEART -> {
                fragmentMusicBinding.imgLike.visibility = View.VISIBLE
                fragmentMusicBinding.imgLike.setImageResource(R.drawable.ic_cart_heart)
            }

            RatingEnum.LIKEISBOOKMARK -> {
                fragmentMusicBinding.imgLike.visibility = View.VISIBLE
                fragmentMusicBinding.imgLike.setImageResource(R.drawable.ic_bookmark)
            }

            RatingEnum.LIKEISDISABLED -> {
                fragmentMusicBinding.imgLike.visibility = View.GONE
                fragmentMusicBinding.imgLike.setImageResource(R.drawable.ic_thumb_up)
            }

            else -> {}
        }
        when (ratingDislike) {
            RatingEnum.DISLIKEISTHUMBSDOWN -> {
                fragmentMusicBinding.imgDisLike.visibility = View.VISIBLE
                fragmentMusicBinding.imgDisLike.setImageResource(R.drawable.ic_thumb_down)
            }

            RatingEnum.DISLIKEISDISABLED -> {
                fragmentMusicBinding.imgDisLike.visibility = View.GONE
                fragmentMusicBinding.imgDisLike.setImageResource(R.drawable.ic_thumb_down)
            }

            else -> {}
        }
        // updatePlaylist installs its own LinearLayoutManager each time it fills the list.
        fragmentMusicBinding.listRecent.layoutManager = LinearLayoutManager(context)
        fragmentMusicBinding.imgSong.setOnClickListener { v -> loadDetails() }
        // Opens ArtistDetailsFragment for the current track; onResume gives the artist title the
        // same action.
        fragmentMusicBinding.tvSongTitle.setOnClickListener { v -> loadDetails() }
        // The vote handlers branch on the button tags, which updateFirstSong and
        // updateVotedCurrentSong keep in step with the current song.
        fragmentMusicBinding.imgLike.setOnClickListener { likeSong() }
        fragmentMusicBinding.imgDisLike.setOnClickListener { disLikeSong() }
        fragmentMusicBinding.imgSong.setOnClickListener { view1: View? -> }
        tabBarActivity?.tabBarViewModel?.showSearchBar?.postValue(false)
        // Paused or stopped always shows the play icon. Playing or buffering shows pause only when
        // the stream belongs to this screen's player. When the current item's media id is "Episode
        // Details", no state changes the icon. Playing another station leaves the icon as it was.
        tabBarActivity?.mediaServiceConnection?.playbackState?.observe(viewLifecycleOwner) { playbackState ->
            when {
                playbackState.state == PlaybackStateCompat.STATE_STOPPED || playbackState.state == PlaybackStateCompat.STATE_PAUSED ->
                    if (currentItem.description.mediaId != "Episode Details")
                        togglePlayerButtons(false)

                playbackState.state == PlaybackStateCompat.STATE_PLAYING ->
                    if (currentItem.description.mediaId != "Episode Details") {
                        if (currentPlayerId.value == player?.id.toString()) {
                            togglePlayerButtons(true)
                        }
                    }

                playbackState.state == PlaybackStateCompat.STATE_BUFFERING ->
                    if (currentItem.description.mediaId != "Episode Details") {
                        if (currentPlayerId.value == player?.id.toString()) {
                            if (playbackState.state == PlaybackStateCompat.STATE_BUFFERING || playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
                                togglePlayerButtons(true)
                            }
                        }
                    }
            }
        }
        // Sets the icon once from the player's present state. It shows pause only when the player
        // is playing this screen's station and not an episode, and play in every other case. With
        // no player holder, the layout's icon stays.
        mediaService?.playerHolder?.player?.let { exoPlayer ->
            if (exoPlayer.isPlaying) {
                if (currentItem.description.mediaId != "Episode Details") {
                    if (currentPlayerId.value == player?.id.toString()) {
                        togglePlayerButtons(true)
                    } else {
                        togglePlayerButtons(false)
                    }
                } else {
                    togglePlayerButtons(false)
                }
            } else {
                togglePlayerButtons(false)
            }
        }
        // Installs the play/pause click handler; see togglePlayer.
        togglePlayer()
        fragmentMusicBinding.swipeRefreshLayout.setOnRefreshListener {
            // The refresh runs in lifecycleScope, so it is cancelled with the fragment.
            lifecycleScope.async {
                refreshSongs()
            }
        }
    }

    /**
     * Attaches the view model's observers with viewLifecycleOwner. The status check stops onResume
     * from attaching them a second time for the same view. LiveData ignores a repeat observe of
     * the same observer with the same owner, so the second currentProgram call adds nothing.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        if (musicViewModel.currentSongObserverStatus.value == CurrentSongObserverStatus.NOT_OBSERVING) {
            tabBarActivity?.tabBarViewModel?.currentProgram?.observe(
                viewLifecycleOwner,
                musicViewModel.currentProgramObserver
            )
            tabBarActivity?.tabBarViewModel?.currentSongPlaying?.observe(
                viewLifecycleOwner,
                musicViewModel.currentSong
            )
            tabBarActivity?.tabBarViewModel?.votedSong?.observe(
                viewLifecycleOwner,
                musicViewModel.currentSongVoted
            )
            tabBarActivity?.tabBarViewModel?.currentProgram?.observe(
                viewLifecycleOwner,
                musicViewModel.currentProgramObserver
            )
            // Reset to NOT_OBSERVING in onDestroyView, so the next view registers again.
            musicViewModel.currentSongObserverStatus.value = CurrentSongObserverStatus.OBSERVING
        }
        super.onViewStateRestored(savedInstanceState)
    }

    /**
     * Only swaps the button icon; playback itself is started and paused in togglePlayer.
     */
    private fun togglePlayerButtons(isPlaying: Boolean) {
        if (!isPlaying) {
            fragmentMusicBinding.btStart.icon = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.ic_play_black
            )
        } else {
            fragmentMusicBinding.btStart.icon = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.ic_pause_black
            )
        }
    }

    /**
     * Branches on the tags. With no vote, it marks a dislike locally and requests it. When liked,
     * it first removes the stored like and dislikes only if that removal returns Success. In any
     * other state, it restyles and sends the dislike again. Each branch ends by posting the stored
     * vote record to votedSong, so currentSongVoted and the list see the change.
     */
    private fun disLikeSong() {
        if (fragmentMusicBinding.imgDisLike.tag == null && fragmentMusicBinding.imgLike.tag == null) {
            fragmentMusicBinding.imgDisLike.setColorFilter(Color.parseColor(musicViewModel.appSettings?.generalAccentColor))
            fragmentMusicBinding.imgLike.alpha = .25F
            // Pushes the current track, converted to a vote record, straight into the vote
            // observer, so the header updates before the server replies.
            musicViewModel.currentSongVoted.onChanged(musicViewModel.currentTrack
                ?.convertToLikedSong(validateCartId()))
            musicViewModel.requestDislikeSong()
            fragmentMusicBinding.imgDisLike.tag = SongVoteEnum.DISLIKE
            // The lookup runs on IO in a scope not tied to the fragment, and the result is posted
            // from Main. With no current song id, the coroutine ends without posting anything.
            CoroutineScope(Dispatchers.IO).launch {
                val currentTrackSongId =
                    musicViewModel.currentTrack?.songId ?: return@launch
                val likedSong = musicViewModel.getLikedSong(currentTrackSongId)

                if (likedSong != null) {
                    withContext(Dispatchers.Main) {
                        tabBarActivity?.tabBarViewModel?.votedSong?.postValue(musicViewModel.getLikedSong(likedSong.songId))
                    }
                }
            }
        } else if (fragmentMusicBinding.imgLike.tag == SongVoteEnum.LIKE && fragmentMusicBinding.imgDisLike.tag == null) {
            fragmentMusicBinding.imgDisLike.setColorFilter(Color.parseColor(musicViewModel.appSettings?.generalAccentColor))
            fragmentMusicBinding.imgLike.setColorFilter(Color.parseColor(musicViewModel.appSettings?.generalDefaultTextColor))
            fragmentMusicBinding.imgDisLike.alpha = 1.0F
            fragmentMusicBinding.imgLike.alpha = .25F
            // The view model's stored vote record for the current song. When it is null, only the
            // restyle above happens.
            val likedSong = musicViewModel.currentSongVote
            if (likedSong != null) {
                CoroutineScope(Dispatchers.IO).launch {
                    val status = musicViewModel.requestRemoveLikedSong(likedSong)
                    // On any other status the tags keep LIKE, so a later tap takes this branch
                    // again.
                    if (status == ResultStatus.Success) {
                        musicViewModel.requestDislikeSong()
                        fragmentMusicBinding.imgDisLike.tag = SongVoteEnum.DISLIKE
                        fragmentMusicBinding.imgLike.tag = null
                        val currentTrackSongId =
                            musicViewModel.currentTrack?.songId ?: return@launch
                        // May be null, and null is posted as is; updateVotedCurrentSong treats a
                        // null record as no vote.
                        val songVoted = musicViewModel.getLikedSong(currentTrackSongId)
                        withContext(Dispatchers.Main){
                            tabBarActivity?.tabBarViewModel?.votedSong?.postValue(songVoted)
                        }
                    }
                }
            }
        } else {
            // Covers an existing dislike too, so a repeat tap sends another dislike request and
            // keeps the dislike styling.
            fragmentMusicBinding.imgDisLike.alpha = 1.0F
            fragmentMusicBinding.imgLike.alpha = .25F
            fragmentMusicBinding.imgDisLike.setColorFilter(Color.parseColor(musicViewModel.appSettings?.generalAccentColor))
            fragmentMusicBinding.imgLike.setColorFilter(Color.parseColor(musicViewModel.appSettings?.generalDefaultTextColor))
            musicViewModel.requestDislikeSong()
            fragmentMusicBinding.imgDisLike.tag = SongVoteEnum.DISLIKE
            fragmentMusicBinding.imgLike.tag = null
            CoroutineScope(Dispatchers.IO).launch {
                val currentTrackSongId = musicViewModel.currentTrack?.songId ?: return@launch
                val votedSong = musicViewModel.getLikedSong(currentTrackSongId)
                if (votedSong != null) {
                    withContext(Dispatchers.Main) {
                        tabBarActivity?.tabBarViewModel?.votedSong?.postValue(
                            musicViewModel.getLikedSong(votedSong.songId)
                        )
                    }
                }
            }
        }
    }

    private fun likeSong() {
        // Styles the like state first, whatever the request outcome. Nothing else happens without
        // a current song id.
        updateLikeButton()
        if (musicViewModel.currentTrack?.songId != null) {
            if (fragmentMusicBinding.imgLike.tag == null) {
                if (fragmentMusicBinding.imgDisLike.tag == null) {
                    // While the stream plays, it sends a like request and posts the converted
                    // track as the vote. When stopped, it only stores the record through
                    // requestAddLikeSong and posts nothing.
                    if (mediaService?.playerHolder?.player?.isPlaying == true) {
                        musicViewModel.requestLikeSong()
                        tabBarActivity?.tabBarViewModel?.votedSong?.postValue(musicViewModel.currentTrack?.convertToLikedSong(validateCartId()))
                    } else {
                        musicViewModel.currentTrack?.convertToLikedSong(validateCartId())?.let {
                            musicViewModel.requestAddLikeSong(it)
                        }
                    }
                } else {
                    // Switching from a dislike: the stored dislike is removed only when a record
                    // exists. The like is then requested, the stored record is posted, and the
                    // tags move to LIKE.
                    CoroutineScope(Dispatchers.IO).launch {
                        val likedSong =
                            musicViewModel.getLikedSong(musicViewModel.currentTrack?.songId ?: "")
                        if (likedSong != null) {
                            musicViewModel.currentTrack?.convertToLikedSong(validateCartId())
                                ?.let { musicViewModel.requestRemoveDislikedSong(it) }
                        }
                        musicViewModel.requestLikeSong()
                        tabBarActivity?.tabBarViewModel?.votedSong?.postValue(
                            musicViewModel.getLikedSong(
                                musicViewModel.currentTrack?.songId ?: ""
                            )
                        )
                        fragmentMusicBinding.imgLike.tag = SongVoteEnum.LIKE
                        fragmentMusicBinding.imgDisLike.tag = null
                    }
                }
            } else {
                // Already liked. Without a stored vote record, the tap only restyles.
                val likedSong = musicViewModel.currentSongVote
                if (likedSong != null) {
                    CoroutineScope(Dispatchers.IO).launch {
                        // the player state is read on the main thread
                        val isPlaying = withContext(Dispatchers.Main) {
                            mediaService?.playerHolder?.player?.isPlaying == true
                        }
                        // While playing, it removes the like and posts the stored record on
                        // Success. When stopped, it calls requestRemoveDislikedSongNotPlaying and
                        // then unlikedTrack with the converted record, and posts nothing.
                        if (isPlaying) {
                            val status = musicViewModel.currentTrack?.convertToLikedSong(validateCartId())
                                ?.let { musicViewModel.requestRemoveLikedSong(likedSong) }
                            if (status == ResultStatus.Success) {
                                tabBarActivity?.tabBarViewModel?.votedSong?.postValue(
                                    musicViewModel.getLikedSong(likedSong.songId)
                                )
                            }
                        } else {
                            musicViewModel.currentTrack?.convertToLikedSong(validateCartId())?.let {
                                musicViewModel.requestRemoveDislikedSongNotPlaying(it)
                                unlikedTrack(it)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun loadDetails() {
        val currentTrack =
            musicViewModel.currentTrack
        // Requires a non-null song id; an empty id still passes here, unlike getTrackInfo.
        if (currentTrack?.songId != null) {
            val currentSongDetailsFragment: Fragment = ArtistDetailsFragment.newInstance(
                currentTrack
            )
            tabBarActivity?.addFragment(currentSongDetailsFragment)
            tabBarActivity?.showBackButton()
        }
    }

    /**
     * Pauses only when the player is playing this screen's station and not an episode, and logs
     * stream_pause with item_id "button". Every other case resumes, including when another station
     * or an episode is playing. If player's adsEnabled reads true and its adsList is non-empty, it
     * plays an ad first through playAdAndThePlayer.
     */
    private fun togglePlayer() {

        fragmentMusicBinding.btStart.setOnClickListener {
            if (mediaService?.playerHolder?.player?.isPlaying == true &&
                currentItem.description.mediaId != "Episode Details" &&
                currentPlayerId.value == player?.id.toString()
            ) {
                bundle.putString("item_id", "button")
                Util.svgUtil.logFirebaseEvent("stream_pause", requireContext(), bundle)
                mediaService?.playerHolder?.pausePlaying()
            } else {
                // Runs on a Main-dispatched scope that is not tied to the fragment's lifecycle.
                CoroutineScope(Dispatchers.Main).launch {
                    when {
                        player?.adsEnabled.toBoolean() -> {
                            if (player!!.adsList.isNotEmpty()) {
                                // The context check requires the fragment to still be attached
                                // before the activity is passed to playAdAndThePlayer.
                                context?.let {
                                    activity?.let { activity ->
                                        mediaService?.playerHolder?.playAdAndThePlayer(
                                            activity,
                                            player!!
                                        )
                                    }
                                }
                            } else {
                                mediaService?.playerHolder?.resumePlaying()
                            }
                        }

                        else -> {
                            mediaService?.playerHolder?.resumePlaying()
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the header for a new song, clears both vote tags and neutralises the buttons. Callers
     * must reapply any existing vote afterwards, for example through updateVotedCurrentSong.
     */
    fun updateFirstSong(currentSong: Music) {
        fragmentMusicBinding.tvSongTitle.text = currentSong.songName
        fragmentMusicBinding.tvArtistTitle.text = currentSong.artistName
        if (!TextUtils.isEmpty(currentSong.image)) {
            // Asks for square artwork at the screen width by rewriting the size in the URL. On a
            // 1080-pixel-wide screen, "a/100x100.jpg" becomes "a/1080x1080.jpg"; a URL without
            // "100x100" is loaded unchanged. Picasso neither reads nor stores it in memory cache.
            val width: Int = Resources.getSystem().displayMetrics.widthPixels
            val size = "${width}x$width"
            val newImage: String? = currentSong.image?.replace("100x100", size)
            Picasso.get().load(newImage).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(fragmentMusicBinding.imgSong)
        } else {
            // Null or empty artwork falls back to the station logo from the settings data.
            Picasso.get().load(SettingsDataManager.mainData?.logo)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(fragmentMusicBinding.imgSong)
        }
        // number_likes takes the count and a plural suffix: 1 gives "", 3 gives "s". Zero or
        // negative counts hide the text.
        if (currentSong.upvotes > 0) {
            fragmentMusicBinding.tvLikesCount.setText(
                tabBarActivity?.applicationContext?.getString(
                    R.string.number_likes,
                    currentSong.upvotes,
                    if (currentSong.upvotes == 1) "" else "s"
                )
            )
            fragmentMusicBinding.tvLikesCount.visibility = View.VISIBLE
        } else {
            fragmentMusicBinding.tvLikesCount.setText("")
            fragmentMusicBinding.tvLikesCount.visibility = View.GONE
        }
        fragmentMusicBinding.imgDisLike.tag = null
        fragmentMusicBinding.imgLike.tag = null
        updateBothButtons()
    }

    /**
     * Builds a new SongsAdapter with the current rating modes on every call. A null or empty list
     * shows the unavailable text, hides the list and both vote buttons, and leaves the progress
     * bar as it is.
     */
    fun updatePlaylist() {
        val musicAdapter = SongsAdapter(this, ratingLike, ratingDislike)
        val musicList = tabBarActivity?.tabBarViewModel?.currentSongsList?.value
        if (musicList == null || musicList.isEmpty()) {
            fragmentMusicBinding.musicUnavailableText.visibility = View.VISIBLE
            fragmentMusicBinding.listRecent.visibility = View.GONE
            fragmentMusicBinding.imgLike.visibility = View.GONE
            fragmentMusicBinding.imgDisLike.visibility = View.GONE
        } else {
            // The view updates run in a Main-dispatched coroutine, while the progress bar below is
            // hidden right away on the calling thread.
            CoroutineScope(Dispatchers.Main).async {
                fragmentMusicBinding.musicUnavailableText.visibility = View.GONE
                fragmentMusicBinding.listRecent.visibility = View.VISIBLE
                // Skips index 0. A list of 5 shows items 1 to 4; a list of 1 gives an empty
                // adapter with the list still visible.
                musicAdapter.submitList(musicList.subList(1, musicList.size))
                fragmentMusicBinding.listRecent.adapter = musicAdapter
                fragmentMusicBinding.listRecent.layoutManager = LinearLayoutManager(context)
                fragmentMusicBinding.imgLike.visibility = View.VISIBLE
                fragmentMusicBinding.imgDisLike.visibility = View.VISIBLE
            }
            fragmentMusicBinding.progressBar.visibility = View.GONE
        }
    }

    /**
     * LikeUnlikeTrack callbacks, reached by the adapter, which receives this fragment. Adds move
     * to IO; the remove calls return the streams repository's status unchanged.
     */
    override suspend fun likedTrack(likedSong: LikedSongs) {
        withContext(Dispatchers.IO) {
            musicViewModel.requestAddLikeSong(likedSong)
        }
    }

    override suspend fun dislikedTrack(dislikedSong: LikedSongs) {
        withContext(Dispatchers.IO){
            musicViewModel.requestAddDislikeSong(dislikedSong)
        }

    }

    override suspend fun unlikedTrack(likedSong: LikedSongs): ResultStatus {
        return musicViewModel.streamsRepository.songUnlike(likedSong)
    }

    override suspend fun undislikedTrack(dislikedSong: LikedSongs): ResultStatus {
        return musicViewModel.streamsRepository.songUnDislike(dislikedSong)
    }

    /**
     * Opens details for a list track only when its song id is neither null nor empty.
     */
    override fun getTrackInfo(track: Music) {
        if (!track.songId.isNullOrEmpty()) {
            val currentSongDetailsFragment: Fragment = ArtistDetailsFragment.newInstance(
                track
            )
            tabBarActivity?.addFragment(currentSongDetailsFragment)
            tabBarActivity?.showBackButton()
        }
    }

    override fun onDestroyView() {
        // Unbinds first. Observers are removed only if this fragment registered them, and the
        // status reset lets the next view register them again.
        fragmentMusicBinding.unbind()
        if (musicViewModel.currentSongObserverStatus.value == CurrentSongObserverStatus.OBSERVING) {
            tabBarActivity?.tabBarViewModel?.currentProgram?.removeObserver(musicViewModel.currentProgramObserver)
            tabBarActivity?.tabBarViewModel?.currentSongPlaying?.removeObserver(musicViewModel.currentSong)
            tabBarActivity?.tabBarViewModel?.votedSong?.removeObserver(musicViewModel.currentSongVoted)
            musicViewModel.currentSongObserverStatus.value = CurrentSongObserverStatus.NOT_OBSERVING
        }
        // Posted, so it may be delivered after the fragment's view is gone; onViewCreated posts
        // true.
        tabBarActivity?.tabBarViewModel?.musicFragmentVisible?.postValue(false)
        tabBarActivity?.hideBackButton()
        super.onDestroyView()
    }

    /**
     * Registers the observers if onViewStateRestored did not, and redraws the list on every
     * resume.
     */
    override fun onResume() {
        fragmentMusicBinding.tvArtistTitle.setOnClickListener { v -> loadDetails() }
        if (musicViewModel.currentSongObserverStatus.value == CurrentSongObserverStatus.NOT_OBSERVING) {
            tabBarActivity?.tabBarViewModel?.currentProgram?.observe(
                viewLifecycleOwner,
                musicViewModel.currentProgramObserver
            )
            tabBarActivity?.tabBarViewModel?.currentSongPlaying?.observe(
                viewLifecycleOwner,
                musicViewModel.currentSong
            )
            tabBarActivity?.tabBarViewModel?.votedSong?.observe(
                viewLifecycleOwner,
                musicViewModel.currentSongVoted
            )
            musicViewModel.currentSongObserverStatus.value = CurrentSongObserverStatus.OBSERVING
        }
        lifecycleScope.launch(Dispatchers.Main) {
            updatePlaylist()
        }
        super.onResume()
    }

    /**
     * With both modes enabled, the like button is shown at full opacity in the accent colour and
     * the dislike button is dimmed to 25% in the default text colour. With only likes enabled,
     * just the like tint changes. With likes disabled, nothing changes.
     */
    fun updateLikeButton() {
        if (ratingLike != RatingEnum.LIKEISDISABLED && ratingDislike != RatingEnum.DISLIKEISDISABLED) {
            fragmentMusicBinding.imgDisLike.alpha = .25F
            fragmentMusicBinding.imgLike.alpha = 1.0F
            fragmentMusicBinding.imgLike.setColorFilter(Color.parseColor(musicViewModel.appSettings?.generalAccentColor))
            fragmentMusicBinding.imgDisLike.setColorFilter(Color.parseColor(musicViewModel.appSettings?.generalDefaultTextColor))
        } else if (ratingLike != RatingEnum.LIKEISDISABLED && ratingDislike == RatingEnum.DISLIKEISDISABLED) {
            fragmentMusicBinding.imgLike.setColorFilter(Color.parseColor(musicViewModel.appSettings?.generalAccentColor))
        }
    }

    /**
     * Mirror of updateLikeButton: the dislike button is highlighted, and the like button is dimmed
     * only when both modes are enabled.
     */
    fun updateDislikeButton() {
        if (ratingLike != RatingEnum.LIKEISDISABLED && ratingDislike != RatingEnum.DISLIKEISDISABLED) {
            fragmentMusicBinding.imgLike.alpha = .25F
            fragmentMusicBinding.imgDisLike.alpha = 1.0F
            fragmentMusicBinding.imgDisLike.setColorFilter(Color.parseColor(musicViewModel.appSettings?.generalAccentColor))
            fragmentMusicBinding.imgLike.setColorFilter(Color.parseColor(musicViewModel.appSettings?.generalDefaultTextColor))
        } else if (ratingLike == RatingEnum.LIKEISDISABLED && ratingDislike != RatingEnum.DISLIKEISDISABLED) {
            fragmentMusicBinding.imgDisLike.setColorFilter(Color.parseColor(musicViewModel.appSettings?.generalAccentColor))
        }
    }

    /**
     * Neutral state: both buttons in the default text colour at full opacity; the tags are left
     * untouched.
     */
    fun updateBothButtons() {
        fragmentMusicBinding.imgDisLike.setColorFilter(Color.parseColor(musicViewModel.appSettings?.generalDefaultTextColor))
        fragmentMusicBinding.imgLike.setColorFilter(Color.parseColor(musicViewModel.appSettings?.generalDefaultTextColor))
        fragmentMusicBinding.imgLike.alpha = 1.0F
        fragmentMusicBinding.imgDisLike.alpha = 1.0F
    }

    /**
     * The list is redrawn before the header, and updateFirstSong clears the vote tags. The
     * notification is refreshed only while the player is playing.
     */
    override fun currentSongChanged(song: Music) {
        CoroutineScope(Dispatchers.Main).launch {
            updatePlaylist()
            updateFirstSong(song)
            if (mediaService?.playerHolder?.player?.isPlaying == true) {
                mediaService?.notificationManager?.updateNotificationData()
            }
        }
    }

    override fun currentSongVoted(song: LikedSongs) {
        // Matches by song name, not id, so a vote on another song with the same name is applied
        // here too. Votes for other songs are ignored.
        if (song.songName == musicViewModel.currentTrack?.songName) {
            updateVotedStatus(song)
            updateVotedCurrentSong(song)
        }
    }

    /**
     * Always shows "on air now" with the program name and clears the artist. The artwork changes
     * only while the song list is null or empty, loaded through Glide at 150 by 150 with both
     * caches skipped.
     */
    override fun currentProgramChanged(program: ProgramData?) {
        fragmentMusicBinding.statusProgram.text =
            requireContext().getString(R.string.on_air_now)
        fragmentMusicBinding.tvSongTitle.text = program?.data?.programName
        fragmentMusicBinding.tvArtistTitle.text = ""
        var programImage = program?.data?.programButton
        val songList = tabBarActivity?.tabBarViewModel?.currentSongsList?.value
        if (!TextUtils.isEmpty(programImage)) {
            if (songList == null || songList.isEmpty()) {
                fragmentMusicBinding.tvSongTitle.text = program?.data?.programName
                fragmentMusicBinding.tvArtistTitle.text = ""
                if (!TextUtils.isEmpty(program?.data?.programButton)) {
                    Glide.with(fragmentMusicBinding.imgSong.context)
                        .load(program?.data?.programButton).diskCacheStrategy(
                            DiskCacheStrategy.NONE
                        )
                        .skipMemoryCache(true).override(150, 150)
                        .into(fragmentMusicBinding.imgSong)
                } else {
                    Glide.with(fragmentMusicBinding.imgSong.context)
                        .load(SettingsDataManager.mainData?.logo).diskCacheStrategy(
                            DiskCacheStrategy.NONE
                        )
                        .skipMemoryCache(true).override(150, 150)
                        .into(fragmentMusicBinding.imgSong)
                }
            }
        } else {
            // With no program image and no songs, it acts only when imgSong's image alpha is 0. It
            // then hides the progress bar and vote buttons and shows the station logo.
            if (songList == null || songList.isEmpty()) {
                if (fragmentMusicBinding.imgSong.imageAlpha == 0) {
                    fragmentMusicBinding.progressBar.visibility = View.GONE
                    fragmentMusicBinding.imgLike.visibility = View.GONE
                    fragmentMusicBinding.imgDisLike.visibility = View.GONE
                    Glide.with(fragmentMusicBinding.imgSong.context)
                        .load(SettingsDataManager.mainData?.logo).diskCacheStrategy(
                            DiskCacheStrategy.NONE
                        )
                        .skipMemoryCache(true).override(150, 150)
                        .into(fragmentMusicBinding.imgSong)
                }
            }
        }
    }

    /**
     * Applies a vote to the buttons and tags when the record's song name matches the current
     * track. A DISLIKE or LIKE value sets that side. Any other votedbyme value, a null record, or
     * a different song resets both buttons to neutral with no tags.
     */
    fun updateVotedCurrentSong(likedSong: LikedSongs?) {
        if (likedSong?.songName == musicViewModel.currentTrack?.songName) {
            if (likedSong != null) {
                when (SongVoteEnum.valueOfEnum(likedSong.votedbyme)) {
                    SongVoteEnum.DISLIKE -> {
                        updateDislikeButton()
                        fragmentMusicBinding.imgDisLike.tag = SongVoteEnum.DISLIKE
                        fragmentMusicBinding.imgLike.tag = null
                    }
                    SongVoteEnum.LIKE -> {
                        updateLikeButton()
                        fragmentMusicBinding.imgLike.tag = SongVoteEnum.LIKE
                        fragmentMusicBinding.imgDisLike.tag = null
                    }
                    else -> {
                        fragmentMusicBinding.imgLike.alpha = 1.0F
                        fragmentMusicBinding.imgDisLike.alpha = 1.0F
                        updateBothButtons()
                        fragmentMusicBinding.imgLike.tag = null
                        fragmentMusicBinding.imgDisLike.tag = null
                    }
                }
            } else {
                fragmentMusicBinding.imgLike.alpha = 1.0F
                fragmentMusicBinding.imgDisLike.alpha = 1.0F
                updateBothButtons()
                fragmentMusicBinding.imgLike.tag = null
                fragmentMusicBinding.imgDisLike.tag = null
            }
        } else {
            updateBothButtons()
            fragmentMusicBinding.imgLike.alpha = 1.0F
            fragmentMusicBinding.imgDisLike.alpha = 1.0F
            fragmentMusicBinding.imgLike.tag = null
            fragmentMusicBinding.imgDisLike.tag = null
        }
    }

    /**
     * Does nothing when both modes are disabled. Otherwise, on Main, it styles the voted side and
     * shows the like count: upvotes 1 gives number_likes(1, ""), and 2 gives number_likes(2, "s").
     * A count of 0 or less resets both buttons to neutral, overriding the style just applied, and
     * hides the count.
     */
    fun updateVotedStatus(likedSong: LikedSongs) {
        if (ratingLike != RatingEnum.LIKEISDISABLED || ratingDislike != RatingEnum.DISLIKEISDISABLED) {
            CoroutineScope(Dispatchers.Main).launch {
                if (SongVoteEnum.valueOfEnum(likedSong.votedbyme) == SongVoteEnum.LIKE) {
                    updateLikeButton()
                } else if (SongVoteEnum.valueOfEnum(likedSong.votedbyme) == SongVoteEnum.DISLIKE) {
                    updateDislikeButton()
                }
                if (likedSong.upvotes > 0) {
                    if (likedSong.upvotes == 1) {
                        fragmentMusicBinding.tvLikesCount.text =
                            tabBarActivity?.applicationContext?.getString(
                                R.string.number_likes,
                                likedSong.upvotes, ""
                            )
                    } else {
                        fragmentMusicBinding.tvLikesCount.text =
                            tabBarActivity?.applicationContext?.getString(
                                R.string.number_likes,
                                likedSong.upvotes,
                                "s"
                            )
                    }

                    fragmentMusicBinding.tvLikesCount.visibility = View.VISIBLE
                } else {
                    updateBothButtons()
                    fragmentMusicBinding.tvLikesCount.text = ""
                    fragmentMusicBinding.tvLikesCount.visibility = View.GONE
                }
            }
        }
    }
}
