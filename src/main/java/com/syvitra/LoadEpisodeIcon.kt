/*
 * Sets the notification's large icon from the logo URL in the settings' main data.
 */
package com.syvitra

import androidx.core.app.NotificationCompat
import com.renlelix.common.getBitmapFromURL
import com.renlelix.common.objects.SettingsDataManager

internal fun loadEpisodeIcon(builder: NotificationCompat.Builder) {
    // The URL is passed on without a validity check, even when it is null.
    builder.setLargeIcon(getBitmapFromURL(SettingsDataManager.mainData?.logo))
}
