/*
 * A predicate that finds the like button in a notification's actions, whichever of its two states
 * it is in.
 */
package com.syvitra

import androidx.core.app.NotificationCompat

private object IsLikeButtonAction: (NotificationCompat.Action) -> Boolean {
    /**
     * A null title compares unequal to both keys, so such an action never matches.
     */
    override fun invoke(action: NotificationCompat.Action) =
        action.title ==
                "com.socastappv2.common.custom_action_like"
                ||
                action.title ==
                "com.socastappv2.common.custom_action_unlike"
}
