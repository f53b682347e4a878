/*
 * Blurs the bitmap into the fragment's blurryImage view, then recycles it, so callers must not
 * reuse the bitmap.
 */
package com.zalnevan.ui.expanded

import android.graphics.Bitmap

import jp.wasabeef.blurry.Blurry

internal fun blurCurrentSong(fragment: ExpandedMediaFragment, bitmap: Bitmap) =
    Blurry.with(fragment.context)
        .from(bitmap)
        .into(fragment.expandedMediaBinding?.blurryImage).also {
            bitmap.recycle()
        }
