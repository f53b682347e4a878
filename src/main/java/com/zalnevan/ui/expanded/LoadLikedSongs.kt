/*
 * Looks up the stored vote for a song on the IO dispatcher, then switches to the main thread to
 * apply it, or to show only the likes count when no vote or song id is found.
 */
package com.zalnevan.ui.expanded

import com.renlelix.common.roommodels.Music

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ExpandedMediaFragment.loadLikedSongs(
    music: Music,
)= withContext(Dispatchers.IO){
    val likedSong = music.songId?.let {
        activity?.tabBarViewModel?.getLikedSongsList(it)
    }
    if(likedSong!=null){
        withContext(Dispatchers.Main ){
            applyVoteState(likedSong,music,this@loadLikedSongs)
        }
    }else{
        withContext(Dispatchers.Main ){
            showLikesCount(music)
        }
    }

}
