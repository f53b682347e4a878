/*
 * Passes a metadata update to the media service's song-update check, and does nothing when no
 * service is set.
 */
package com.renlelix.common

suspend fun PlayerHolder.onMetadataUpdateSongs() {
    mediaService?.checkingSongUpdates()
}
