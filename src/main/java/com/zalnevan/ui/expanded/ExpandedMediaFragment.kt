/*
 * Shows the expanded player as a bottom sheet: it picks which stream to play, wires the transport
 * and menu buttons, and hides menu entries based on stored app settings. onAttach caches the host
 * activity, onCreate reads the preroll ad unit and calls observeSong, onCreateView inflates the
 * binding, and onViewCreated attaches all listeners. The binding exists only from onCreateView
 * onward, so every view access uses safe calls and does nothing when it is null.
 */
package com.zalnevan.ui.expanded

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.welnonex.ui.tabbar.TabBarActivity
import com.zalnevan.ArtistDetailsFragment
import com.zalnevan.ui.player.CurrentSongChangedListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.peakradio.R
import com.prefsstore.AppSettingsDataStoreManager
import com.renlelix.common.databinding.FragmentExpandedMediaBinding
import com.renlelix.common.enums.RatingEnum
import com.renlelix.common.models.Players
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.streamCustomization.PrefsHelper
import com.utils.Util
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ExpandedMediaFragment: BottomSheetDialogFragment(), CurrentSongChangedListener {

    /**
     * Null until onCreateView inflates it; all listeners and the settings collector reach views
     * through it.
     */
    var expandedMediaBinding: FragmentExpandedMediaBinding? = null
    /**
     * The cast throws ClassCastException if the host is a non-null activity of another type.
     */
    var activity: TabBarActivity? = null
    var expandedViewModel: ExpandedViewModel? = null
    /**
     * Stays null when offline or when no stream is found, in which case the play button shows an
     * error toast instead of toggling.
     */
    var players: Players? = null
    /**
     * Overwritten on every settings emission collected in onViewCreated.
     */
    var ratingLike: RatingEnum? = null
    var ratingDislike: RatingEnum? = null
    /**
     * When true, a play click calls hideMenu before toggling playback.
     */
    private var isMenuShowing = false
    var preRollUrl: String? = null
    private var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null
    private var bundle: Bundle? = null


    companion object {
        const val TAG = "ExpandedMediaFragment"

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
        val connected = Util.svgUtil.isConnected(requireContext())
        if (connected) {
            // A saved stream takes priority over the configured list; if parsing yields null,
            // players is left unchanged.
            val stringSaved = PrefsHelper.readString("saved_stream")
            if (!stringSaved.isNullOrEmpty()) {
                val players1: Players? = Gson().fromJson(stringSaved, Players::class.java)
                if(players1!=null){
                    players = players1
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
            val fragment1: ArtistDetailsFragment? =
                if(expandedViewModel?.currentTrack !=null && expandedViewModel?.currentTrack?.songId!=null) ArtistDetailsFragment.newInstance(
                    expandedViewModel?.currentTrack!!
                )
                else null
            activity?.replaceFragment(fragment1)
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

        val appSettings = SettingsDataManager.appData
        preRollUrl = appSettings?.adSettingsAdUnits?.radioPreroll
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


}
