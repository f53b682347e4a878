package com.renlelix.common.roommodels

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A menu tab of the settings: its label, icon, the screen it opens (type) and that screen's page.
 */
@Entity
data class MenuModel(
    @PrimaryKey
    val id: Int,
    val name: String,
    val icon: String?,
    val type: String?,
    val url: String?
)
