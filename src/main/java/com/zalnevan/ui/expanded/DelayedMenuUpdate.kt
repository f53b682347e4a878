/*
 * Suspends for one second without blocking, then refreshes the menu items.
 */
package com.zalnevan.ui.expanded

import kotlinx.coroutines.delay

suspend fun ExpandedMediaFragment.delayedMenuUpdate(){
    delay(1000)
    updateMenuItems()
}
