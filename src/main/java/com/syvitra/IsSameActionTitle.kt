/*
 * Matches any action whose title equals that of the action passed at construction.
 */
package com.syvitra

import androidx.core.app.NotificationCompat

private class IsSameActionTitle(private val action: NotificationCompat.Action): (NotificationCompat.Action) -> Boolean {
    /**
     * Two null titles compare equal here.
     */
    override fun invoke(other: NotificationCompat.Action): Boolean = other.title == action.title
}
