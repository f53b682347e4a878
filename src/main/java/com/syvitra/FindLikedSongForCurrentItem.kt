/*
 * Looks up the liked song matching the current item's cart id metadata value.
 */
package com.syvitra

import com.renlelix.common.currentItem
import com.renlelix.common.mediaService

/**
 * With no current item or no such key, the lookup runs with an empty id.
 */
internal fun fetchLikedSongForCurrentItem() = mediaService?.updateSongRepository?.musicDao?.getLikedSong(currentItem?.getString("com.socastappv2.common.METADATA_KEY_CART_ID")
    ?: "")
