/*
 * Starts the station shown on the music screen after saving its logo. When the app's pre-roll flag
 * is set and a radio pre-roll unit is configured, it plays the station with its stream group
 * updated, publishes it as current and refreshes the song lists. Otherwise startPlayerFromActivity
 * runs on the main thread and plays directly, or through the pre-roll ad when a unit exists.
 */
package com.zalnevan.ui.music

import com.PlayerApp
import com.renlelix.common.currentPlayerId
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.updateStreamGroup
import com.utils.Util
import com.welnonex.ui.tabbar.TabBarActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun MusicFragment.togglePlayerPreroll() {
    // A null or empty logo leaves the stored one untouched.
    if (!player?.logo.isNullOrEmpty()) {
        activity?.dataStoreManager?.saveLogoToDataStore(player?.logo.orEmpty())
    }
    val prerollDone = PlayerApp.appInstance.isPrerollDone
    if (prerollDone && !SettingsDataManager.getAppData()?.adSettingsAdUnits?.radioPreroll.isNullOrBlank()) {
        player?.let { currentPlayer ->
            val updatedPlayer = currentPlayer.updateStreamGroup()
            activity?.playByMediaId("Radio Details", updatedPlayer)
            SettingsDataManager.setPlayerData(player)
            currentPlayerId.postValue(player?.id.toString())
            activity?.tabBarViewModel?.refreshSongsList(player?.id.toString())
            activity?.tabBarViewModel?.updateMusicList()
        }
    } else {
        activity?.let {
            // This new scope is not tied to the fragment, so togglePlayerPreroll returns before
            // playback starts.
            CoroutineScope(Dispatchers.IO).launch {
                startPlayerFromActivity(it)
            }
        }
    }
}

/** The activity starts this screen's station, through the pre-roll stand-in while a pre-roll unit is set. */
suspend fun MusicFragment.startPlayerFromActivity(activity: TabBarActivity) = withContext(Dispatchers.Main) {
    // Without a station nothing is played.
    val station = player ?: return@withContext
    val preroll = SettingsDataManager.appData?.adSettingsAdUnits?.radioPreroll
    if (preroll.isNullOrBlank()) activity.playByMediaId("Radio Details", station)
    else Util.svgUtil.showPrerollGoogleAd(activity, preroll, station)
}
