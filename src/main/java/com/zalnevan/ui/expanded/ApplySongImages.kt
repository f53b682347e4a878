/*
 * Shows a song's artwork in two views: the decoded bitmap is blurred into the backdrop and
 * recycled, and Glide loads the same URL into the song image view.
 */
package com.zalnevan.ui.expanded

import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.target.Target
import jp.wasabeef.blurry.Blurry

internal fun ExpandedMediaFragment.applySongImages(
    songBitmap: Bitmap, imageLatest: String?,
): Target<GlideDrawable> {
    Blurry.with(requireContext()).from(songBitmap).into(expandedMediaBinding?.blurryImage)
    songBitmap.recycle()
    // Returns Glide's target for the request that loads into the song image view.
    return Glide.with(requireContext()).load(imageLatest)
        .into(expandedMediaBinding?.imageSong)
}
