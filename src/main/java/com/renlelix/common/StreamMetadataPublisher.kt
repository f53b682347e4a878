package com.renlelix.common

import android.support.v4.media.MediaMetadataCompat
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.icy.IcyInfo
import com.google.android.exoplayer2.metadata.id3.Id3Frame
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame
import com.google.android.exoplayer2.metadata.id3.UrlLinkFrame
import com.renlelix.common.objects.SettingsDataManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class StreamMetadataPublisher(
    private val metadata: Metadata,
    private val holder: PlayerHolder
) {
    suspend fun publish(): Any? {
        // Start from the published item, so any field that no frame below overwrites keeps its
        // previous value.
        var title: String = currentItem.getString(MediaMetadataCompat.METADATA_KEY_TITLE) ?: ""
        var artist: String = currentItem.getString(MediaMetadataCompat.METADATA_KEY_ARTIST) ?: ""
        var artUrl: String = currentItem.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI) ?: ""
        val id3: JSONObject = JSONObject()
        var adUrl: String? = null
        var advertisementPlaying: Boolean = false
        when {
            // Frames are parsed only when the metadataEnabled string resource is exactly "true"
            // and the stream sent at least one entry. Otherwise the current song or the current
            // program supplies the text.
            metadata.length() > 0 && holder.context.getString(R.string.metadataEnabled)=="true" -> {
                for (i in 0 until metadata.length()) {
                    when (val entry = metadata[i]) {
                        is Id3Frame -> {
                            when {
                                entry.id == "TIT2" -> {
                                    title = (entry as TextInformationFrame).value
                                    id3.put("title", title)
                                }
                                entry.id == "TPE1" -> {
                                    artist = (entry as TextInformationFrame).value
                                    id3.put("artist_name", artist)
                                }
                                entry.id == "WXXX" -> {
                                    val url = (entry as UrlLinkFrame).url
                                    // This suspends until the URL check finishes. A URL that fails
                                    // the check is replaced by the station logo, so artwork_url is
                                    // always set once a WXXX frame is seen.
                                    val validateUrl = url.validateIfUrlContainsImage().await()
                                    if(validateUrl){
                                        artUrl = url
                                        id3.put("artwork_url", artUrl)
                                    }else{
                                        artUrl = SettingsDataManager.mainData?.logo.toString()
                                        id3.put("artwork_url", artUrl)
                                    }
                                }
                                entry.id == "TXXX" -> {
                                    entry as TextInformationFrame
                                    val tag = entry.value
                                    val description = entry.description
                                    // A TXXX value containing "ad_id" or "link" marks the whole
                                    // batch as an advertisement. If several frames match, adUrl
                                    // keeps the last one.
                                    if(tag.contains("ad_id") || tag.contains("link"))  {
                                        advertisementPlaying = true
                                        adUrl = tag
                                    }
                                    if(description?.contains("cart") == true) {
                                        id3.put("cart_number", tag)
                                    }
                                    if (description?.contains("category") == true) {
                                        id3.put("category", tag)
                                    } else if (description?.contains("category") == false && tag.contains("ad_id")) {
                                        id3.put("category", "COM")
                                    }
                                }
                            }
                        }
                        is IcyInfo -> {
                            // The song image is used only when it is non-empty and appears inside
                            // the ICY title. In every other case the station logo is used.
                            if (currentSongPlaying.value?.image != null && currentSongPlaying.value?.image.isNullOrEmpty().not()) {
                                if (entry.title?.contains(currentSongPlaying.value?.image  ?: "") == true) {
                                    artUrl = currentSongPlaying.value?.image.toString()
                                } else {
                                    artUrl = SettingsDataManager.mainData?.logo.toString()
                                }
                            } else {
                                artUrl = SettingsDataManager.mainData?.logo.toString()
                            }
                            if (entry.title?.contains("-") == true) {
                                // "Artist - Title" splits into exactly two parts. For example
                                // "Adele - Hello" gives artist "Adele" and title "Hello". "A - B -
                                // C" gives three parts, so the whole string becomes the title and
                                // the artist is blank.
                                val list = entry.title.toString().split("-")
                                if (list.size == 2) {
                                    title = list[1].trim()
                                    artist = list[0].trim()
                                } else {
                                    if (entry.title.isNullOrEmpty().not()) {
                                        title = entry.title.toString()
                                        artist = ""
                                    }
                                }
                            } else {
                                if (entry.title.isNullOrEmpty().not()) {
                                    title = entry.title.toString()
                                    artist = ""
                                } else {
                                    title = currentSongPlaying.value?.songName ?: holder.currentProgramRepository._currentProgram.data?.programName.orEmpty()
                                    artist = currentSongPlaying.value?.artistName ?: "${holder.currentProgramRepository._currentProgram.data?.startTime} - ${holder.currentProgramRepository._currentProgram.data?.endTime}"
                                    // This swaps the image size in the URL, so ".../100x100bb.jpg"
                                    // becomes ".../1200x1200bb.jpg". Without a song, the program
                                    // button image is used.
                                    artUrl = currentSongPlaying.value?.image?.replace("100x100","1200x1200")?: holder.currentProgramRepository._currentProgram.data?.programButton.orEmpty()
                                }
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
            else -> {
                title = currentSongPlaying.value?.songName ?: holder.currentProgramRepository._currentProgram.data?.programName.orEmpty()
                artist = currentSongPlaying.value?.artistName ?: "${holder.currentProgramRepository._currentProgram.data?.startTime} - ${holder.currentProgramRepository._currentProgram.data?.endTime}"
                artUrl = currentSongPlaying.value?.image?: holder.currentProgramRepository._currentProgram.data?.programButton.orEmpty()
            }
        }
        if (advertisementPlaying) {
            val cart = if (id3.has("cart_number")) {
                id3.get("cart_number")
            } else {
                ""
            }
            // With no category frame, the item is treated as "COMMERCIAL".
            val category = if (id3.has("category").not()) {
                "COMMERCIAL"
            } else {
                id3.get("category")
            }
            // The title becomes "Advertisement" only for categories listed by the media service.
            // Otherwise it is blank.
            title = if (mediaService?.categoriesList?.contains(category) == true) "Advertisement" else ""
            // Listed categories map to COMMERCIAL and "PRO" maps to PROMOTION. Everything else
            // maps to MUSIC.
            val itemCategory = if (mediaService?.categoriesList?.contains(category) == true) {
                "COMMERCIAL"
            } else if (category == "PRO") {
                "PROMOTION"
            } else {
                "MUSIC"
            }
            if (title == "Advertisement") {
                // For a listed ad, the artist line shows the first player's name, or is empty if
                // there is none.
                artist = SettingsDataManager.mainData?.players?.firstOrNull()?.name.orEmpty().toString()
            }
            if (adUrl.isNullOrEmpty()) {
                // Normalised so that "ad_url" below never stores the text "null".
                adUrl = ""
            }
            // Fire-and-forget: publishing does not wait for the log call.
            CoroutineScope(Dispatchers.IO).launch {
                sendAdLog()
            }
            val metadataBuilder = MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, artist)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, SettingsDataManager.mainData?.name.toString())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, artUrl)
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, currentItemUri.value.toString())
                .putString("player_id", currentPlayerId.value.toString())
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, -1) //ensure that the duration == -1
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "Advertisement")
                .putString("ad_url", adUrl.toString()) // this key keep updated the  ad tag
                .putString("com.socastappv2.common.METADATA_KEY_CATEGORY", itemCategory) // this key keep updated
                .putString("com.socastappv2.common.METADATA_KEY_CART_ID", cart.toString()) // this key keep updated
                .putBitmap(
                    MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                    getBitmapFromURL(artUrl)
                )
            // Ad metadata is published on every call, without the title-change check used for
            // tracks.
            val metadata = metadataBuilder.build()
            if (metadata != null) {
                currentItem = metadata
                // postValue is used because this coroutine may not be on the main thread.
                currentItemLiveData.postValue(metadata)
                CoroutineScope(Dispatchers.Main).launch {
                    notifyAdPlaying(holder)
                }
                // Updating the session refreshes what media controllers and the system
                // notification display.
                mediaService?.mediaSessionConnector?.mediaSession?.setMetadata(metadata)
                setStreamPlaybackState(Player.STATE_READY)
                // The ad path returns the built metadata. The track path returns Unit.
                return metadata
            }
        }else{
            val deferred = CoroutineScope(Dispatchers.IO).async {
                loadArtwork(holder,artUrl,title)
            }
            // Artwork loading is awaited so the bitmap step below runs after it.
            deferred.await()
            val cart = if (id3.has("cart_number")) {
                id3.get("cart_number")
            } else {
                ""
            }
            val category = if (id3.has("category").not()) {
                "COMMERCIAL"
            } else {
                // The cast holds because only strings are ever put under "category".
                id3.get("category") as String
            }
            // Listed categories hide the real title. The comparison before publishing still uses
            // the raw title, not shownTitle.
            val shownTitle = if (mediaService?.categoriesList?.contains(category) == true) "Advertisement" else title
            val itemCategory = if (mediaService?.categoriesList?.contains(category) == true) {
                "COMMERCIAL"
            } else if (category == "PRO") {
                "PROMOTION"
            } else {
                "MUSIC"
            }
            CoroutineScope(Dispatchers.IO).launch {
                sendTrackLog()
            }
            val metadataBuilder = MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, shownTitle)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, artist)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, artUrl)
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, currentItemUri.value.toString())
                .putString("player_id", currentPlayerId.value.toString())
                .putString("song_id", currentSongPlaying.value?.songId)
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "Radio Details")
                .putString("id3", id3.toString())
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, -1) //ensure that the duration == -1
                .putString("com.socastappv2.common.METADATA_KEY_CATEGORY", itemCategory) // this key keep updated
                .putString("com.socastappv2.common.METADATA_KEY_CART_ID", cart.toString()) // this key keep updated
                .putBitmap(
                    MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                    getBitmapFromURL(artUrl)
                )
            val metadata = metadataBuilder.build()
            // Publishing is skipped when the raw title equals the title already published, so
            // repeated frames cause no extra updates.
            if (metadata != null) {
                // only publish when the title actually changed
                if (currentItem.description.title != title) {
                    currentItem = metadata
                    currentItemLiveData.postValue(metadata)
                    CoroutineScope(Dispatchers.Main).launch {
                        notifyTrackPlaying(holder)
                    }
                    mediaService?.mediaSessionConnector?.mediaSession?.setMetadata(metadata)
                    setStreamPlaybackState(Player.STATE_READY)
                }
            }
            return Unit
        }
        return null

    }

    private suspend fun sendAdLog() {

    }

    private suspend fun sendTrackLog() {

    }

    private suspend fun notifyAdPlaying(holder: PlayerHolder) {

    }

    private suspend fun notifyTrackPlaying(holder: PlayerHolder) {

    }

    private suspend fun loadArtwork(holder: PlayerHolder, artUrl: String, title: String) {

    }

}
