/*
 * Copies the app-wide colors and heading font from settings onto the music screen's binding and
 * the fragment's fields.
 */
package com.zalnevan.ui.music

import android.graphics.Color

import com.renlelix.common.databinding.FragmentMusicBinding

import unnamed.AppSettings

suspend fun MusicFragment.applyAppSettings(fragmentMusicBinding: FragmentMusicBinding, appSettings: AppSettings) {
    fragmentMusicBinding.mainBackgroundColor=Color.parseColor(appSettings.generalContentBackgroundColor)
    fragmentMusicBinding.mainTextColor=Color.parseColor(appSettings.generalDefaultTextColor)
    fragmentMusicBinding.mainAccentColor=Color.parseColor(appSettings.generalAccentColor)
    // A null accent setting keeps the previous string, which likeSongColorUpdate uses as its
    // fallback tint.
    mainAccentColorString=appSettings.generalAccentColor ?: mainAccentColorString
    mainHeadingFont = appSettings.generalHeadingFont
    defaultColorString = appSettings.generalDefaultTextColor ?: defaultColorString
}
