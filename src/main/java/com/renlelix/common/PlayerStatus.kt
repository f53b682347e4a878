package com.renlelix.common

import com.renlelix.common.models.Players

/**
 * What the player is doing with a station.
 */
sealed class PlayerStatus {
    data class Loading(val data: Players?, val msg: String) : PlayerStatus()
}
