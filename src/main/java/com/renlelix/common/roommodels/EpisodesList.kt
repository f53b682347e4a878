package com.renlelix.common.roommodels

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A podcast episode kept on the device: where its file lies and its download status
 * (1 downloading, 2 downloaded).
 */
@Entity
data class EpisodesList(
    @PrimaryKey
    val title: String,
    val author: String?,
    val duration: String,
    val image: String?,
    val path: String,
    val status: Int
)
