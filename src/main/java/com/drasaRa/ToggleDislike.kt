/*
 * Handles a tap on the dislike button by reading the like and dislike icon tags to decide what to
 * report through the listener. With no vote it records a dislike. With a like it removes the like
 * and then adds a dislike. In any other state it removes the dislike. After a one-second delay,
 * the like UI is rebuilt from the repository's liked-song record when one exists.
 */
package com.drasaRa

import com.converters.convertToLikedSong
import com.renlelix.common.SONG_STATUS
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.roommodels.Music
import com.renlelix.common.validateCartId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun MusicViewHolder.toggleDislike(scope: CoroutineScope, item: Music?) {
    // A null item leaves everything unchanged.
    val song = item ?: return
    if ((imgDisLike.tag == SONG_STATUS.NONE) && (imgLike.tag == SONG_STATUS.NONE)) {
        listener.dislikedTrack(song.convertToLikedSong(validateCartId()))
        withContext(Dispatchers.Main) { ShowDislikedAction(this@toggleDislike)() }
    } else if ((imgLike.tag == SONG_STATUS.LIKED) && (imgDisLike.tag == SONG_STATUS.NONE)) {
        // The dislike is recorded only if removing the like reports Success; otherwise nothing
        // else happens.
        if (listener.unlikedTrack(song.convertToLikedSong(validateCartId())) == ResultStatus.Success) {
            listener.dislikedTrack(song.convertToLikedSong(validateCartId()))
            delay(1000)
            musicRepository?.getLikedSong(song.songId ?: "0")
                ?.let {
                    // The reset is started with async and not awaited, and the return skips the
                    // fallback below.
                    scope.async { ResetLikeStateAction(this@toggleDislike, it)() }
                    return
                }
            // This runs only when the repository has no record, so the UI is reset from the item
            // instead.
            listener.dislikedTrack(song.convertToLikedSong(validateCartId()))
            scope.async { ResetLikeStateFromItemAction(this@toggleDislike, song)() }
        }
    } else {
        // This covers every other tag combination, such as an already disliked song.
        listener.undislikedTrack(song.convertToLikedSong(validateCartId()))
        delay(1000)
        // A null songId is looked up as "0"; the dislike icon is reset only if a record is found.
        musicRepository
            ?.getLikedSong(song.songId ?: "0")
            ?.let {
                withContext(Dispatchers.Main) { ResetDislikeAction(this@toggleDislike)() }
            }
    }
}
