/*
 * Resets both vote icons' tags so that neither one marks a recorded vote.
 */
package com.zalnevan.ui.expanded

fun ExpandedMediaFragment.clearLikeDislikeTags(){
    expandedMediaBinding?.imgLike?.tag = null
    expandedMediaBinding?.imgDisLike?.tag = null
}
