package com.renlelix.common.models

/**
 * Every field is mutable and has no default, so callers must supply each one.
 */
data class UserPreferences(
    var restore: Boolean,
    var downloadPodcast: Boolean,
    var logo: String,
    var showBatteryOptimizationStatus: Boolean,
    var firstTimeAppOpen: Boolean,
    var currentAccountId: String,
    var gender: String,
    var firstTimePlaying: Boolean,
    var stationSelected: String,
    var autoplay: Boolean,
)
