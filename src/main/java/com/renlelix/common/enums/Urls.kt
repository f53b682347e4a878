/*
 * Maps each service to its root address. The system property peakradio.server can swap in a
 * different scheme and host while keeping the path.
 */
package com.renlelix.common.enums

import android.util.SparseArray

/**
 * Enum with values bound to an array. Adds a method that returns a path url
 * based on the Url type passed.
 */
enum class Urls(index: Int) {
    SONGS(1),
    PROGRAMS(2),
    MUSIC(3),
    USER(4),
    MUSIC_V1(5),
    WEBHOOK_LIKE(6),
    PATTISON_CART_ID_TAGS(7);

    var index: Int
        internal set

    fun getPath(): String {
        return when (valueOfEnum(index)) {
            SONGS -> "https://public-assets.example/player/"
            PROGRAMS -> "https://api.streaming-platform.example/"
            MUSIC -> "https://api.streaming-platform.example/music/"
            USER -> "https://api.streaming-platform.example/user/"
            MUSIC_V1 -> "https://api.streaming-platform.example/v1/music/"
            WEBHOOK_LIKE -> "https://song-api.media-group.example/player-action/"
            PATTISON_CART_ID_TAGS -> "https://song-api.media-group.example/STATION.m3u8/"
            else -> ""
        }.let { url -> System.getProperty("peakradio.server")?.let { url.replaceFirst(Regex("^https://[^/]+"), it) } ?: url }
    }

    companion object {
        private val array = SparseArray<Urls>()
        /**
         * An index with no entry gives null from SparseArray and fails the non-null return type.
         */
        fun valueOfEnum(index: Int): Urls {
            return array[index]
        }

        /**
         * Entries are initialized before the companion, so each index is already set here.
         */
        init {
            for (url in values()) {
                array.put(url.index, url)
            }
        }
    }

    init {
        this.index = index
    }
}
