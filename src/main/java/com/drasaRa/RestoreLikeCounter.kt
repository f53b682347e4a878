/*
 * Hops to the main dispatcher so restoreLikeCounterAction runs on the UI thread while the caller
 * suspends.
 */
package com.drasaRa

import com.renlelix.common.roommodels.LikedSongs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MusicViewHolder.restoreLikeCounter(likedSong: LikedSongs) {

        withContext(Dispatchers.Main) {
            restoreLikeCounterAction(likedSong)
        }

}
