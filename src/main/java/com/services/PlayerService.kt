package com.services

/** The app's record of the station being played; one for the whole process. */
class PlayerService {
    companion object {
        val playerServiceInstance = PlayerService()
    }
}
