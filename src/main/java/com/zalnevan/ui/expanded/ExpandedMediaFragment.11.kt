/*
 * Bottom-sheet screen that shows the playing program or station: currentProgramChanged fills the
 * title, subtitle, artwork and "now playing" label from the program passed in, and falls back to
 * SettingsDataManager player data when the program has no name. After that, a saved stream or the
 * first configured player can override the title and artwork. onStart opens the sheet full-size
 * and locks it open. updateLikesCounter reads the like count off the main thread and posts it back
 * to the counter view.
 */
package com.zalnevan.ui.expanded

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.welnonex.ui.tabbar.TabBarActivity
import com.zalnevan.ui.player.CurrentSongChangedListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.peakradio.R
import com.renlelix.common.currentItem
import com.renlelix.common.databinding.FragmentExpandedMediaBinding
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
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class ExpandedMediaFragment : BottomSheetDialogFragment(), CurrentSongChangedListener {
    /**
     * Replaced with a fresh empty Bundle on every currentProgramChanged call.
     */
    private lateinit var bundle: Bundle
    private var activity: TabBarActivity? = null
    private var expandedViewModel: ExpandedViewModel? = null
    private var expandedMediaBinding: FragmentExpandedMediaBinding? = null
    /**
     * Holds the stream decoded from the "saved_stream" preference during the most recent
     * currentProgramChanged call.
     */
    private var players: Players? = null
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
            val likesCounter =
                activity?.tabBarViewModel?.getLikedSongsList(expandedViewModel?.currentTrack?.id.toString())
            // A null result clears the counter instead of showing a count.
            if (likesCounter != null) {
                withContext(Dispatchers.Main) {
                    expandedMediaBinding?.tvLikesCount?.setLikesCount(likesCounter, this@ExpandedMediaFragment)
                }
            } else {
                withContext(Dispatchers.Main) {
                    expandedMediaBinding?.tvLikesCount?.resetLikesCounter(this@ExpandedMediaFragment) }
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
        bottomSheetBehavior.maxHeight = ViewGroup.LayoutParams.MATCH_PARENT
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
}
