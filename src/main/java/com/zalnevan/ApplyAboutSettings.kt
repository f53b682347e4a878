package com.zalnevan

import android.graphics.Color
import com.prefsstore.AppSettingsDataStoreManager
import com.renlelix.common.databinding.FragmentAboutBinding
import kotlinx.coroutines.flow.first

/**
 * Paints the About screen in the stored settings' colours (black text on white where a colour is
 * missing) and shows the app's version.
 */
suspend fun applyAboutSettings(binding: FragmentAboutBinding, fragment: AboutFragment) {
    val context = fragment.context ?: return
    val settings = AppSettingsDataStoreManager(context).getAppSettingsFromDataStore().first()
    fun color(value: String?, missing: Int) = value?.takeIf { it.isNotEmpty() }?.let { Color.parseColor(it) } ?: missing
    binding.mainBackgroundColor = color(settings.generalContentBackgroundColor, Color.WHITE)
    binding.mainTextColor = color(settings.generalDefaultTextColor, Color.BLACK)
    binding.mainAccentColor = color(settings.generalAccentColor, Color.BLACK)
    binding.tvAppVersion.text = context.packageManager.getPackageInfo(context.packageName, 0).versionName
}
