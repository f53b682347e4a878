/*
 * Routes each button broadcast by its action. Play and retry read the episode kept on
 * PlayerApp.appInstance, so until that field is set they do nothing.
 */
package com.broadcasts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.PlayerApp
import com.google.gson.Gson
import com.renlelix.common.mediaService
import com.renlelix.common.models.ItemModel
import com.repositories.DownloadRepository

/**
 * The download notification's buttons: cancel stops the running downloads, play starts the episode
 * downloaded last, retry downloads again the episode that failed last.
 */
class DownloadNotificationBroadcast : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A null or unknown action matches no branch and is ignored.
        when (intent.action) {
            "com.renlelix.socastappv2.PODCAST_DOWNLOAD.CANCEL" -> DownloadRepository.cancelAllDownloads()
            "com.renlelix.socastappv2.PODCAST_DOWNLOAD.PLAY" -> PlayerApp.appInstance.episode?.let {
                // Only title, author, duration and image carry over; the other fields keep
                // ItemModel's defaults.
                val episode = ItemModel(it.title, it.author, it.duration, image = it.image)
                // Nothing plays when mediaService or its callback is null.
                mediaService?.callbackCompat?.onPlayFromMediaId("Episode Details", Bundle().apply { putString("players", Gson().toJson(episode)) })
            }
            "com.renlelix.socastappv2.PODCAST_DOWNLOAD.RETRY" -> PlayerApp.appInstance.episodeModel?.let {
                DownloadRepository.downloadEpisode(context, it)
            }
        }
    }
}
