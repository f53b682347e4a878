/*
 * Blurs the given bitmap into the expanded screen's background view. It then loads the station
 * logo from settings into the song image and returns Glide's target.
 */
package com.zalnevan.ui.expanded

import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.target.Target
import com.renlelix.common.objects.SettingsDataManager
import jp.wasabeef.blurry.Blurry

fun ExpandedMediaFragment.blurAndLoadStationImage(mBitmap: Bitmap): Target<GlideDrawable> {
    Blurry.with(requireContext()).from(mBitmap).into(expandedMediaBinding?.blurryImage)
    // The bitmap is not used again after the blur call.
    mBitmap.recycle()
    return Glide.with(requireContext())
        .load(SettingsDataManager.mainData?.logo)
        .into(
            expandedMediaBinding?.imageSong
        )
}
