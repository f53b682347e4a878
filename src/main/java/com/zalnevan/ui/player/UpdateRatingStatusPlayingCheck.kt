/*
 * True only for an existing player that is not playing; a missing service, holder or player gives
 * false.
 */
package com.zalnevan.ui.player

import com.renlelix.common.mediaService

class UpdateRatingStatusPlayingCheck {

    suspend operator fun invoke(): Boolean {
        return mediaService?.playerHolder?.player?.isPlaying == false
    }
}
