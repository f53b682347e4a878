/*
 * A predicate that matches notification actions whose title is the pause key.
 */
package com.syvitra

import androidx.core.app.NotificationCompat

private object IsPauseAction: (NotificationCompat.Action) -> Boolean {
    /**
     * A null title becomes the text "null", which never equals the key.
     */
    override fun invoke(action: NotificationCompat.Action) =
        action.title.toString() ==
                "com.socastappv2.common.custom_action_pause"
}
