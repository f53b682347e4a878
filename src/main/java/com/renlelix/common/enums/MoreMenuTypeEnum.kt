package com.renlelix.common.enums

/**
 * What the tab bar's more menu offers.
 */
enum class MoreMenuTypeEnum {
    DOWNLOAD
}
