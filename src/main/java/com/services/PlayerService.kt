/*
 * Holds the chosen station and its info as plain fields, and the player and connection state as
 * LiveData. The companion's single instance lets every screen read the same values.
 */
package com.services

import androidx.lifecycle.MutableLiveData
import com.renlelix.common.PlayerStatus
import com.renlelix.common.enums.StreamStatusEnum
import com.renlelix.common.models.Players

/**
 * The station the user plays and the state of its stream, shared by the screens.
 */
class PlayerService {
    private var station: Players? = null
    private var info: Players? = null
    val playStation get() = station
    val stationInfo get() = info
    val playerState = MutableLiveData<PlayerStatus>()
    val streamConnection = MutableLiveData(StreamStatusEnum.ONLINE)

    fun setPlayStation(player: Players) {
        station = player
    }

    fun setStationInfo(player: Players) {
        info = player
    }

    /**
     * postValue allows any thread to report the state; observers get it later on the main thread.
     */
    fun setStreamConnection(status: StreamStatusEnum) {
        streamConnection.postValue(status)
    }

    companion object {
        val playerServiceInstance = PlayerService()
    }
}
