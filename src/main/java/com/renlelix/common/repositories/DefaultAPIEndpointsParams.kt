/*
 * Holds fixed parameter values sent with API requests.
 */
package com.renlelix.common.repositories

enum class DefaultAPIEndpointsParams(val value: String) {
    PLAYER_TYPE("stationapp")
}
