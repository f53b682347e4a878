/*
 * Holds shared player action identifiers and two helpers. One asks a player holder's notification
 * manager to refresh its data. The other loads an image synchronously through Picasso and turns a
 * missing address or any failure into null.
 */
@file:JvmName("PlayerHolderKt")

package com.renlelix.common

import android.graphics.Bitmap
import com.squareup.picasso.Picasso

/**
 * Rewind and fast forward each have separate enabled and disabled identifiers, so a handler must
 * match each form on its own.
 */
const val CUSTOM_ACTION_PLAY = "com.socastappv2.common.custom_action_play"
const val CUSTOM_ACTION_PAUSE = "com.socastappv2.common.custom_action_pause"
const val CUSTOM_ACTION_LIKE = "com.socastappv2.common.custom_action_like"
const val CUSTOM_ACTION_UNLIKE = "com.socastappv2.common.custom_action_unlike"
const val CUSTOM_ACTION_DISLIKE = "com.socastappv2.common.custom_action_dislike"
const val CUSTOM_ACTION_UNDISLIKE = "com.socastappv2.common.custom_action_undislike"
const val CUSTOM_ACTION_REWIND_DISABLED = "com.socastappv2.common.custom_action_rewind_disabled"
const val CUSTOM_ACTION_REWIND = "com.socastappv2.common.custom_action_rewind"
const val CUSTOM_ACTION_FAST_FORWARD = "com.socastappv2.common.custom_action_fast_forward"
const val CUSTOM_ACTION_FAST_FORWARD_DISABLED =
    "com.socastappv2.common.custom_action_fast_forward_disabled"
const val CUSTOM_PREVIOUS_ACTION = "com.socastappv2.common.custom.action.previous"
const val CUSTOM_NEXT_ACTION = "com.socastappv2.common.custom.action.next"
const val CUSTOM_DISABLED_BUTTON = "com.socastappv2.common.custom.action.disabled"

/**
 * Suspends only while the notification manager refreshes; a holder without one leaves the
 * notification untouched.
 */
suspend fun updateUnlikeNotification(holder: PlayerHolder) {
    if (holder.notificationManager != null) {
        holder.notificationManager.updateNotificationData()
    }
}

/**
 * Null and empty addresses return null before Picasso is called; Picasso's get() blocks the
 * calling thread, and any exception it throws is printed and mapped to null.
 */
fun getBitmapFromURL(src: String?): Bitmap? {
    try {
        if (src != null) {
            if (src.isEmpty()) {
                return null
            }
        } else {
            return null

        }
        return Picasso.get().load(src).get()
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}
