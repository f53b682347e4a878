package com.syvitra

import com.renlelix.common.mediaService

/**
 * Recomputed on every read; null when the service, repository, or tracks are empty.
 */
private val currentTrack get() = mediaService?.updateSongRepository?.musicDao?.tracks?.firstOrNull()
