/*
 * Refreshes rating and button state on each emitted signal, but only while the view model reports
 * that it is observing the current song.
 */
package com.zalnevan.ui.expanded

import com.zalnevan.ui.player.CurrentSongObserverStatus
import kotlinx.coroutines.flow.FlowCollector

class ResumeStatusCollector(private val fragment: ExpandedMediaFragment) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // A null view model or status counts as not observing.
        if (fragment.expandedViewModel?.currentSongObserverStatus?.value ==
            CurrentSongObserverStatus.OBSERVING
        ) {
            fragment.updateRatingStatus()
            fragment.updateButtons()
        }
    }
}
