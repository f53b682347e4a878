/*
 * Returns the first track in the DAO, or null when any link is null.
 */
package com.syvitra

import com.renlelix.common.mediaService

internal fun fetchCurrentTrack() = mediaService?.updateSongRepository?.musicDao?.getTracks()?.firstOrNull()
