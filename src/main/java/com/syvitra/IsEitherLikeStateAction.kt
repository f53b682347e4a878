/*
 * A predicate that picks out notification actions whose title is either the like key or the unlike
 * key.
 */
package com.syvitra

import androidx.core.app.NotificationCompat

/**
 * Both keys are accepted, so one check finds the button in either state.
 */
private object IsEitherLikeStateAction: (NotificationCompat.Action) -> Boolean {
    override fun invoke(action: NotificationCompat.Action) =
        action.title == "com.socastappv2.common.custom_action_like" || action.title ==
            "com.socastappv2.common.custom_action_unlike"
}
