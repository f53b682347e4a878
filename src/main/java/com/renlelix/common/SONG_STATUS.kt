/*
 * Lists the vote states a song can be in, including per-user and combined like and dislike states.
 */
package com.renlelix.common

enum class SONG_STATUS {
    LIKED,
    DISLIKED,
    UNLIKED,
    UNDISLIKED,
    NONE,
    LIKEDBYME,
    DISLIKEDBYME,
    LIKEDBYOTHER,
    DISLIKEDBYOTHER,
    BOTHLIKEDDISLIKEDBYMEANDOTHERS,
    LIKEDBYMEANDDISLIKEDBYOTTHERS
}
