package com.renlelix.common.models

/**
 * Every field is mutable; all but the offline-mode pair have no default, so callers must supply them.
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
    var offlineMode: Boolean = false,
    var showOfflineModeDialog: Boolean = true,
)
