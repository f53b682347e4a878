/*
 * Blurs a possibly null bitmap into the backdrop view, then recycles it.
 */
package com.zalnevan.ui.expanded

import android.graphics.Bitmap
import jp.wasabeef.blurry.Blurry

internal fun ExpandedMediaFragment.blurProgramBitmap(bitmap: Bitmap?) {
    Blurry.with(context).from(bitmap).into(expandedMediaBinding?.blurryImage)
    bitmap?.recycle()
}
