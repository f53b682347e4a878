package com.renlelix.common.enums

/**
 * A feature flag as the server's settings send it.
 */
enum class FeatureStatus(val value: String) {
    ENABLED("enabled"),
    DISABLED("disabled")
}
