/*
 * A predicate that is true for actions titled with the like key or the unlike key.
 */
package com.syvitra

import androidx.core.app.NotificationCompat

private object IsLikeOrUnlikeAction : (NotificationCompat.Action) -> Boolean {
    /**
     * The title is compared as is, and a null title never matches.
     */
    override fun invoke(action: NotificationCompat.Action) =
        action.title ==
                "com.socastappv2.common.custom_action_like" || action.title ==
                "com.socastappv2.common.custom_action_unlike"
}
