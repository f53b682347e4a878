/*
 * Removes the likes count from layout and leaves its text unchanged.
 */
package com.zalnevan.ui.player

import android.view.View

fun PlayerFragment.hideLikesCount() {
    fragmentPlayerBinding.tvLikesCount.visibility = View.GONE
}
