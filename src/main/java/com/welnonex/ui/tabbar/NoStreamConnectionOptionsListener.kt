/*
 * Handles the buttons of the lost stream connection dialog, with one new instance per click.
 * Reload restarts TabBarActivity and marks the stream online. The podcast option narrows the
 * navigation to podcasts. Continuing offline hides UI and pauses playback. Any other option
 * reaches the empty branch, so the dialog stays open.
 */
package com.welnonex.ui.tabbar

import android.content.DialogInterface
import android.widget.Toast

import com.PlayerApp
import com.services.PlayerService
import com.renlelix.common.PlayerStatus
import com.renlelix.common.currentPlayerId
import com.renlelix.common.enums.AlertDialogOptions
import com.renlelix.common.enums.NetworkStatusEnum
import com.renlelix.common.enums.StreamStatusEnum
import com.renlelix.common.mediaService

/** Handles the buttons of the lost stream connection dialog. */
internal class NoStreamConnectionOptionsListener(private val tabBarActivity: TabBarActivity) : (AlertDialogOptions,
                                                              DialogInterface) ->
Unit {

    override fun invoke(alertDialogOptions: AlertDialogOptions, dialogInterface: DialogInterface) {
        when(alertDialogOptions) {
            AlertDialogOptions.RELOAD_APP -> {
                val playStation = PlayerService.playerServiceInstance.playStation
                // While the player state equals a Loading state for the current station, copied
                // with isPlaying false, reload only shows a toast and leaves the dialog open.
                if(PlayerService.playerServiceInstance.playerState.value == PlayerStatus.Loading(playStation?.copy(isPlaying = false), "Loading")){
                    Toast.makeText(tabBarActivity.applicationContext,"Connecting...",Toast.LENGTH_SHORT).show()
                }else{
                    // The activity restarts from its own intent, and overridePendingTransition(0,
                    // 0) suppresses the switch animation. The calls after this still run on the
                    // finishing instance.
                    tabBarActivity.startActivity(tabBarActivity.intent)
                    tabBarActivity.finish()
                    tabBarActivity.overridePendingTransition(0, 0)
                    tabBarActivity.tabBarViewModel?.refreshSongsList("${currentPlayerId.value}")
                    dialogInterface.dismiss()
                    PlayerService.playerServiceInstance.setStreamConnection(StreamStatusEnum.ONLINE)
                    tabBarActivity.updatePlayerStatus()
                }

            }
            AlertDialogOptions.LISTEN_TO_PODCASTS -> {
                // The other nav items are hidden, the dialog dismissed and the network status set
                // to partially offline only when opening the podcast tab succeeds. The expanded
                // player is hidden either way.
                if (tabBarActivity.openPodcastEpisodesTap()) {
                    tabBarActivity.hideNavBarItemsExceptPodcasts()
                    dialogInterface.dismiss()
                    PlayerApp.appInstance.networkStatusEnum = NetworkStatusEnum.PARTIALLY_OFFLINE
                }
                tabBarActivity.hideExpandedMediaFragment()
            }
            AlertDialogOptions.CONTINUE_OFFLINE -> {
                tabBarActivity.hideUIElements()
                // Pausing is skipped when mediaService or its playerHolder is null.
                mediaService?.playerHolder?.pausePlaying()
                dialogInterface.dismiss()
            }
            else -> {

            }
        }
    }
}
