/*
 * A predicate that matches an action titled with either the like key or the unlike key.
 */
package com.syvitra

import androidx.core.app.NotificationCompat

private object IsLikeToggleAction: (NotificationCompat.Action) -> Boolean {
    /**
     * Testing both keys lets callers find the toggle whatever its current state is.
     */
    override fun invoke(action: NotificationCompat.Action) =
        action.title ==
                "com.socastappv2.common.custom_action_like" || action.title ==
                "com.socastappv2.common.custom_action_unlike"
}
