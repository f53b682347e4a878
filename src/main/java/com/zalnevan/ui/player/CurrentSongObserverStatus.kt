package com.zalnevan.ui.player

/**
 * Whether a screen's current-song observer is registered on the tab bar's current song.
 */
enum class CurrentSongObserverStatus {
    NOT_OBSERVING,
    OBSERVING
}
