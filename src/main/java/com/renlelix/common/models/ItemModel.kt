package com.renlelix.common.models

import java.io.Serializable
import java.util.Date

/**
 * A podcast episode; [url] is its audio file on the server.
 */
data class ItemModel(
    val title: String,
    val author: String? = null,
    val duration: String = "",
    val pubDate: Date? = null,
    var image: String? = null,
    val url: String? = null
) : Serializable
