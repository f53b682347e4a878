package com.renlelix.common.enums

import android.content.Context
import android.graphics.Typeface

/**
 * The fonts the settings name (generalHeadingFont) as typefaces.
 */
object TextFontEnum {
    /** The typeface of the font family [font]; the default typeface for a family the system lacks. */
    fun create(font: String, context: Context): Typeface? = Typeface.create(font, Typeface.NORMAL)
}
