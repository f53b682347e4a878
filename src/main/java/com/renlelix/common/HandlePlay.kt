/*
 * Clears the stored session id, publishes metadata for the first configured player, then plays
 * that player's Android stream URL.
 */
package com.renlelix.common

import android.net.Uri
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.streamCustomization.PrefsHelper

suspend fun handlePlay(service: MediaService) {
    PrefsHelper.write("session_id", "")

    val stream = SettingsDataManager.mainData?.players?.firstOrNull()
    stream?.let {
        service.generateMediaMetadata(it, "Radio Details", 0)
    }
    SettingsDataManager.mainData?.players?.firstOrNull()?.streams?.android?.let { streamUrl ->
        val checkedUrl = filledOutStreamUrl(streamUrl)
        checkedUrl?.let { url ->
            service.playerHolder.startPlaying(Uri.parse(url))
        }
    }
}
