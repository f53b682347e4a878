/*
 * Starts playback from the expanded player in one of two ways: a preroll ad wrapped around the
 * given player, or direct playback of the first configured player. Both branches switch to the
 * main thread before touching the activity.
 */
package com.zalnevan.ui.expanded

import com.renlelix.common.filledOutStreamUrl
import com.renlelix.common.models.Players
import com.renlelix.common.objects.SettingsDataManager
import com.utils.Util
import com.utils.isValidVastFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TogglePlayerCoroutine(
    private val vastUrl: String,
    private val fragment: ExpandedMediaFragment,
    private val player: Players
) {
    suspend fun run() {
        // A valid VAST file shows the preroll ad first; otherwise the first configured player starts directly
        if (vastUrl.isValidVastFile()) {
            withContext(Dispatchers.Main) {
                // Without an attached activity the ad is skipped and nothing plays.
                fragment.activity?.let { activity ->
                    Util.svgUtil.showPrerollGoogleAd(
                        activity,
                        vastUrl,
                        player
                    )
                }
            }
        } else {
            withContext(Dispatchers.Main) {
                // A null players list skips playback, while first() throws NoSuchElementException
                // on an empty list.
                SettingsDataManager.mainData?.players?.first()?.let {
                    it.streams.android.filledOutStreamUrl()
                    fragment.activity?.playByMediaId(
                        "Radio Details",
                        it
                    )
                }
            }
        }
    }
}
