package com.renlelix.common

import android.net.Uri
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.MutableLiveData
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.roommodels.Music

var mediaService : MediaService? = null

var currentItem: MediaMetadataCompat = MediaMetadataCompat.Builder().build()

/**
 * When no player id is available, toString() on the null result stores the text "null", so this
 * never starts out holding null.
 */
var currentPlayerId : MutableLiveData<String> = MutableLiveData(SettingsDataManager.mainData?.players?.firstOrNull()?.id.toString())

var currentItemUri: MutableLiveData<Uri> = MutableLiveData(Uri.EMPTY)

var currentStationPosition = MutableLiveData(-1)

var previousItem: MediaMetadataCompat =
    MediaMetadataCompat.Builder().build()

var currentSongPlaying = MutableLiveData<Music?>()

var currrentPlaybackState = MutableLiveData<PlaybackStateCompat>()

var currentItemLiveData = MutableLiveData<MediaMetadataCompat>()


/**
 * Returns the cart ID only when the playing song's name equals the current metadata title;
 * otherwise, or when the key is absent, returns an empty string.
 */
fun validateCartId() : String {
    return if (currentSongPlaying.value?.songName == currentItem.description.title) {
        // Access the cart ID from the metadata
        (currentItem.getString("com.socastappv2.common.METADATA_KEY_CART_ID") ?: "")
    } else {
        ""
    }
}

val customActionList: MutableList<PlaybackStateCompat.CustomAction> = mutableListOf()
