/*
 * Finds the song id for a metadata item, falling back to the first stored track's id.
 */
package com.renlelix.common.repositories

import android.support.v4.media.MediaMetadataCompat

suspend fun playingSongId(item: MediaMetadataCompat,repository: StreamsRepository): String {

    return item.getString("song_id") ?: repository.musicDao?.getTracks()?.firstOrNull()?.songId ?: ""
}
