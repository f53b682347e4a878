/*
 * Moves the selection highlight in two steps that must stay in this order. First the view still
 * held in selectedView gets the inactive color, or alpha 0.4 when that color is empty. Only then
 * is selectedView replaced by newSelectedView and given the active color, or alpha 1. A null
 * selectedView skips the first step.
 */
package com.welnonex.ui.tabbar

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView

import com.peakradio.R

/** Restores the colors of the previously selected tab and highlights [newSelectedView] as the selected one. */
internal suspend fun TabBarActivity.selectTab(menuSettingsLinkIconColor: String?, newSelectedView: View, menuSettingsLinkIconActiveColor: String?) {
    if (TextUtils.isEmpty(menuSettingsLinkIconColor)) {
        // For example, after selectFirstTab with no colors set, child 0 drops here to 0.4 and the
        // tapped view later rises to 1.
        selectedView?.alpha = 0.4f
    } else {
        selectedView?.findViewById<ImageView>(R.id.imgIcon)?.apply {
            paintColor(this, menuSettingsLinkIconColor)
            setColorFilter(
                    Color.parseColor(menuSettingsLinkIconColor)
            )
        }
        selectedView?.findViewById<AppCompatTextView>(R.id.tvLabel)?.setTextColor(Color.parseColor(menuSettingsLinkIconColor))
    }

    selectedView = newSelectedView
    if (TextUtils.isEmpty(menuSettingsLinkIconActiveColor)) {
        selectedView?.alpha = 1f
    } else {
        selectedView?.findViewById<ImageView>(R.id.imgIcon)?.apply {
            paintColor(this, menuSettingsLinkIconActiveColor)
            setColorFilter(
                    Color.parseColor(menuSettingsLinkIconActiveColor)
            )
        }
        selectedView?.findViewById<AppCompatTextView>(R.id.tvLabel)?.setTextColor(Color.parseColor(menuSettingsLinkIconActiveColor))
    }
}
