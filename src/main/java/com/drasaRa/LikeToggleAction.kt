/*
 * Handles a tap on a row's like button by reading the tags on the like and dislike images to
 * choose one of three paths, and reports each change through the holder's listener. Two of the
 * paths wait one second, read the liked song back from the repository, and then start a follow-up
 * action in the given scope.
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

internal class LikeToggleAction(
    private val item: Music?,
    private val holder: MusicViewHolder,
) {
    /**
     * Does nothing when there is no item. The tags are read before any listener call.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        item ?: return
        when {
            holder.imgLike.tag == SONG_STATUS.NONE && holder.imgDisLike.tag == SONG_STATUS.NONE ->
                likeFreshSong(item)
            // Any other tag pair, such as a like tag that is not NONE, takes the unlike branch.
            holder.imgDisLike.tag == SONG_STATUS.DISLIKED && holder.imgLike.tag == SONG_STATUS.NONE ->
                switchDislikeToLike(item, scope)
            else ->
                toggleLikeToNeutral(item, scope)
        }
    }

    private suspend fun likeFreshSong(music: Music) {
        holder.listener.likedTrack(convertToLikedSong(music, validateCartId()))
        withContext(Dispatchers.Main) { holder.dimDislikeAndTintLike() }
    }

    private suspend fun switchDislikeToLike(music: Music, scope: CoroutineScope) {
        val result = holder.listener.undislikedTrack(convertToLikedSong(music, validateCartId()))
        // If the undislike fails, the method stops here, so no like is sent and no tags change.
        if (result != ResultStatus.Success) return
        holder.listener.likedTrack(convertToLikedSong(music, validateCartId()))
        delay(1000L)
        holder.musicRepository?.getLikedSong(music.songId ?: "0")?.let {
            scope.async { ResetLikeStateAction(holder, it)() }
        } ?: run {
            holder.listener.likedTrack(convertToLikedSong(music, validateCartId()))
            scope.async { ResetLikeStateFromItemAction(holder, music)() }
        }
    }

    private suspend fun toggleLikeToNeutral(music: Music, scope: CoroutineScope) {
        holder.listener.unlikedTrack(convertToLikedSong(music, validateCartId()))
        holder.musicRepository?.updateSongUpvotes(music.songId ?: "0", music.upvotes, 0)
        delay(1000L)
        holder.musicRepository?.getLikedSong(music.songId ?: "0")?.let {
            scope.async { holder.unlikeSong(it) }
        }
    }
}
