/*
 * Builds the offline mode alert for the podcast details screen. The title is wrapped in a bold
 * span, and the dialog's result is passed on to OfflineModeCallback.
 */
package com.zalnevan.ui.podcastDetails

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan

import androidx.appcompat.app.AlertDialog

import com.peakradio.R
import com.utils.Util

internal fun PodcastDetailsFragment.createOfflineModeDialog(): AlertDialog? {
    val textWithSpans = SpannableStringBuilder()
    val bold = StyleSpan(Typeface.BOLD)

    // start is 0 here because the builder is still empty, so the span covers the whole title.
    val start = textWithSpans.length
    textWithSpans.append(getString(R.string.podcast_offline_mode_title))
    textWithSpans.setSpan(bold, start, textWithSpans.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

    val activity = activity
    // Returns null without showing anything when the fragment has no activity attached.
    return if (activity != null) {
        val onResult = OfflineModeCallback(this)
        // The parameter before the callback is left at its default value
        Util.svgUtil.showAlertDialog(
            activity,
            getString(R.string.podcast_offline_mode_message),
            textWithSpans.toString(),
            getString(R.string.positive_offline_mode_button),
            ""
        ) { onResult(it) }
    } else null
}
