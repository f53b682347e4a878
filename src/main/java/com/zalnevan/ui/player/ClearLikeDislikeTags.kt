/*
 * Removes the vote markers stored as tags on both rating icons.
 */
package com.zalnevan.ui.player

fun PlayerFragment.clearLikeDislikeTags() {
    this.fragmentPlayerBinding.imgLike.tag = null
    this.fragmentPlayerBinding.imgDisLike.tag = null
}
