package com.welnonex.ui.tabbar

import android.content.ComponentName
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.PlayerApp
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.peakradio.R
import com.renlelix.common.MediaService
import com.renlelix.common.MediaServiceConnection
import com.renlelix.common.currentItem
import com.renlelix.common.databinding.ActivityTabbarBottomCustomBinding
import com.renlelix.common.enums.AlertDialogOptions
import com.renlelix.common.enums.MoreMenuTypeEnum
import com.renlelix.common.enums.StreamStatusEnum
import com.renlelix.common.models.Players
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.roommodels.MenuModel
import com.services.PlayerService
import com.tordavex.WebviewAlertDialog
import com.utils.Util
import com.zalnevan.AboutFragment
import com.zalnevan.ui.episodes.EpisodesFragment
import com.zalnevan.ui.expanded.ExpandedMediaFragment
import com.zalnevan.ui.podcastDetails.PodcastDetailsFragment
import com.zalnevan.ui.player.PlayerFragment
import com.zalnevan.ui.webview.WebViewFragment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import unnamed.AppSettings

/**
 * The main screen: the menu tabs from the server's settings, the screen of the selected tab and
 * the player bar.
 */
class TabBarActivity : AppCompatActivity() {

    var activityTabbarBottomCustomBinding: ActivityTabbarBottomCustomBinding? = null
    var tabBarViewModel: TabBarViewModel? = null
    var mediaServiceConnection: MediaServiceConnection? = null
    var navData: List<MenuModel>? = null
    var selectedView: View? = null
    private var progressDialog: WebviewAlertDialog? = null
    private var streamLost = false
    private var snackbar: Snackbar? = null
    val dataStoreManager by lazy { UserPreferencesDataStoreManager(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PlayerApp.appInstance.activity = this
        val binding: ActivityTabbarBottomCustomBinding = DataBindingUtil.setContentView(this, R.layout.activity_tabbar_bottom_custom)
        activityTabbarBottomCustomBinding = binding
        tabBarViewModel = ViewModelProvider(this)[TabBarViewModel::class.java]
        mediaServiceConnection = MediaServiceConnection(this, ComponentName(this, MediaService::class.java))
        binding.imgGoBack.setOnClickListener { onBackPressed() }
        // Back at a tab's first screen: nothing to go back to, and the cog's screen is gone.
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount == 0) { hideBackButton(); binding.imgMoreOptions.visibility = View.GONE }
        }
        binding.include.tvReloadApp.setOnClickListener { recreate() }
        // The cog offers the menu that the screen it came with asked for.
        tabBarViewModel?.showMoreMenuItems?.observe(this) { type -> binding.imgMoreOptions.setOnClickListener { showMoreMenu(it, type) } }
        // The stream online again: the player bar comes back and the offline notice goes.
        PlayerService.playerServiceInstance.streamConnection.observe(this) {
            if (it == StreamStatusEnum.ONLINE) { binding.mediaPlayer.root.visibility = View.VISIBLE; binding.include.loutOffline.visibility = View.GONE }
        }
        mediaServiceConnection?.playbackState?.observe(this) { onPlaybackState(it.state) }
        tabBarViewModel?.showSnackbar?.observe(this) { if (it) showSnackbar() else snackbar?.dismiss() }
        tabBarViewModel?.run { listOf(snackbarMessage, snackbarIcon, itemsColor, backgroundColor) }
            ?.forEach { live -> live.observe(this) { snackbar?.let(::styleSnackbar) } }
        supportFragmentManager.beginTransaction().replace(binding.mediaPlayer.root.id, PlayerFragment()).commit()

