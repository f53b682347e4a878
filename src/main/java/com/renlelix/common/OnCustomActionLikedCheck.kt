package com.renlelix.common

import android.support.v4.media.RatingCompat
import android.support.v4.media.session.MediaSessionCompat

/**
 * Wraps a session callback so the like check can route through that callback's own rating handler.
 */
internal class OnCustomActionLikedCheck(val outer: MediaSessionCompat.Callback){
    suspend operator fun invoke(){
        // The liked-song lookup runs first; the thumb-up rating is applied whether or not a match is found
        val likedSong = mediaService?.playerHolder?.findLikedSong(currentItem.getString("song_id"))
        outer.onSetRating(RatingCompat.newThumbRating(true))
    }
}
