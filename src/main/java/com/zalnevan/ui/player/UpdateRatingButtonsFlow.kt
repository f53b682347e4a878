/*
 * Cold flow that emits Unit at once, then every 5000 ms, forever; delay is where cancelling the
 * collector stops the loop.
 */
package com.zalnevan.ui.player

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class UpdateRatingButtonsFlow {

    // emits unit every 5 seconds
    operator fun invoke(): Flow<Unit> = flow {
        while (true) {
            emit(Unit)
            delay(5000L)
        }
    }
}
