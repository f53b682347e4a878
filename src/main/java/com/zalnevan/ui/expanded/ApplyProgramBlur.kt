/*
 * Blurs the given bitmap, if any, into the fragment's backdrop image view, then recycles it.
 */
package com.zalnevan.ui.expanded

import android.graphics.Bitmap
import jp.wasabeef.blurry.Blurry

internal fun ExpandedMediaFragment.applyProgramBlur(bitmap: Bitmap?) {
    bitmap?.let {
        Blurry.with(requireContext()).from(it).into(expandedMediaBinding?.blurryImage)
    }
    bitmap?.recycle()
}
