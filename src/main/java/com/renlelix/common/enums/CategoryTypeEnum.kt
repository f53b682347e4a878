/*
 * Lists category kinds; the code passed to each one is not stored as a property.
 */
package com.renlelix.common.enums

enum class CategoryTypeEnum(index: String) {
    PROMOTION("PRO"),
    COMMERCIAL("COM"),
    MUSIC("MUSIC")
}
