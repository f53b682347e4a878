package com.zalnevan.ui.expanded

import com.welnonex.ui.tabbar.TabBarActivity
import com.bumptech.glide.Glide
import com.zalnevan.ui.player.CurrentSongObserverStatus
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.renlelix.common.databinding.FragmentExpandedMediaBinding
import com.renlelix.common.models.Players
import com.renlelix.common.objects.SettingsDataManager
import com.zalnevan.ui.player.CurrentSongChangedListener
import jp.wasabeef.blurry.Blurry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Bottom sheet that shows the expanded media view and receives current-song changes through
 * CurrentSongChangedListener.
 */
class ExpandedMediaFragment : BottomSheetDialogFragment(), CurrentSongChangedListener {

    var activity: TabBarActivity? = null

    var expandedMediaBinding: FragmentExpandedMediaBinding? = null

    var expandedViewModel: ExpandedViewModel? = null

    var players: Players? = null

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
            expandedViewModel?.currentSong?.let {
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
            expandedViewModel?.currentSong?.let {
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

        // Load the station bitmap off the main thread, then blur it into the background image
        CoroutineScope(Dispatchers.Main).launch {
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

    companion object {
        /**
         * Creates the fragment without an arguments bundle.
         */
        fun newInstance(): ExpandedMediaFragment {
            return ExpandedMediaFragment()
        }
    }
}
