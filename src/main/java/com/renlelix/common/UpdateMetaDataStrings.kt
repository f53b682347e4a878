/*
 * Fills an empty artwork URL and an empty song name in the two references, and keeps any non-empty
 * value. Artwork comes from the first stored track, then the current player's logo, then the
 * station logo. The name comes from the current song, then the current program.
 */
package com.renlelix.common

import com.renlelix.common.objects.SettingsDataManager

import kotlin.jvm.internal.Ref

suspend fun updateMetaDataStrings(
    holder: PlayerHolder,
    metaDataImageUrl: Ref.ObjectRef<String>,
    metaDataSongName: Ref.ObjectRef<String>
) {
    val currentSong = holder.musicDao.getTracks().firstOrNull()
    val currentImage = currentSong?.image
    metaDataImageUrl.element = if (metaDataImageUrl.element.isNullOrEmpty() && !currentImage.isNullOrEmpty()) {
        // Enlarges thumbnail artwork, so a 100x100 image URL becomes its 1200x1200 form.
        if (currentImage.contains("100x100")) {
            currentImage.replace("100x100", "1200x1200")
        } else currentImage
    } else if (metaDataImageUrl.element.isNullOrEmpty()) {
        // Fall back to the current player's logo, then to the station logo
        SettingsDataManager.mainData?.players?.firstOrNull {
            // Picks the player whose id equals the current item's player_id, parsed as an integer.
            currentItem.getString("player_id")?.let { playerId -> it.id == playerId.toInt() } == true
        }?.logo
            ?: SettingsDataManager.mainData?.logo.toString()
    } else {
        metaDataImageUrl.element
    }

    if (metaDataSongName.element.isNullOrEmpty()) {
        metaDataSongName.element = currentSongPlaying.value?.songName
            ?: holder.currentProgramRepository
                .currentProgram
                .data?.programName
    }
}
