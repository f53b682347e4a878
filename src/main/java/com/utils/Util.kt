package com.utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.os.Bundle
import android.webkit.URLUtil
import androidx.appcompat.app.AlertDialog
import com.PlayerApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.renlelix.common.enums.AlertDialogOptions
import com.renlelix.common.models.Players
import com.welnonex.ui.tabbar.TabBarActivity

/**
 * App-wide helpers, reached through [svgUtil].
 */
class Util {

    fun logFirebaseEvent(name: String, ctx: Context, bundle: Bundle? = null) {
        FirebaseAnalytics.getInstance(ctx).logEvent(name, bundle)
    }

    fun getBitmapFromURL(src: String?): Bitmap? = com.renlelix.common.getBitmapFromURL(src)

    /**
     * Stand-in for the preroll ad (no ad service here): the preroll counts as done and the
     * station plays.
     */
    fun showPrerollGoogleAdd(activity: TabBarActivity, vastUrl: String, player: Players) {
        PlayerApp.appInstance.isPrerollDone = true
        activity.playByMediaId("Radio Details", player)
    }

    @Suppress("DEPRECATION")
    fun isConnected(ctx: Context): Boolean =
        (ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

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

/** A preroll ad tag is a web address. */
fun String.isValidVastFile(): Boolean = URLUtil.isNetworkUrl(this)
