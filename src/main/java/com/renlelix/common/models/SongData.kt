package com.renlelix.common.models

/**
 * A song of the now-playing and last-played lists, as the server sends it.
 */
data class SongData(
    val artistId: String?,
    val artistName: String?,
    val itunesImg: String?,
    val songId: String?,
    val songName: String?,
    val itunesUrl: String?,
    val image: String?,
    val lastPlayed: Double?,
    val timeAgo: String?,
    val localeTime: String?,
    val upvotes: Int?,
    val downvotes: Int?,
    val votedbyme: Int?
)
