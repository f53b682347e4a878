/*
 * Blurs the given bitmap into the fragment's blur image view, then recycles it, so callers must
 * not reuse it.
 */
package com.zalnevan.ui.expanded

import android.graphics.Bitmap
import jp.wasabeef.blurry.Blurry

class BlurBitmapUpdater(
    private val bitmap: Bitmap?,
    private val fragment: ExpandedMediaFragment
) {
    suspend fun run() {
        bitmap?.let {
            Blurry.with(fragment.requireContext()).from(it).into(fragment.expandedMediaBinding?.blurryImage)
        }
        bitmap?.recycle()
    }
}
