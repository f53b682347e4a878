/*
 * Looks up a liked song by id, or null if any link is null.
 */
package com.syvitra

import com.renlelix.common.mediaService

internal fun fetchLikedSongById(id: String) = mediaService?.updateSongRepository?.musicDao?.getLikedSong(id)
