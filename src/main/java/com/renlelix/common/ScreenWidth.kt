package com.renlelix.common

import android.content.res.Resources

/** The screen's width in dp; 320 and less is a narrow screen. */
val screenWidth: Int get() = Resources.getSystem().configuration.screenWidthDp
