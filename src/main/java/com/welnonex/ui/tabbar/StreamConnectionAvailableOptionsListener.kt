/*
 * Handles the dialog shown when the stream comes back. Reload marks the stream online, collapses
 * the expanded player, refreshes player status and dismisses the dialog. Continuing offline only
 * dismisses it.
 */
package com.welnonex.ui.tabbar

import android.content.DialogInterface

import com.services.PlayerService
import com.renlelix.common.enums.AlertDialogOptions
import com.renlelix.common.enums.StreamStatusEnum

/** Handles the buttons of the dialog shown when the stream connection is available again. */
internal class StreamConnectionAvailableOptionsListener(private val tabBarActivity: TabBarActivity) : (AlertDialogOptions, DialogInterface) -> Unit {

    override fun invoke(alertDialogOptions: AlertDialogOptions, dialogInterface: DialogInterface) {
        // Any other option reaches the empty branch and leaves the dialog open.
        when(alertDialogOptions) {
            AlertDialogOptions.RELOAD_APP -> {
                // The stream is set online before the player status is refreshed.
                PlayerService.playerServiceInstance.setStreamConnection(StreamStatusEnum.ONLINE)
                tabBarActivity.hideExpandedMediaFragment()
                tabBarActivity.updatePlayerStatus()
                dialogInterface.dismiss()
            }
            AlertDialogOptions.CONTINUE_OFFLINE -> {
                dialogInterface.dismiss()
            }
            else -> {

            }
        }
    }
}
