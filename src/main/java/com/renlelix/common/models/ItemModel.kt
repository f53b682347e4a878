package com.renlelix.common.models

import java.io.Serializable
import java.util.Date

/**
 * A podcast episode.
 */
data class ItemModel(
    val title: String,
    val author: String? = null,
    val duration: String = "",
    val pubDate: Date? = null,
    var image: String? = null
) : Serializable
