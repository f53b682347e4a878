/*
 * Collects unit signals and refreshes the player's buttons for each one, but only while the
 * current-song observer is active and the expander is visible.
 */
package com.zalnevan.ui.player

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

class ObservingCollector(private val fragment: PlayerFragment) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        if (fragment.playerViewModel.currentSongObserverStatus.value == CurrentSongObserverStatus.OBSERVING &&
                fragment.fragmentPlayerBinding.expander.visibility == View.VISIBLE
            ) {
                fragment.updateButtons()

            }
    }
}
