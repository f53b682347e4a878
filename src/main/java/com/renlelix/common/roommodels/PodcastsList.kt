package com.renlelix.common.roommodels

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A podcast of the station.
 */
@Entity
data class PodcastsList(
    @PrimaryKey
    val id: Int,
    val title: String?
)
