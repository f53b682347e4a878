/*
 * Turns the logo URL from the main settings data into a bitmap, which may be null.
 */
package com.zalnevan.ui.player

import android.graphics.Bitmap
import com.renlelix.common.objects.SettingsDataManager
import com.utils.Util

fun loadDefaultStationLogo(): Bitmap? {
    return Util.svgUtil
        .getBitmapFromURL(
            SettingsDataManager.mainData?.logo
        )
}
