package com.renlelix.common.objects

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import com.google.gson.Gson
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.models.ItemModel
import com.renlelix.common.roommodels.EpisodesList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

/**
 * What the media browser lists: the stations ("Radio") and the podcast episodes ("Podcasts").
 * Station items play as "Radio Details" with the station's JSON under "players" and its index
 * under "position"; episodes play as "Episode Details" with the episode's JSON under "players".
 * The episodes are for now those kept on the device.
 */
object ChannelHelper {

    /** The root: one station plays at once as the only item; otherwise the two folders. */
    suspend fun createBrowsableListing(ctx: Context): List<MediaItem> {
        val stations = createChildrenListing(ctx, "Radio")
        if (stations.size == 1) return stations
        return listOf("Radio", "Podcasts").map {
            MediaItem(MediaDescriptionCompat.Builder().setMediaId(it).setTitle(it).build(), MediaItem.FLAG_BROWSABLE)
        }
    }

    suspend fun createChildrenListing(ctx: Context, parentId: String): List<MediaItem> = when (parentId) {
        "Radio" -> (SettingsDataManager.mainData ?: SettingsDataManager.getMainData(ctx))?.players.orEmpty()
            .mapIndexed { position, player ->
                val extras = Bundle().apply {
                    putString("players", Gson().toJson(player))
                    putString("position", position.toString())
                }
                MediaItem(
                    MediaDescriptionCompat.Builder().setMediaId("Radio Details").setTitle(player.name)
                        .setSubtitle(player.genre).setIconUri(player.logo?.let { Uri.parse(it) })
                        .setExtras(extras).build(),
                    MediaItem.FLAG_PLAYABLE
                )
            }
        "Podcasts" -> episodes(ctx).map { episode ->
            val metadata = episodeMetadata(episode)
            MediaItem(
                MediaDescriptionCompat.Builder().setMediaId("Episode Details").setTitle(episode.title)
                    .setSubtitle(episode.author).setMediaUri(metadata.description.mediaUri)
                    .setExtras(Bundle().apply { putString("players", Gson().toJson(item(episode))) }).build(),
                MediaItem.FLAG_PLAYABLE
            )
        }
        else -> emptyList()
    }

    fun getNextItem(ctx: Context, episode: ItemModel): Deferred<MediaMetadataCompat?> = neighbour(ctx, episode, 1)

    fun getPreviousItem(ctx: Context, episode: ItemModel): Deferred<MediaMetadataCompat?> = neighbour(ctx, episode, -1)

    /** The metadata an episode plays with; null when it is not on the device. */
    suspend fun episodeMetadata(ctx: Context, episode: ItemModel): MediaMetadataCompat? =
        episodes(ctx).firstOrNull { it.title == episode.title }?.let { episodeMetadata(it) }

    private fun neighbour(ctx: Context, episode: ItemModel, step: Int) = CoroutineScope(Dispatchers.IO).async {
        val list = episodes(ctx)
        val index = list.indexOfFirst { it.title == episode.title }
        if (index == -1) null else list.getOrNull(index + step)?.let { episodeMetadata(it) }
    }

    private suspend fun episodes(ctx: Context): List<EpisodesList> =
        RenlelixDatabase.getDatabase(ctx, GlobalScope).podcastDao().getEpisodes(2)

    private fun item(episode: EpisodesList) = ItemModel(episode.title, episode.author, episode.duration, image = episode.image)

    private fun episodeMetadata(episode: EpisodesList): MediaMetadataCompat = MediaMetadataCompat.Builder()
        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "Episode Details")
        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, episode.title)
        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, episode.author)
        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, episode.author)
        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, episode.image)
        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, Uri.fromFile(java.io.File(episode.path)).toString())
        .putString("players", Gson().toJson(item(episode)))
        .build()
}
