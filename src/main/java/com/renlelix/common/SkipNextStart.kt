package com.renlelix.common

import android.net.Uri
import android.support.v4.media.MediaMetadataCompat
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PlayerHolder.onSkipNextStart(metadata: MediaMetadataCompat?) {
    // Activates the session before any playback starts.
    session?.setActive(true)

    // The episode skipped to becomes the current item and the last episode played, so the next
    // skip goes on from it.
    metadata?.let {
        UserPreferencesDataStoreManager(context).saveLastEpisodePlayed(it.getString("players"))
        currentItem = it
        currentItemLiveData.postValue(it)
        session?.setMetadata(it)
    }

    // Without a media URI nothing plays, but the notification still updates.
    metadata?.description?.mediaUri?.let {
        startPlaying(
            Uri.parse(it.toString().filledOutStreamUrl())
        )
    }

    // The notification update runs on the main thread.
    withContext(Dispatchers.Main) {
        notificationManager?.updateNotificationData()
    }
}
