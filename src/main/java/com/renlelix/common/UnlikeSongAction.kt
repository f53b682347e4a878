package com.renlelix.common

import android.support.v4.media.RatingCompat
import android.support.v4.media.session.MediaSessionCompat
import com.renlelix.common.enums.ResultStatus

internal class UnlikeSongAction(val outer: MediaSessionCompat.Callback){
    suspend operator fun invoke(){
        val likedSong = mediaService?.playerHolder?.findLikedSong(currentItem.getString("song_id"))
        var unlikeSongAPIRequestResult: ResultStatus? = null
        if(likedSong != null) {
           unlikeSongAPIRequestResult = mediaService?.playerHolder?.unlikeButton(likedSong)
        }
        // Thumb-down applies when no liked song is stored or the unlike succeeded; any other
        // result leaves the rating unchanged.
        if(likedSong == null || unlikeSongAPIRequestResult == ResultStatus.Success) { outer.onSetRating(RatingCompat.newThumbRating(false)) }
    }
}
