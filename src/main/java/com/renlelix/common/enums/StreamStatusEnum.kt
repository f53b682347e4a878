package com.renlelix.common.enums

/**
 * Whether the station's stream can be reached.
 */
enum class StreamStatusEnum {
    ONLINE,
    OFFLINE
}
