/*
 * Adds id, category and cart-ID properties to MediaMetadataCompat; each getter reads the
 * metadata's string stored under the matching key declared at the bottom.
 */
package com.renlelix.common.media.extensions

import android.support.v4.media.MediaMetadataCompat

/**
 * Useful extensions for [MediaMetadataCompat].
 */
inline val MediaMetadataCompat.id: String?
    get() = getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)

inline var MediaMetadataCompat.category : String?
    get() = getString(METADATA_KEY_CATEGORY)
    set(value) {
        // A value is stored only when it is non-null and the description has an extras bundle; it
        // goes into those extras under the same key.
        if (value != null) {
            description.extras?.putString(METADATA_KEY_CATEGORY, value)
        }
    }

inline var MediaMetadataCompat.cartId : String?
    get() = getString(METADATA_KEY_CART_ID)
    set(value) {
        if (value != null) {
            description.extras?.putString(METADATA_KEY_CART_ID, value)
        }
    }

const val METADATA_KEY_CATEGORY = "com.socastappv2.common.METADATA_KEY_CATEGORY"
const val METADATA_KEY_CART_ID = "com.socastappv2.common.METADATA_KEY_CART_ID"
