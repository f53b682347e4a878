package com.renlelix.common.models

/**
 * A station of the settings: its logo, its now-playing list and its stream URLs.
 */
data class Players(
    val id: Int,
    val name: String,
    val artist: String? = null,
    val logo: String? = null,
    val npUrl: String? = null,
    val genre: String? = null,
    val adsEnabled: String? = null,
    val adsList: List<String> = emptyList(),
    val streams: Streams,
    val isPlaying: Boolean = false
)

/**
 * The station's stream and the variants that skip or seek it.
 */
data class Streams(
    val android: String,
    val skipNext: String,
    val skipPrevious: String,
    val skipBack30: String,
    val skipForward30: String
)
