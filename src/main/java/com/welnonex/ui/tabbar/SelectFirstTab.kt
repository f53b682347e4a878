/*
 * Rebuilds the bottom navigation highlight in three passes over navData. First every item gets the
 * inactive color and full opacity. Then the first entry's fragment is shown, and child 0 becomes
 * selectedView with the active look. Last, items named More, or Settings when focusable, get the
 * inactive look again. Child views are matched to navData entries by index, and Color.parseColor
 * throws IllegalArgumentException on a non-empty string it cannot parse.
 */
package com.welnonex.ui.tabbar

import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView

import com.peakradio.R

import unnamed.AppSettings

/** Repaints the bottom navigation items with the menu colors from [settings] and selects the first tab. */
internal suspend fun TabBarActivity.selectFirstTab(settings: AppSettings){
    val menuSettingsLinkIconColor = settings.menuSettingsLinkIconColor
    val menuSettingsLinkIconActiveColor = settings.menuSettingsLinkIconActiveColor
    // With no navData, nothing is repainted and no fragment is replaced.
    val menus = navData ?: return

    // Every item is first reset to the inactive color, where there is one, at full opacity, so an
    // earlier highlight is cleared before the first tab is selected.
    menus.forEachIndexed { index, menu ->
        if (!TextUtils.isEmpty(menuSettingsLinkIconColor)) {
            activityTabbarBottomCustomBinding?.bottomNavigation?.getChildAt(index)?.findViewById<ImageView>(R.id.imgIcon)?.apply {
                setColorFilter(
                        Color.parseColor(menuSettingsLinkIconColor)
                )
                paintColor(this, menuSettingsLinkIconColor)
            }
            activityTabbarBottomCustomBinding?.bottomNavigation?.getChildAt(index)?.findViewById<AppCompatTextView>(R.id.tvLabel)?.setTextColor(Color.parseColor(menuSettingsLinkIconColor))
        }
        // Opacity is reset even when no inactive color is set.
        activityTabbarBottomCustomBinding?.bottomNavigation?.getChildAt(index)?.alpha = 1F
        }
    // navData must not be empty here, since first() throws on an empty list.
    replaceFragment(getFragment("default", navData?.first()?.url))
    // selectTab reads this field as the tab to restore on the next selection.
    selectedView = activityTabbarBottomCustomBinding?.bottomNavigation?.getChildAt(0)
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
        selectedView?.alpha = 1f
    }

    // Set Alpha to others
    menus.forEachIndexed { index, menu ->
        if (menu.name == "More" || (menu.name == "Settings" && activityTabbarBottomCustomBinding?.bottomNavigation?.getChildAt(index)?.isFocusable == true)) {
            // Without an inactive color these items are dimmed to 0.4. For example, a More item at
            // index 3 ends at 0.4 while child 0 stays at 1.
            if (!TextUtils.isEmpty(menuSettingsLinkIconColor)) {
                activityTabbarBottomCustomBinding?.bottomNavigation?.getChildAt(index)
                        ?.findViewById<AppCompatTextView>(R.id.tvLabel)
                        ?.setTextColor(Color.parseColor(menuSettingsLinkIconColor))

                activityTabbarBottomCustomBinding?.bottomNavigation?.getChildAt(index)?.findViewById<ImageView>(R.id.imgIcon)?.apply {
                    paintColor(this, menuSettingsLinkIconColor)
                    setColorFilter(
                            Color.parseColor(menuSettingsLinkIconColor)
                    )
                }
            } else {
                activityTabbarBottomCustomBinding?.bottomNavigation?.getChildAt(index)?.alpha = 0.4f
            }
        }
    }
    }
