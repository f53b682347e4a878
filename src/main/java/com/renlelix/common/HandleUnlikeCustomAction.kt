/*
 * Unlikes the current item by its cart id: a matching liked song is unliked through the repository
 * and its stored vote updated, otherwise a generic unlike request is sent and the cart id tag
 * removed. Either path then refreshes the notification on the main thread.
 */
package com.renlelix.common

import com.google.android.exoplayer2.util.Log
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.repositories.StreamsRepository
import com.renlelix.common.roommodels.LikedSongs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun handleUnlikeCustomAction(service: MediaService) {
    val cartId =
        currentItem.getString("com.socastappv2.common.METADATA_KEY_CART_ID")
    // A missing cart id only logs and changes nothing.
    if (cartId != null) {
        val likedSong: LikedSongs? =
            mediaService?.playerHolder?.findLikedSong(cartId)
        if (likedSong != null) {
            Log.e("like", "like found ${likedSong.songName}")
            StreamsRepository().songUnlike(likedSong)
            // Upvotes drop by one from the cached count, for example 5 becomes 4, and the vote is
            // set to the unlike index.
            mediaService?.currentSongRepository?.updateLikedSong(
                likedSong.songId,
                likedSong.upvotes - 1,
                SongVoteEnum.UNLIKE.index
            )
            withContext(Dispatchers.Main) {
                refreshPlaybackNotification(service)
            }
        } else {
            StreamsRepository().songAPIRequestWithoutSongID("song_unlike")
            mediaService?.cartIdFunctions?.removeCartIdTag(cartId)// Remove the cart id tag.
            withContext(Dispatchers.Main) {
                refreshPlaybackNotificationAfterRemoval(service)
            }
        }
    } else {
        Log.e("unlike", "unlike not found")
    }
}
