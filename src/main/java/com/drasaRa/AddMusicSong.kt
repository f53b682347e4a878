package com.drasaRa

import android.content.Context
import android.widget.ImageView
import com.converters.convertToLikedSong
import com.renlelix.common.repositories.StreamsRepository
import com.renlelix.common.roommodels.Music
import com.renlelix.common.validateCartId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import unnamed.AppSettings

/** The votes a row sends with addMusicSong. */
const val MAKE_LIKE = 1
const val MAKE_UNLIKE = 2
const val MAKE_DISLIKE = 3

/**
 * Sends the row's vote on [item] to the server, then binds the row again, so its buttons and
 * count show the vote as Room now keeps it.
 */
internal suspend fun MusicViewHolder.addMusicSong(
    item: Music?, action: Int, songId: String, context: Context, imgLike: ImageView, imgDisLike: ImageView
) {
    val song = item?.let { convertToLikedSong(it, validateCartId()) } ?: return
    when (action) {
        MAKE_LIKE -> StreamsRepository().songLike(song)
        MAKE_DISLIKE -> StreamsRepository().songDisLike(song)
        else -> StreamsRepository().songUnlike(song)
    }
    withContext(Dispatchers.Main) { bindTo(item) }
}

/** The settings as last stored. */
internal suspend fun MusicViewHolder.getAppSettings(): AppSettings? =
    appSettingsDataStoreManager.getAppSettingsFromDataStore().first()
