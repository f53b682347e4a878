package com.zalnevan.ui.expanded

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

/**
 *  emit() a Unit value against the FlowCollector at fixed intervals of time
 */
suspend inline fun FlowCollector<Unit>.tickRatingButtons() {
    // Never returns by itself; cancel the collecting coroutine to stop ticking.
    while (true) {
        this.emit(Unit)
        delay(5000)
    }
}
