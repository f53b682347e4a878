/*
 * Resumes playback from a JSON-serialized player and stores the parsed player on the fragment, or
 * plays the first configured player when no string is given. Unlike TogglePlayerCoroutine, this
 * runs on the caller's dispatcher without switching threads.
 */
package com.zalnevan.ui.expanded

import com.google.gson.Gson
import com.renlelix.common.filledOutStreamUrl
import com.renlelix.common.models.Players
import com.renlelix.common.objects.SettingsDataManager

class TogglePlayerStringCoroutine(
    private val playerString: String?,
    private val fragment: ExpandedMediaFragment
) {
    suspend fun run() {
        // A null or empty string (nothing played yet) falls back to the first configured player.
        playerString.orEmpty().let {
            if (it.isNotEmpty()) {
                // Malformed JSON makes Gson throw JsonSyntaxException, and a successful parse
                // replaces any earlier fragment.players.
                fragment.players =
                    Gson().fromJson(it, Players::class.java)
                fragment.players?.let {
                    it.streams.android.filledOutStreamUrl()
                    fragment.activity?.playByMediaId(
                        "Radio Details",
                        it
                    )
                }
            } else {
                // Same fallback as TogglePlayerCoroutine, which throws on an empty players list.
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
