/*
 * Fetches the settings logo as a bitmap and sets it as the notification's large icon.
 */
package com.syvitra

import androidx.core.app.NotificationCompat
import com.renlelix.common.getBitmapFromURL
import com.renlelix.common.objects.SettingsDataManager

internal fun loadNowPlayingIcon(builder: NotificationCompat.Builder) {
    // A null main data or logo is still passed to the fetch unchecked.
    builder.setLargeIcon(getBitmapFromURL(SettingsDataManager.mainData?.logo))
}
