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
import com.renlelix.common.RetrofitClientInstance
import com.renlelix.common.enums.Urls
import com.renlelix.common.safeApiRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

/**
 * What the media browser lists: the stations ("Radio") and the podcast episodes ("Podcasts").
 * Station items play as "Radio Details" with the station's JSON under "players" and its index
 * under "position"; episodes play as "Episode Details" with the episode's JSON under "players".
 * The episodes are those at the address of the menu's podcasts tab (the episodes screen lists the
 * same); without the server, those downloaded to the device.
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
        "Podcasts" -> getEpisodes(ctx).map { episode ->
            MediaItem(
                MediaDescriptionCompat.Builder().setMediaId("Episode Details").setTitle(episode.title)
                    .setSubtitle(episode.author).setMediaUri(mediaUri(ctx, episode))
                    .setExtras(Bundle().apply { putString("players", Gson().toJson(episode)) }).build(),
                MediaItem.FLAG_PLAYABLE
            )
        }
        else -> emptyList()
    }

    fun getNextItem(ctx: Context, episode: ItemModel): Deferred<MediaMetadataCompat?> = neighbour(ctx, episode, 1)

    fun getPreviousItem(ctx: Context, episode: ItemModel): Deferred<MediaMetadataCompat?> = neighbour(ctx, episode, -1)

    /** The metadata an episode plays with; null when it has neither a downloaded file nor an address. */
    suspend fun episodeMetadata(ctx: Context, episode: ItemModel): MediaMetadataCompat? {
        val uri = mediaUri(ctx, episode) ?: return null
        return MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "Episode Details")
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, episode.title)
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, episode.author)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, episode.author)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, episode.image)
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, uri.toString())
            .putString("players", Gson().toJson(episode))
            .build()
    }

    private fun neighbour(ctx: Context, episode: ItemModel, step: Int) = CoroutineScope(Dispatchers.IO).async {
        val list = getEpisodes(ctx)
        val index = list.indexOfFirst { it.title == episode.title }
        if (index == -1) null else list.getOrNull(index + step)?.let { episodeMetadata(ctx, it) }
    }

    /** The station's podcast episodes, in the server's order. */
    suspend fun getEpisodes(ctx: Context): List<ItemModel> {
        val url = (SettingsDataManager.mainData ?: SettingsDataManager.getMainData(ctx))?.menu
            ?.firstOrNull { it.type == "podcasts" }?.url
        url?.let { safeApiRequest { RetrofitClientInstance(Urls.PROGRAMS).getEpisodes(it) }.result }?.let { return it }
        return podcastDao(ctx).getEpisodes(2).map { ItemModel(it.title, it.author, it.duration, image = it.image) }
    }

    /** Where an episode plays from: its downloaded file, else its address on the server. */
    private suspend fun mediaUri(ctx: Context, episode: ItemModel): Uri? =
        podcastDao(ctx).getEpisode(episode.title)?.takeIf { it.status == 2 }?.let { Uri.fromFile(java.io.File(it.path)) }
            ?: episode.url?.let { Uri.parse(it) }

    private fun podcastDao(ctx: Context) = RenlelixDatabase.getDatabase(ctx, GlobalScope).podcastDao()
}
