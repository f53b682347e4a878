package com.zalnevan.ui.player

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.welnonex.ui.tabbar.TabBarActivity
import com.google.gson.Gson
import com.peakradio.R
import com.renlelix.common.models.Players
import com.renlelix.common.models.ProgramData
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.streamCustomization.PrefsHelper
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.utils.Util
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows the current program or stream in the player views, and keeps the liked-songs state in step
 * with the current track.
 */
class PlayerFragment : Fragment(), CurrentSongChangedListener {
    val playerViewModel = PlayerViewModel(this)
    @JvmField
    var activity: TabBarActivity? = null
    private var bundle: Bundle? = null
    var players: Players? = null
    /**
     * Order matters: program or player data first, then the program button, then the saved or
     * first stream. Picasso cancels an earlier request into the same ImageView, so the last load
     * here decides the image.
     */
    override fun currentProgramChanged(program: ProgramData?) {
        // A program name, even an empty one, selects the station branch. Only null falls through
        // to the player data's name and genre.
        if (program?.data?.programName != null) {
            fragmentPlayerBinding.menuProgramInfo.visibility = View.VISIBLE
            fragmentPlayerBinding.tvSongTitle.text =
                SettingsDataManager.mainData?.name
            fragmentPlayerBinding.tvSong.text =
                SettingsDataManager.mainData?.name
            fragmentPlayerBinding.tvArtistTitle.text = ""
            fragmentPlayerBinding.tvArtist.text = ""
            if (!TextUtils.isEmpty(SettingsDataManager.mainData?.logo)) {

                // NO_CACHE and NO_STORE make every logo load skip Picasso's memory cache and leave
                // nothing in it.
                Picasso.get().load(SettingsDataManager.mainData?.logo).memoryPolicy(
                    MemoryPolicy.NO_CACHE,
                    MemoryPolicy.NO_STORE
                ).into(fragmentPlayerBinding.imgPlayer)
                // Every load into imgPlayer is followed by the same 4pt left inset.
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
                    // The logo is read again on the IO thread. If it has become null by then,
                    // nothing is applied.
                    val logo = SettingsDataManager.playerData?.logo ?: return@launch
                    val svg = Util.svgUtil.getBitmapFromURL(logo)
                    withContext(Dispatchers.Main) {
                        applyProgramBitmap(this@PlayerFragment, svg)
                    }
                }
            }
        }

        fragmentPlayerBinding.imgLike.visibility = View.GONE
        fragmentPlayerBinding.imgDisLike.visibility = View.GONE
        fragmentPlayerBinding.tvNowPlaying.text =
            if (!playerViewModel.currentProgram?.data?.programName.isNullOrEmpty()) context
                ?.getText(R.string.on_air_now) else context?.getText(R.string.playing_now)
        if (!TextUtils.isEmpty(
                program?.data?.programButton
            )
        ) {
            // fit() waits until imgPlayer is measured and scales the button to its bounds. The
            // imageSong load keeps the full size.
            Picasso.get().load(program?.data?.programButton)
                .fit()
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(fragmentPlayerBinding.imgPlayer)
            fragmentPlayerBinding.imgPlayer.setPadding(ptToPx(4), 0, 0, 0)
            Picasso.get().load(program?.data?.programButton)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(fragmentPlayerBinding.imageSong)
        }
        // With no saved stream, the first configured player is shown only when there are at least
        // two players. With zero or one, the views keep what was set above.
        var playerData = PrefsHelper.readString("saved_stream")
        bundle = Bundle()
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
            // Gson throws JsonSyntaxException on malformed JSON, and nothing here catches it.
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

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        // The status guard keeps the observer from being added again on each view restore.
        // postValue applies on a later main-thread pass, so the status changes after this call
        // returns.
        if (playerViewModel.currentSongObserverStatus.value == CurrentSongObserverStatus.NOT_OBSERVING) {
            activity?.let { tabBarActivity ->
                tabBarActivity.tabBarViewModel?.currentSongPlaying?.observe(tabBarActivity, playerViewModel.currentSong)
                playerViewModel.currentSongObserverStatus.postValue(CurrentSongObserverStatus.OBSERVING)
                updateCurrentSongWhenPlays()
            }
        }
        super.onViewStateRestored(savedInstanceState)
    }

    fun updateLikesCounter() {
        CoroutineScope(Dispatchers.IO).launch {
            // A null track id becomes the string "null", because Kotlin's toString on null returns
            // "null". A null result, or no activity, clears the likes instead.
            activity?.tabBarViewModel?.getLikedSongsList(playerViewModel.currentTrack?.id.toString())?.let {
                withContext(Dispatchers.Main) { applyLikes(it, this@PlayerFragment) }
            } ?: run {
                withContext(Dispatchers.Main) { clearLikes(this@PlayerFragment) }
            }
        }
    }

}
