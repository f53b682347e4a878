package com.renlelix.common

import com.google.android.exoplayer2.util.Log
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.repositories.StreamsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LikeSongAction(val outer: MediaService){
    suspend operator fun invoke(){
        val currentSongId = currentItem?.getString("com.socastappv2.common.METADATA_KEY_CART_ID")
        // Without a cart id nothing is sent or refreshed.
        if(currentSongId == null){ Log.e("like","like not found"); return}
        val likedSong = mediaService?.playerHolder?.findLikedSong(currentSongId)
        if(likedSong != null){
            Log.e("like", "like found "+likedSong.songName)
            StreamsRepository().songLike(likedSong)
            // The stored count rises by one alongside the API like, e.g. 4 upvotes become 5.
            mediaService?.currentSongRepository?.updateLikedSong(likedSong.songId, likedSong.upvotes+1, SongVoteEnum.LIKE.index)
            // Playback state and notification are refreshed on the main thread only after the
            // local update.
            withContext(Dispatchers.Main){
                PlaybackStateNotifierMain(outer).invoke()
            }

        } else {
            // No stored liked song: like by cart id instead
            val cartId = currentItem?.getString("com.socastappv2.common.METADATA_KEY_CART_ID")
            if(cartId == null){ Log.e("like","like not found"); return}
            StreamsRepository().songAPIRequestWithoutSongID("song_like")
            // The cart id is tagged locally after the request, whatever that request returns.
            mediaService?.cartIdFunctions?.addCartIdTag(cartId)
            withContext(Dispatchers.Main){
                PlaybackStateNotifierFallback(outer).invoke()
            }
        }
    }
}
