/*
 * Sets the notification's large icon from the settings logo, but only when its URL is valid.
 */
package com.syvitra

import android.webkit.URLUtil
import androidx.core.app.NotificationCompat
import com.renlelix.common.getBitmapFromURL
import com.renlelix.common.objects.SettingsDataManager

internal fun loadTrackIcon(builder: NotificationCompat.Builder) {
    // URLUtil rejects a null or malformed logo, and then the builder keeps whatever large icon it
    // already had.
    if (URLUtil.isValidUrl(SettingsDataManager.mainData?.logo)) {
        // The logo is read again here instead of being held from the check.
        val image = getBitmapFromURL(SettingsDataManager.mainData?.logo)
        builder.setLargeIcon(image)
    }
}
