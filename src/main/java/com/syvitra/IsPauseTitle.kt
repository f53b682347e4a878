/*
 * A predicate that is true when an action's title text is the pause key.
 */
package com.syvitra

import androidx.core.app.NotificationCompat

private object IsPauseTitle: (NotificationCompat.Action) -> Boolean {
    /**
     * toString() lets any CharSequence title with matching characters count as equal.
     */
    override fun invoke(action: NotificationCompat.Action) =
        action.title.toString() ==
                "com.socastappv2.common.custom_action_pause"
}
