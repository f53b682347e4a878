/*
 * Copies the player bar colours from app settings onto the expanded view's binding, and leaves
 * each colour unchanged when its setting is null or empty.
 */
package com.zalnevan.ui.expanded

import android.graphics.Color
import android.text.TextUtils
import unnamed.AppSettings

class ViewCreatedSettingsApplier(private val fragment: ExpandedMediaFragment) {
    suspend fun applySettings(settings: AppSettings) {

        // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException on
        // anything else; for example, "#FF0000" yields opaque red.
        if (!TextUtils.isEmpty(settings.playerBarBackgroundColor)) {
            // A null binding silently drops the colour.
            fragment.expandedMediaBinding?.playerBarBackgroundColor =
                Color.parseColor(settings.playerBarBackgroundColor)
        }

        if (!TextUtils.isEmpty(settings.playerBarProgressBarColor)) {
            fragment.expandedMediaBinding?.progressBarColor =
                Color.parseColor(settings.playerBarProgressBarColor)
        }

        if (!TextUtils.isEmpty(settings.playerBarTextColor)) {
            fragment.expandedMediaBinding?.playerBarTextColor =
                Color.parseColor(settings.playerBarTextColor)
        }

        if (!TextUtils.isEmpty(settings.playerBarBorderColor)) {
            fragment.expandedMediaBinding?.playerBarBorderColor =
                Color.parseColor(settings.playerBarBorderColor)
        }
    }
}
