/*
 * Rebuilds media metadata from the saved player data and the current station position, and does
 * nothing if either one is null.
 */
package com.zalnevan.ui.expanded

import com.renlelix.common.currentStationPosition
import com.renlelix.common.mediaService
import com.renlelix.common.objects.SettingsDataManager

suspend fun resumeMediaMetadata(){
SettingsDataManager.playerData?.let {
    currentStationPosition.value?.let {position->
        mediaService?.generateMediaMetadata(it,"Radio Details", position)
    }
}}
