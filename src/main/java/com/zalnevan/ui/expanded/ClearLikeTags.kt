/*
 * Resets the tags on the like and dislike icons to null.
 */
package com.zalnevan.ui.expanded

internal fun ExpandedMediaFragment.clearLikeTags() {
    expandedMediaBinding?.imgLike?.tag = null
    expandedMediaBinding?.imgDisLike?.tag = null
}