        lifecycleScope.launch {
            val mainData = SettingsDataManager.getMainData(this@TabBarActivity)
            // The player bar, made before the settings came, and the media service, which reads
            // them as it starts, get the stations.
            (supportFragmentManager.findFragmentById(binding.mediaPlayer.root.id) as? PlayerFragment)?.run { players = players ?: SettingsDataManager.playerData }
            mediaServiceConnection?.connect()
            // Once the service is up, the station's song list, where the expanded player's menu
            // looks up the song on air.
            mediaServiceConnection?.isConnected?.observe(this@TabBarActivity) { up ->
                SettingsDataManager.playerData?.takeIf { up }?.let { tabBarViewModel?.refreshSongsList("${it.id}") }
            }
            val settings = mainData?.appSettings ?: AppSettings()
            tabBarViewModel?.appSettingsDataStoreManager?.saveAppSettingsToDataStore(settings)
            navData = mainData?.menu
            showTabs(settings)
            selectFirstTab(settings)
            intent.getStringExtra("url")?.takeIf { it.isNotEmpty() }?.let { replaceFragment(getFragment("default", it)) }
        }
    }

    private fun showTabs(settings: AppSettings) {
        val bottomNavigation = activityTabbarBottomCustomBinding?.bottomNavigation ?: return
        bottomNavigation.removeAllViews()
        navData?.forEach { menu ->
            val tab = layoutInflater.inflate(R.layout.bottom_navigation_item, bottomNavigation, false)
            tab.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
            tab.findViewById<AppCompatTextView>(R.id.tvLabel).text = menu.name
            Glide.with(this).load(menu.icon).into(tab.findViewById<ImageView>(R.id.imgIcon))
            tab.setOnClickListener {
                lifecycleScope.launch {
                    selectTab(settings.menuSettingsLinkIconColor, tab, settings.menuSettingsLinkIconActiveColor)
                    // A tab opens its first screen: what was opened over the last one goes.
                    supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                    replaceFragment(getFragment(menu.type ?: "default", menu.url))
                }
            }
            bottomNavigation.addView(tab)
        }
    }

    /**
     * A lost stream offers to reload, listen to podcasts or go on offline; once it plays again the
     * user may reload or stay offline.
     */
    private fun onPlaybackState(state: Int) {
        if (state == PlaybackStateCompat.STATE_ERROR && !streamLost) {
            streamLost = true
            lifecycleScope.launch {
                hideExpandedMediaOnNoStreamConnection()
                showNoStreamConnectionDialog()
            }
        } else if (state == PlaybackStateCompat.STATE_PLAYING && streamLost && currentItem.description.mediaId == "Radio Details") {
            streamLost = false
            Util.svgUtil.showAlertDialogThreeButtons(
                this, getString(R.string.stream_connection_back_message), getString(R.string.stream_connection_back_title),
                "", getString(R.string.stream_no_connection_button), getString(R.string.internet_connection_positive_button)
            ) { option: AlertDialogOptions, dialog -> StreamConnectionAvailableOptionsListener(this)(option, dialog) }
        }
    }

    /** The cog's menu of [type]: "Download" downloads the episode whose details show, as their own control does. */
    private fun showMoreMenu(anchor: View, type: MoreMenuTypeEnum) = PopupMenu(this, anchor).apply {
        when (type) {
            MoreMenuTypeEnum.DOWNLOAD -> menu.add(R.string.download_episode_menu_item)
        }
        setOnMenuItemClickListener {
            (supportFragmentManager.findFragmentById(R.id.tabbar_container) as? PodcastDetailsFragment)?.fragmentPodcastDetailsBinding?.imgDownload?.performClick()
            true
        }
        show()
    }

    fun paintColor(iv: ImageView, color: String?) {
        if (!color.isNullOrEmpty()) iv.imageTintList = ColorStateList.valueOf(Color.parseColor(color))
    }

    /**
     * The screen a tab of type [key] opens: the About screen, in the settings' heading font, for
     * "about"; the episodes for "podcasts"; the page at [url] for a "default" tab.
     */
    fun getFragment(key: String, url: String?): Fragment? = when (key) {
        ABOUT -> AboutFragment().apply { mainHeadingFont = SettingsDataManager.appData?.generalHeadingFont ?: "" }
        PODCASTS -> EpisodesFragment()
        else -> url?.let { WebViewFragment.newInstance(it) }
    }

    fun replaceFragment(fragment: Fragment?) {
        fragment ?: return
        supportFragmentManager.beginTransaction().replace(R.id.tabbar_container, fragment).commit()
    }

    fun addFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().add(R.id.tabbar_container, fragment).addToBackStack(null).commit()
    }

    fun showBackButton() {
        activityTabbarBottomCustomBinding?.imgGoBack?.visibility = View.VISIBLE
    }

    fun hideBackButton() {
        activityTabbarBottomCustomBinding?.imgGoBack?.visibility = View.GONE
    }

    fun showMenuOptions() {
        activityTabbarBottomCustomBinding?.imgMoreOptions?.visibility = View.VISIBLE
    }

    fun showProgressDialog() {
        progressDialog = progressDialog ?: WebviewAlertDialog(this)
        progressDialog?.show()
    }

    fun hideProgressDialog() {
        progressDialog?.dismiss()
    }

    fun resetOptions() {
        lifecycleScope.launch {
            tabBarViewModel?.appSettingsDataStoreManager?.getAppSettingsFromDataStore()?.first()?.let { selectFirstTab(it) }
        }
    }

    /**
     * Opens the podcasts tab; false when the menu has none.
     */
    fun openPodcastEpisodesTap(): Boolean {
        val index = navData?.indexOfFirst { it.type == PODCASTS } ?: -1
        if (index < 0) return false
        activityTabbarBottomCustomBinding?.bottomNavigation?.getChildAt(index)?.performClick()
        return true
    }

    fun hideNavBarItemsExceptPodcasts() {
        navData?.forEachIndexed { index, menu ->
            if (menu.type != PODCASTS) activityTabbarBottomCustomBinding?.bottomNavigation?.getChildAt(index)?.visibility = View.GONE
        }
    }

    /** Opens the expanded player over the tabs, once. */
    fun showExpandedMediaFragment() {
        if (supportFragmentManager.findFragmentByTag(EXPANDED_MEDIA) == null) ExpandedMediaFragment.newInstance().show(supportFragmentManager, EXPANDED_MEDIA)
    }

    fun hideExpandedMediaFragment() {
        (supportFragmentManager.findFragmentByTag(EXPANDED_MEDIA) as? DialogFragment)?.dismiss()
    }

    /**
     * Going on offline: offline mode is kept on, the player bar is hidden and the offline notice
     * offers a reload.
     */
    fun hideUIElements() {
        lifecycleScope.launch { dataStoreManager.saveOfflineMode(true) }
        activityTabbarBottomCustomBinding?.mediaPlayer?.root?.visibility = View.GONE
        activityTabbarBottomCustomBinding?.include?.loutOffline?.visibility = View.VISIBLE
    }

    /**
     * Hands the last playback state to its observers again, so the player bar shows it anew.
     */
    fun updatePlayerStatus() {
        mediaServiceConnection?.playbackState?.let { state -> state.value?.let { state.postValue(it) } }
    }

    private fun showSnackbar() {
        val root = activityTabbarBottomCustomBinding?.root ?: return
        snackbar = Snackbar.make(root, "", Snackbar.LENGTH_INDEFINITE).also { styleSnackbar(it); it.show() }
    }

    /** The downloads' snackbar in the view model's text, icon and colours. */
    private fun styleSnackbar(snackbar: Snackbar) {
        val model = tabBarViewModel ?: return
        snackbar.setText(model.snackbarMessage.value ?: "")
        model.backgroundColor.value?.let { snackbar.view.setBackgroundColor(ContextCompat.getColor(this, it)) }
        model.itemsColor.value?.let { snackbar.setTextColor(ContextCompat.getColor(this, it)) }
        snackbar.view.findViewById<android.widget.TextView>(com.google.android.material.R.id.snackbar_text)
            .setCompoundDrawablesWithIntrinsicBounds(model.snackbarIcon.value, null, null, null)
    }

    /** A cancelled download takes the downloads' snackbar away. */
    fun hideEpisodeDownloading() {
        tabBarViewModel?.showSnackbar?.postValue(false)
    }
    /** The episode last started, as ItemModel JSON; null before any. */
    fun getCurrentEpisodeBlocking(): String? = runBlocking { dataStoreManager.getLastEpisodePlayed() }

    fun playByMediaId(mediaId: String, player: Players) {
        mediaServiceConnection?.transportControls?.playFromMediaId(mediaId, Bundle().apply {
            putString("players", Gson().toJson(player))
            putString("position", "0")
        })
    }

    companion object {
        const val PODCASTS = "podcasts"
        const val ABOUT = "about"
        const val EXPANDED_MEDIA = "expanded_media"
    }
}
