package com.renlelix.common.enums

/**
 * How much of the app works without the network.
 */
enum class NetworkStatusEnum {
    ONLINE,
    PARTIALLY_OFFLINE,
    OFFLINE
}
