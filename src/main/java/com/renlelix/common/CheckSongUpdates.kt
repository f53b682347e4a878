/*
 * Asks the shared media service, when present, to check for song updates.
 */
package com.renlelix.common

suspend fun checkSongUpdates() {
    mediaService?.checkingSongUpdates()
}
