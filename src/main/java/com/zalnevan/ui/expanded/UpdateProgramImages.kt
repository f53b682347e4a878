/*
 * Loads the program's button image as a bitmap, then switches to the main thread to blur it into
 * the backdrop.
 */
package com.zalnevan.ui.expanded

import com.renlelix.common.models.ProgramData
import com.utils.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ExpandedMediaFragment.updateProgramImages(programData: ProgramData?) {
    val bitmap = Util.svgUtil.getBitmapFromURL(programData?.data?.programButton)
    // A null bitmap is still passed on here, and applyProgramBlur skips the blur for it.
    withContext(Dispatchers.Main) {
        applyProgramBlur(bitmap)
    }
}
