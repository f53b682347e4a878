/*
 * Fetches a bitmap from the station logo URL held in settings.
 */
package com.zalnevan.ui.expanded

import com.renlelix.common.objects.SettingsDataManager
import com.utils.Util

fun loadDefaultStationBitmap() = Util.svgUtil.getBitmapFromURL(
    SettingsDataManager.mainData?.logo)
