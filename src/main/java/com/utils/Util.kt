package com.utils

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.renlelix.common.enums.AlertDialogOptions
import com.renlelix.common.streamCustomization.PrefsHelper
import java.util.UUID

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

    companion object {
        val svgUtil = Util()
    }
}
