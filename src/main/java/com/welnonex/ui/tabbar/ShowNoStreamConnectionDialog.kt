/*
 * Builds the lost stream connection dialog from string resources and passes each button press to a
 * new NoStreamConnectionOptionsListener.
 */
package com.welnonex.ui.tabbar

import com.peakradio.R
import com.utils.Util

/** Shows the three-button alert dialog for a lost stream connection. */
internal suspend fun TabBarActivity.showNoStreamConnectionDialog() {
    val message = getString(R.string.stream_no_connection_message)
    val title = getString(R.string.stream_no_connection_title)
    // The podcast label is used only when openPodcastEpisodesTap() returns true; otherwise the
    // positive label is empty. The listener calls that method again when the option is chosen.
    val positive =  if (openPodcastEpisodesTap()) {
        getString(R.string.offline_alert_dialog_listen_podcast_button)
    } else { ""}
    val negative = getString(R.string.stream_no_connection_button)
    val neutral = getString(R.string.internet_connection_positive_button)

    Util.svgUtil.showAlertDialogThreeButtons(
            this,
            message,
            title,
            positive,
            negative,
            neutral
    ) { alertDialogOptions, dialogInterface ->
        NoStreamConnectionOptionsListener(this)(alertDialogOptions, dialogInterface)
    }
}
