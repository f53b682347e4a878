package com.utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.os.Bundle
import android.webkit.URLUtil
import android.text.format.DateUtils
import androidx.appcompat.app.AlertDialog
import com.PlayerApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.renlelix.common.enums.AlertDialogOptions
import com.renlelix.common.streamCustomization.PrefsHelper
import java.util.UUID
import com.renlelix.common.models.ItemModel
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
    fun showPrerollGoogleAd(activity: TabBarActivity, vastUrl: String, player: Players) {
        PlayerApp.appInstance.isPrerollDone = true
        activity.playByMediaId("Radio Details", player)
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

    /** Keeps the signed-in user's token and name. */
    fun saveUserData(accessToken: String?, displayName: String?, context: Context) {
        PrefsHelper.write("access_token", accessToken ?: "")
        PrefsHelper.write("display_name", displayName ?: "")
    }

    /**
     * This install's push token. The push service is not part of the build, so the token is an id
     * made once for this install and kept.
     */
    fun getToken(ctx: Context): String =
        PrefsHelper.readString("push_token") ?: UUID.randomUUID().toString().also { PrefsHelper.write("push_token", it) }
    /**
     * A dialog whose positive button hands the dialog to [onResult]; a negative button, shown only
     * with a text, just closes it.
     */
    fun showAlertDialog(
        activity: Activity,
        message: String,
        title: String,
        positive: String,
        negative: String,
        cancelable: Boolean = true,
        onResult: (DialogInterface) -> Unit
    ): AlertDialog {
        val builder = AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(cancelable)
            .setPositiveButton(positive) { dialog, _ -> onResult(dialog) }
        if (negative.isNotEmpty()) builder.setNegativeButton(negative, null)
        return builder.show()
    }

    /** An "hh:mm:ss" or "mm:ss" duration as the episode rows show it. */
    fun getDuration(d: String): String =
        getDurationsBySeconds(d.split(':').fold(0) { acc, part -> acc * 60 + (part.trim().toIntOrNull() ?: 0) })

    /** Seconds as "m:ss", or "h:mm:ss" from an hour on. */
    fun getDurationsBySeconds(sec: Int): String =
        if (sec >= 3600) "%d:%02d:%02d".format(sec / 3600, sec / 60 % 60, sec % 60) else "%d:%02d".format(sec / 60, sec % 60)

    /** The episode with [imgUrl] as its artwork when it has none of its own. */
    fun replaceEmptyImageInObject(imgUrl: String, item: ItemModel): ItemModel =
        if (item.image.isNullOrEmpty()) item.copy(image = imgUrl) else item

    companion object {
        val svgUtil = Util()
    }
}

/** A preroll ad tag is a web address. */
fun String.isValidVastFile(): Boolean = URLUtil.isNetworkUrl(this)
