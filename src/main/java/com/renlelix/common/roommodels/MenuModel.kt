package com.renlelix.common.roommodels

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A menu tab of the settings.
 */
@Entity
data class MenuModel(
    @PrimaryKey
    val id: Int,
    val name: String?
)
