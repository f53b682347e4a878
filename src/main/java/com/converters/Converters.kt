package com.converters

import com.renlelix.common.models.ItemModel
import com.renlelix.common.models.SongData
import com.renlelix.common.roommodels.EpisodesList
import com.renlelix.common.roommodels.LikedSongs
import com.renlelix.common.roommodels.Music

/**
 * The server's songs as Music rows, in the server's order.
 */
fun convertToMusic(list: List<SongData>): List<Music> = list.map {
    Music(
        it.artistId,
        it.artistName.orEmpty(),
        it.itunesImg,
        it.songId,
        it.songName.orEmpty(),
        it.itunesUrl,
        it.image,
        it.lastPlayed,
        it.timeAgo.orEmpty(),
        it.localeTime.orEmpty(),
        it.upvotes ?: 0,
        it.downvotes ?: 0,
        it.votedbyme ?: 0
    )
}

/**
 * The vote kept for a song, with the cart id that names it in the stream. The row's key is the
 * song id, which MusicDao.getLikedSong looks it up by.
 */
fun convertToLikedSong(song: Music, cartId: String): LikedSongs = LikedSongs(
    song.artistId.orEmpty(),
    song.artistName,
    song.itunesImg,
    song.songId.orEmpty(),
    song.songName,
    song.itunesUrl,
    song.image.orEmpty(),
    song.lastPlayed ?: 0.0,
    song.timeAgo,
    song.localeTime,
    song.upvotes,
    song.downvotes,
    song.votedbyme,
    cartId
).apply { id = song.songId?.toLongOrNull() ?: 0 }

@JvmName("convertMusicToLikedSong")
fun Music.convertToLikedSong(cartId: String): LikedSongs = convertToLikedSong(this, cartId)

/**
 * The episode as kept on the device, with its file and download status.
 */
fun convertToLocalEpisode(episode: ItemModel, path: String, status: Int): EpisodesList =
    EpisodesList(episode.title, episode.author, episode.duration, episode.image, path, status)
