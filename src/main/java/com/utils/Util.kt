package com.utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.format.DateUtils
import androidx.appcompat.app.AlertDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.renlelix.common.enums.AlertDialogOptions

/**
 * App-wide helpers, reached through [svgUtil].
 */
class Util {

    fun logFirebaseEvent(name: String, ctx: Context, bundle: Bundle? = null) {
        FirebaseAnalytics.getInstance(ctx).logEvent(name, bundle)
    }

    @Suppress("DEPRECATION")
    fun isConnected(ctx: Context): Boolean =
        (ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

    /** How long ago a song started, from its start in epoch seconds: "5 minutes ago". */
    fun calculateTimeAgo(lastPlayed: Double): String? =
        DateUtils.getRelativeTimeSpanString((lastPlayed * 1000).toLong(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()

    /**
     * Positive listens to podcasts, negative continues offline, neutral reloads the app. A button
     * whose text is empty is not shown.
     */
    fun showAlertDialogThreeButtons(
        activity: Activity,
        message: String,
        title: String,
        positive: String,
        negative: String,
        neutral: String,
        onClick: (AlertDialogOptions, DialogInterface) -> Unit
    ): AlertDialog {
        val builder = AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
        if (positive.isNotEmpty()) builder.setPositiveButton(positive) { dialog, _ -> onClick(AlertDialogOptions.LISTEN_TO_PODCASTS, dialog) }
        if (negative.isNotEmpty()) builder.setNegativeButton(negative) { dialog, _ -> onClick(AlertDialogOptions.CONTINUE_OFFLINE, dialog) }
        if (neutral.isNotEmpty()) builder.setNeutralButton(neutral) { dialog, _ -> onClick(AlertDialogOptions.RELOAD_APP, dialog) }
        return builder.show()
    }

    companion object {
        val svgUtil = Util()
    }
}
