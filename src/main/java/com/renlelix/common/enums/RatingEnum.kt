/*
 * Lists rating options; the number passed to each one is not stored as a property.
 */
package com.renlelix.common.enums

enum class RatingEnum(index: Int) {
    LIKEISDISABLED(0),
    LIKEISTHUMBSUP(1),
    LIKEISHEART(2),
    LIKEISBOOKMARK(3),
    DISLIKEISDISABLED(4),
    DISLIKEISTHUMBSDOWN(5);
}
