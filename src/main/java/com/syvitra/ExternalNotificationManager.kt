/*
 * Builds one ongoing now-playing media notification and keeps it current. The constructor reads
 * the feature settings and the current player once to fix the like and dislike styles, creates the
 * low-importance channel and fills one NotificationCompat.Builder. The update methods then edit
 * that builder's mActions list in place, removing, inserting or swapping filled and hollow buttons
 * by their title strings. After that they build and post under one fixed id through both the
 * listener and the system notification manager. updateNotificationData is the main refresh,
 * addPlayToActionsList and addPauseToActionsList switch between the paused and playing rows, and
 * dismissNotification and cancelDismissNotification run or drop a delayed teardown on the main
 * looper.
 */
package com.syvitra

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.media.session.MediaButtonReceiver
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.renlelix.common.MediaBroadcastReceiver
import com.renlelix.common.R
import com.renlelix.common.SONG_STATUS
import com.renlelix.common.currentItem
import com.renlelix.common.currentPlayerId
import com.renlelix.common.currentSongPlaying
import com.renlelix.common.enums.CategoryTypeEnum
import com.renlelix.common.enums.FeatureStatus
import com.renlelix.common.enums.RatingEnum
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.mediaService
import com.renlelix.common.objects.SettingsDataManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The media session supplies the token for the media style. The listener gets each
 * onNotificationPosted paired with a notify call, and the onNotificationCancelled sent by the
 * delayed dismiss. All state lives in the one builder field, so whatever one method leaves in
 * mActions is the starting point for the next call.
 */
class ExternalNotificationManager(private val context: Context, private val mediaSession: MediaSessionCompat, private val notificationListener: PlayerNotificationManager.NotificationListener) {

    /**
     * Compat wrapper that creates the channel, posts under NOW_PLAYING_NOTIFICATION_ID and, in the
     * delayed dismiss, cancels every notification of the app at once.
     */
    private val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(context)

    /**
     * Only the dismiss runnable is posted here. That lets cancelDismissNotification drop
     * everything queued on this handler without touching other main-thread work.
     */
    private var handler: Handler? = Handler(Looper.getMainLooper()) // Handler associated with the main looper

    /**
     * Kotlin runs property initializers in declaration order, so this must stay above
     * notificationCompatBuilder and mChannel. Both read it, and moving it below would hand them a
     * null id.
     */
    private val NOW_PLAYING_CHANNEL_ID: String =
        context.packageName +
                ".NOW_PLAYING"

    /**
     * One fixed id for every notify and listener callback, so each post replaces the shown
     * notification instead of adding another.
     */
    private val NOW_PLAYING_NOTIFICATION_ID = 45881

    /**
     * Shared by every method. Its mActions list is the builder's own action list, so direct
     * removeAt, add and removeAll calls change what the next build() shows without re-adding the
     * other buttons.
     */
    var notificationCompatBuilder =
        NotificationCompat.Builder(context, NOW_PLAYING_CHANNEL_ID)

    /**
     * Low importance keeps posts silent. The channel is registered once in init, before the
     * builder that names it is first built.
     */
    private val mChannel: NotificationChannel? =
        NotificationChannel(
            NOW_PLAYING_CHANNEL_ID,
            "Foreground Service",
            NotificationManager.IMPORTANCE_LOW
        )

    /**
     * Both ratings are fixed in init from the settings and player of that moment. Later settings
     * changes take effect only for a new instance.
     */
    private val ratingLike: RatingEnum
    private val ratingDislike: RatingEnum

    init {
        // A missing appData makes the chain null, and the elvis turns that into false, so likes
        // count as off.
        val enabledLike = SettingsDataManager.appData?.featuresSongLikes?.equals(FeatureStatus.ENABLED.value) ?: false
        val enabledDislike = SettingsDataManager.appData?.featuresSongDislikes?.equals(FeatureStatus.ENABLED.value) ?: false
        // This needs the dislike setting to equal DISABLED itself, not merely "not ENABLED". A
        // value that is neither leaves both enabledDislike and dislikesDisabled false, which rules
        // out the heart and bookmark styles below.
        val dislikesDisabled = SettingsDataManager.appData?.featuresSongDislikes.equals(FeatureStatus.DISABLED.value)
        // An absent or non-numeric id becomes -1. That finds a player only if one has id -1;
        // otherwise npUrlExists is false and both ratings fall to their disabled values.
        val playerId = currentPlayerId.value?.toIntOrNull()?:-1
        val mainData = SettingsDataManager.mainData
        val player = mainData?.players?.find { it.id == playerId }
        // Every rating style needs the player's npUrl to be non-empty. With it empty, likes and
        // dislikes are disabled whatever the feature settings say.
        val npUrlExists = !player?.npUrl.isNullOrEmpty()
        // The resource string is compared literally with "true" and "false". Any other value skips
        // both the heart and bookmark branches and falls through to thumbs-up.
        val enabledBookmark = context.getString(R.string.enabledBookmark)

        // Order matters, because the thumbs-up branch would also match the heart and bookmark
        // cases. With likes ENABLED, dislikes DISABLED, an npUrl set and the flag "true", the
        // result is LIKEISBOOKMARK. With dislikes ENABLED instead, it is LIKEISTHUMBSUP, and
        // ratingDislike below becomes DISLIKEISTHUMBSDOWN.
        ratingLike = if (enabledLike && npUrlExists && dislikesDisabled && enabledBookmark == "false") {
            RatingEnum.LIKEISHEART
        } else if (enabledLike && npUrlExists && dislikesDisabled && enabledBookmark == "true"){
            RatingEnum.LIKEISBOOKMARK
        } else if (enabledLike && npUrlExists) {
            RatingEnum.LIKEISTHUMBSUP
        } else {
            RatingEnum.LIKEISDISABLED
        }

        // The dislike style ignores the bookmark flag. It needs only the dislike feature ENABLED
        // and an npUrl.
        ratingDislike = if (enabledDislike && npUrlExists) {
            RatingEnum.DISLIKEISTHUMBSDOWN
        } else {
            RatingEnum.DISLIKEISDISABLED
        }

        // Creating a channel whose id already exists does not reset the importance the user may
        // have changed, so running this for each new instance keeps the user's choice.
        mChannel?.let { notificationManager.createNotificationChannel(it) }

        notificationCompatBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
        notificationCompatBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        notificationCompatBuilder.setSmallIcon(R.drawable.ic_radio)
        // setCategory is called again further down with CATEGORY_TRANSPORT. The later call
        // replaces this one, so the notification ends up with the transport category.
        notificationCompatBuilder.setCategory(NotificationCompat.CATEGORY_SERVICE)
        // Media style linked to the session.
        notificationCompatBuilder.setStyle(
            androidx.media.app.NotificationCompat.DecoratedMediaCustomViewStyle()
                .setMediaSession(mediaSession.sessionToken)
        )
        // currentItem is shared state read at construction. updateNotificationData sets the title
        // and text again on each refresh.
        notificationCompatBuilder.setContentTitle(currentItem.description.title)
        notificationCompatBuilder.setContentText(currentItem.description.subtitle)
        // An embedded bitmap is used at once. Otherwise loadNowPlayingIcon runs on the IO
        // dispatcher in a scope not tied to this object, and this constructor does not wait for
        // it.
        if (currentItem.description.iconBitmap != null) {
            notificationCompatBuilder.setLargeIcon(currentItem.description.iconBitmap)
        } else {
            CoroutineScope(Dispatchers.IO).launch {
                loadNowPlayingIcon(notificationCompatBuilder)
            }

        }
        // Ongoing means the user cannot swipe the notification away; it leaves only through
        // cancelAll in dismissNotification.
        notificationCompatBuilder.setOngoing(true)
        notificationCompatBuilder.setCategory(NotificationCompat.CATEGORY_TRANSPORT)
        // The result is discarded and nothing is posted here. The first post comes from
        // updateNotificationData or addPlayToActionsList.
        notificationCompatBuilder.build()
    }

    /**
     * Keeps exactly one dislike-slot button at the end of the row. NONE and DISLIKED both give the
     * filled dislike button, and LIKED gives the hollow undislike button. Any other status,
     * UNDISLIKED included, returns with the list untouched. updateNotificationData calls this last
     * among the rating and skip steps, so appending places the dislike after previous, seek and
     * next.
     */
    fun updateDislikeButton(songStatus: SONG_STATUS) {
        when (songStatus) {
            SONG_STATUS.NONE -> {
                val actions = notificationCompatBuilder.mActions
                val existingAction =
                    actions.firstOrNull { it.title == "com.socastappv2.common.custom_action_dislike" || it.title == "com.socastappv2.common.custom_action_undislike" }
                if (existingAction != null) {
                    actions.remove(existingAction)
                }
                // Read after the removal, so add(index, …) appends. For example, with four buttons
                // left the new one goes in at index 4.
                val index = actions.size

                // The player id falls back to -1 here, while the vote-button methods below fall
                // back to 0.
                val pendingIntent =
                    getPendingIntent(
                        context,
                        "com.socastappv2.common.custom_action_dislike",
                        currentPlayerId.value?.toIntOrNull() ?: -1
                    )
                actions.add(
                    index,
                    NotificationCompat.Action(
                        R.drawable.ic_thumb_down,
                        "com.socastappv2.common.custom_action_dislike",
                        pendingIntent
                    )
                )
            }

            SONG_STATUS.LIKED -> {
                val actions = notificationCompatBuilder.mActions
                val existingAction =
                    actions.firstOrNull { it.title == "com.socastappv2.common.custom_action_dislike" || it.title == "com.socastappv2.common.custom_action_undislike" }
                if (existingAction != null) {
                    actions.remove(existingAction)
                }
                val index = actions.size

                val pendingIntent =
                    getPendingIntent(
                        context,
                        "com.socastappv2.common.custom_action_undislike",
                        currentPlayerId.value?.toIntOrNull() ?: -1
                    )
                actions.add(
                    index,
                    NotificationCompat.Action(
                        R.drawable.ic_thumb_down_transparent,
                        "com.socastappv2.common.custom_action_undislike",
                        pendingIntent
                    )
                )
            }

            SONG_STATUS.DISLIKED -> {
                val actions = notificationCompatBuilder.mActions
                val existingAction =
                    actions.firstOrNull { it.title == "com.socastappv2.common.custom_action_dislike" || it.title == "com.socastappv2.common.custom_action_undislike" }
                if (existingAction != null) {
                    actions.remove(existingAction)
                }
                val index = actions.size

                val pendingIntent =
                    getPendingIntent(
                        context,
                        "com.socastappv2.common.custom_action_dislike",
                        currentPlayerId.value?.toIntOrNull() ?: -1
                    )
                actions.add(
                    index,
                    NotificationCompat.Action(
                        R.drawable.ic_thumb_down,
                        "com.socastappv2.common.custom_action_dislike",
                        pendingIntent
                    )
                )
            }
            else -> {
            }
        }
    }

    /**
     * Swaps the like slot to match songStatus, choosing the icon family from the rating pair fixed
     * in init. Thumbs and bookmark modes replace an existing like or unlike at the same index and
     * never add one when none is present. Heart mode always removes every like and unlike, then
     * inserts at position 0. Any other pair toggles the dislike slot instead of a like. Every path
     * ends by dropping a pending dismiss.
     */
    fun updateLikeButton(songStatus: SONG_STATUS) {
        val actions = notificationCompatBuilder.mActions
        val playerId = currentPlayerId.value?.toIntOrNull() ?: -1

        if (ratingLike == RatingEnum.LIKEISTHUMBSUP && ratingDislike == RatingEnum.DISLIKEISTHUMBSDOWN) {
            // Reinserting at the found index keeps the button order. For example, a like at index
            // 2 is removed and its replacement goes back in at index 2.
            val index =
                actions.indexOfFirst { it.title == "com.socastappv2.common.custom_action_unlike" || it.title == "com.socastappv2.common.custom_action_like" }
            // No existing like or unlike means nothing is added in this mode. Creating the button
            // is left to updateNotificationData.
            if (index != -1) {
                notificationCompatBuilder.mActions.removeAt(index)
                if (songStatus == SONG_STATUS.LIKED) {
                    val pendingIntent = getPendingIntent(context, "com.socastappv2.common.custom_action_unlike", playerId)
                    actions.add(
                        index,
                        NotificationCompat.Action(
                            R.drawable.ic_thumb_up_transparent,
                            "com.socastappv2.common.custom_action_unlike",
                            pendingIntent
                        )
                    )
                } else {
                    val pendingIntent = getPendingIntent(context, "com.socastappv2.common.custom_action_like", playerId)
                    actions.add(
                        index,
                        NotificationCompat.Action(R.drawable.ic_thumb_up, "com.socastappv2.common.custom_action_like", pendingIntent)
                    )
                }
            }
        } else if (ratingLike == RatingEnum.LIKEISHEART && ratingDislike == RatingEnum.DISLIKEISDISABLED) {
            // removeAll clears duplicates as well, so after the insert there is exactly one heart
            // and it sits first.
            actions.removeAll {
                it.title == "com.socastappv2.common.custom_action_like" || it.title == "com.socastappv2.common.custom_action_unlike"
            }

            if (songStatus == SONG_STATUS.LIKED) {
                val pendingIntent = getPendingIntent(context, "com.socastappv2.common.custom_action_unlike", playerId)
                actions.add(
                    0,
                    NotificationCompat.Action(
                        R.drawable.ic_cart_heart_transparent,
                        "com.socastappv2.common.custom_action_unlike",
                        pendingIntent
                    )
                )
            } else {
                val pendingIntent = getPendingIntent(context, "com.socastappv2.common.custom_action_like", playerId)
                actions.add(
                    0,
                    NotificationCompat.Action(R.drawable.ic_cart_heart, "com.socastappv2.common.custom_action_like", pendingIntent)
                )
            }
        } else if (ratingLike == RatingEnum.LIKEISBOOKMARK && ratingDislike == RatingEnum.DISLIKEISDISABLED){
            val index =
                actions.indexOfFirst { it.title == "com.socastappv2.common.custom_action_unlike" || it.title == "com.socastappv2.common.custom_action_like" }
            if (index != -1) {
                notificationCompatBuilder.mActions.removeAt(index)
                if (songStatus == SONG_STATUS.LIKED) {
                    val pendingIntent = getPendingIntent(context, "com.socastappv2.common.custom_action_unlike", playerId)
                    actions.add(
                        index,
                        NotificationCompat.Action(
                            R.drawable.ic_bookmark_transparent,
                            "com.socastappv2.common.custom_action_unlike",
                            pendingIntent
                        )
                    )
                } else {
                    val pendingIntent = getPendingIntent(context, "com.socastappv2.common.custom_action_like", playerId)
                    actions.add(
                        index,
                        NotificationCompat.Action(R.drawable.ic_bookmark, "com.socastappv2.common.custom_action_like", pendingIntent)
                    )
                }
            }
        } else {
            // Fallback for the pairs not matched above. A LIKED status shows the hollow undislike
            // here, and any other status shows the filled dislike, at the same index.
            val index =
                actions.indexOfFirst { it.title == "com.socastappv2.common.custom_action_dislike" || it.title == "com.socastappv2.common.custom_action_undislike" }
            if (index != -1) {
                notificationCompatBuilder.mActions.removeAt(index)
                if (songStatus == SONG_STATUS.LIKED) {
                    val pendingIntent = getPendingIntent(context, "com.socastappv2.common.custom_action_undislike", playerId)
                    actions.add(
                        index,
                        NotificationCompat.Action(
                            R.drawable.ic_thumb_down_transparent,
                            "com.socastappv2.common.custom_action_undislike",
                            pendingIntent
                        )
                    )
                } else {
                    val pendingIntent = getPendingIntent(context, "com.socastappv2.common.custom_action_dislike", playerId)
                    actions.add(
                        index,
                        NotificationCompat.Action(R.drawable.ic_thumb_down, "com.socastappv2.common.custom_action_dislike", pendingIntent)
                    )
                }
            }
        }

        // A rating change cancels the delayed dismiss, so the notification stays up after a vote.
        cancelDismissNotification()
    }

    /**
     * Schedules teardown after DISMISS_NOTIFICATION_DELAY. Calling it twice queues two runnables,
     * and cancelDismissNotification removes both.
     */
    fun dismissNotification() {
        handler?.postDelayed({
            // Dismiss the notification
            notificationManager.cancelAll()
            // The second argument tells the listener the notification counts as dismissed by the
            // user.
            notificationListener.onNotificationCancelled(NOW_PLAYING_NOTIFICATION_ID, true)
        }, DISMISS_NOTIFICATION_DELAY) // 180000 milliseconds = 3 minutes
    }

    /**
     * A null token matches every callback and message on this handler, which clears all pending
     * dismisses.
     */
    fun cancelDismissNotification() {
        handler?.removeCallbacksAndMessages(null)
    }

    private fun getPendingIntent(
        context: Context,
        action: String,
        playerId: Int
    ): PendingIntent {
        // An explicit component, so the broadcast goes only to MediaBroadcastReceiver inside this
        // app.
        val intent = Intent(context, MediaBroadcastReceiver::class.java)
        intent.action = action
        // Callers pass the current player id, or their own fallback of -1 or 0 when it is missing
        // or not numeric.
        intent.putExtra("player_id", playerId)
        // Every broadcast PendingIntent in this class uses request code 0. They stay separate
        // because each Intent carries a different action, and Intent matching compares the action;
        // one asked again for the same action takes this call's player id.
        return PendingIntent.getBroadcast(
            context,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Counts the buttons the current item could show from settings and streams, not from what
     * mActions holds right now. Likes, dislikes, previous and next count only for category
     * "MUSIC"; the two 30-second seeks count for any category except "COMMERCIAL". The total is at
     * most 6. For example, a MUSIC item with both features enabled and all four streams gives 6,
     * so the `< 6` checks in updateNotificationData drop both seek buttons.
     */
    private fun countButtons(playerIdInt: Int): Int {
        var buttonCount = 0
        val appData = SettingsDataManager.appData
        // A null category fails every "MUSIC" test but passes the "not COMMERCIAL" tests, so only
        // the seek buttons can count.
        val category = currentItem.getString("com.socastappv2.common.METADATA_KEY_CATEGORY")
        if (appData?.featuresSongLikes == FeatureStatus.ENABLED.value && category == "MUSIC") buttonCount++
        if (SettingsDataManager.appData?.featuresSongDislikes == FeatureStatus.ENABLED.value && category == "MUSIC") buttonCount++

        val mainData = SettingsDataManager.mainData
        val players = mainData?.players
        val player = players?.find { it.id == playerIdInt }
        if (!player?.streams?.skipPrevious.isNullOrEmpty() && category == "MUSIC") buttonCount++
        if (!player?.streams?.skipNext.isNullOrEmpty() && category == "MUSIC") buttonCount++
        if (!player?.streams?.skipBack30.isNullOrEmpty() && category != "COMMERCIAL") buttonCount++
        if (!player?.streams?.skipForward30.isNullOrEmpty() && category != "COMMERCIAL") buttonCount++
        return buttonCount
    }

    /**
     * Shows the bookmark form of the like slot. A LIKE vote with dislikes disabled gives the
     * hollow unlike bookmark; anything else gives the filled like bookmark. In both cases an
     * existing like is replaced at position 0, and when there is none the new button is appended.
     * Only titles equal to like are searched, so an existing unlike is not replaced.
     */
    fun updateBookmarkButton(voteStatus: SongVoteEnum) {

        if (voteStatus == SongVoteEnum.LIKE && ratingDislike == RatingEnum.DISLIKEISDISABLED) {  // time to ADD unlike button, if it exist, then remove it first and then add it again to position 0

            val actions = notificationCompatBuilder.mActions
            val existingAction = actions.firstOrNull { it.title.toString() == "com.socastappv2.common.custom_action_like" }

            if (existingAction != null) {
                val index = actions.indexOfFirst {
                    it.title.toString() == "com.socastappv2.common.custom_action_like"
                }
                if (index != -1) {
                    notificationCompatBuilder.mActions.removeAt(index)
                }
                // In this branch the player id comes from currentPlayerId, while the non-LIKE
                // branch below reads "player_id" from the current item.
                val pendingIntent = getPendingIntent(
                    context,
                    "com.socastappv2.common.custom_action_unlike",
                    currentPlayerId.value?.toIntOrNull() ?: 0
                )
                notificationCompatBuilder.mActions.add(
                    0,
                    NotificationCompat.Action(R.drawable.ic_bookmark_transparent, "com.socastappv2.common.custom_action_unlike", pendingIntent)
                )
            } else {
                val pendingIntent = getPendingIntent(
                    context,
                    "com.socastappv2.common.custom_action_unlike",
                    currentPlayerId.value?.toIntOrNull() ?: 0
                )

                notificationCompatBuilder.addAction(
                    NotificationCompat.Action(
                        R.drawable.ic_bookmark_transparent,
                        "com.socastappv2.common.custom_action_unlike",
                        pendingIntent
                    )
                )
            }
        } else {

            val actions = notificationCompatBuilder.mActions
            val existingAction = actions.firstOrNull { it.title.toString() == "com.socastappv2.common.custom_action_like" }

            if (existingAction != null) {
                val index = actions.indexOfFirst {
                    it.title.toString() == "com.socastappv2.common.custom_action_like"
                }
                if (index != -1) {
                    notificationCompatBuilder.mActions.removeAt(index)
                }
                // A "player_id" that is not numeric gives 0.
                val playerId = currentItem.getString("player_id")
                val pendingIntent = getPendingIntent(context, "com.socastappv2.common.custom_action_like", playerId.toIntOrNull() ?: 0)
                notificationCompatBuilder.mActions.add(
                    0,
                    NotificationCompat.Action(R.drawable.ic_bookmark, "com.socastappv2.common.custom_action_like", pendingIntent)
                )
            } else {
                val playerId = currentItem.getString("player_id")
                val pendingIntent = getPendingIntent(context, "com.socastappv2.common.custom_action_like", playerId.toIntOrNull() ?: 0)
                notificationCompatBuilder.addAction(
                    R.drawable.ic_bookmark,
                    "com.socastappv2.common.custom_action_like",
                    pendingIntent
                )
            }

        }
    }

    /**
     * Shows the heart form of the like slot at position 0. A LIKE vote with dislikes disabled
     * gives the hollow unlike heart, and other votes give the filled like heart.
     */
    fun updateHeartButton(voteStatus: SongVoteEnum) {

        if (voteStatus == SongVoteEnum.LIKE && ratingDislike == RatingEnum.DISLIKEISDISABLED) {

            val actions = notificationCompatBuilder.mActions
            val existingAction = actions.firstOrNull { it.title.toString() == "com.socastappv2.common.custom_action_like" }

            // With no like present, any like or unlike is cleared before the unlike goes first.
            if (existingAction == null) {
                notificationCompatBuilder.mActions.removeAll {
                    it.title.toString() == "com.socastappv2.common.custom_action_like" || it.title.toString() == "com.socastappv2.common.custom_action_unlike"
                }
                notificationCompatBuilder.mActions.add(
                    0,
                    NotificationCompat.Action(
                        R.drawable.ic_cart_heart_transparent,
                        "com.socastappv2.common.custom_action_unlike",
                        getPendingIntent(
                            context,
                            "com.socastappv2.common.custom_action_unlike",
                            currentPlayerId.value?.toIntOrNull() ?: 0
                        )
                    )
                )
            } else {
                // With a like already present, the unlike is inserted in front of it without
                // removing it. Its player id comes from the item's "player_id", not from
                // currentPlayerId.
                notificationCompatBuilder.mActions.add(
                    0,
                    NotificationCompat.Action(
                        R.drawable.ic_cart_heart_transparent,
                        "com.socastappv2.common.custom_action_unlike",
                        getPendingIntent(
                            context,
                            "com.socastappv2.common.custom_action_unlike",
                            currentItem.getString("player_id").toIntOrNull() ?: 0
                        )
                    )
                )
            }
        } else {

            val actions = notificationCompatBuilder.mActions
            val existingAction =
                actions.firstOrNull { it.title == "com.socastappv2.common.custom_action_unlike" && it.title == "com.socastappv2.common.custom_action_like" }
            // Tracked separately so an unlike already in place is left as it is, and no filled
            // heart is added next to it.
            val existingUnlikeAction = notificationCompatBuilder.mActions.firstOrNull { it.title == "com.socastappv2.common.custom_action_unlike" }

            if (existingAction == null) {
                // With no unlike present, any like is cleared and the filled heart goes to
                // position 0.
                if (existingUnlikeAction == null) {
                    notificationCompatBuilder.mActions.removeAll {
                        it.title.toString() == "com.socastappv2.common.custom_action_like" || it.title.toString() == "com.socastappv2.common.custom_action_unlike"
                    }
                    notificationCompatBuilder.mActions.add(
                        0,
                        NotificationCompat.Action(
                            R.drawable.ic_cart_heart,
                            "com.socastappv2.common.custom_action_like",
                            getPendingIntent(context, "com.socastappv2.common.custom_action_like",
                                currentItem.getString("player_id").toIntOrNull() ?: 0)
                        )
                    )
                }

            } else {
                // Replaces any like or unlike with a single filled heart at position 0.
                notificationCompatBuilder.mActions.removeAll {
                    it.title.toString() == "com.socastappv2.common.custom_action_like" || it.title.toString() == "com.socastappv2.common.custom_action_unlike"
                }
                notificationCompatBuilder.mActions.add(
                    0,
                    NotificationCompat.Action(R.drawable.ic_cart_heart, "com.socastappv2.common.custom_action_like", getPendingIntent(context, "com.socastappv2.common.custom_action_like",
                        currentItem.getString("player_id").toIntOrNull() ?: 0))
                )
            }
        }
    }

    /**
     * Shows the thumb form of the like slot. A DISLIKE vote, or a LIKE vote with dislikes
     * disabled, gives the hollow unlike thumb. Every other case, including LIKE with dislikes
     * enabled, gives the filled like thumb. For example, on a refresh with that pair and an empty
     * list, the else branch appends one filled thumb.
     */
    fun updateThumbUpButton(voteStatus: SongVoteEnum) {

        if (voteStatus == SongVoteEnum.DISLIKE) {
            val actions = notificationCompatBuilder.mActions
            val existingAction =
                actions.firstOrNull { it.title.toString() == "com.socastappv2.common.custom_action_like" || it.title.toString() == "com.socastappv2.common.custom_action_unlike" }

            // The first like or unlike is replaced and the new button goes to position 0. When
            // none exists, the button is appended.
            if (existingAction != null) {
                val index = actions.indexOfFirst {
                    it.title == "com.socastappv2.common.custom_action_like" || it.title == "com.socastappv2.common.custom_action_unlike"
                }
                if (index != -1) {
                    notificationCompatBuilder.mActions.removeAt(index)
                }
                val pendingIntent = getPendingIntent(
                    context,
                    "com.socastappv2.common.custom_action_unlike",
                    currentPlayerId.value?.toIntOrNull() ?: 0
                )
                notificationCompatBuilder.mActions.add(
                    0,
                    NotificationCompat.Action(
                        R.drawable.ic_thumb_up_transparent,
                        "com.socastappv2.common.custom_action_unlike",
                        pendingIntent
                    )
                )
            } else {
                val pendingIntent = getPendingIntent(
                    context,
                    "com.socastappv2.common.custom_action_unlike",
                    currentPlayerId.value?.toIntOrNull() ?: 0
                )

                notificationCompatBuilder.addAction(
                    R.drawable.ic_thumb_up_transparent,
                    "com.socastappv2.common.custom_action_unlike",
                    pendingIntent
                )
            }
        } else if (voteStatus == SongVoteEnum.LIKE && ratingDislike == RatingEnum.DISLIKEISDISABLED) {

            val actions = notificationCompatBuilder.mActions
            val existingAction =
                actions.firstOrNull { it.title.toString() == "com.socastappv2.common.custom_action_like" || it.title.toString() == "com.socastappv2.common.custom_action_unlike" }

            // Only a like is removed here, so an unlike already present stays and the new unlike
            // is inserted before it.
            if (existingAction != null) {
                val index = actions.indexOfFirst {
                    it.title.toString() == "com.socastappv2.common.custom_action_like"
                }
                if (index != -1) {
                    notificationCompatBuilder.mActions.removeAt(index)
                }
                val pendingIntent = getPendingIntent(
                    context,
                    "com.socastappv2.common.custom_action_unlike",
                    currentPlayerId.value?.toIntOrNull() ?: 0
                )
                notificationCompatBuilder.mActions.add(
                    0,
                    NotificationCompat.Action(
                        R.drawable.ic_thumb_up_transparent,
                        "com.socastappv2.common.custom_action_unlike",
                        pendingIntent
                    )
                )
            } else {
                val pendingIntent = getPendingIntent(
                    context,
                    "com.socastappv2.common.custom_action_unlike",
                    currentPlayerId.value?.toIntOrNull() ?: 0
                )

                notificationCompatBuilder.addAction(
                    R.drawable.ic_thumb_up_transparent,
                    "com.socastappv2.common.custom_action_unlike",
                    pendingIntent
                )
            }

        } else {
            val actions = notificationCompatBuilder.mActions

            val existingAction =
                actions.firstOrNull { it.title == "com.socastappv2.common.custom_action_unlike" || it.title == "com.socastappv2.common.custom_action_like" }

            // With no like/unlike present, a filled "like" is appended. A player_id that is not
            // numeric gives 0.
            if (existingAction == null) {
                val playerId = currentItem.getString("player_id")
                val pendingIntent = getPendingIntent(context, "com.socastappv2.common.custom_action_like", playerId.toIntOrNull() ?: 0)
                notificationCompatBuilder.addAction(
                    R.drawable.ic_thumb_up,
                    "com.socastappv2.common.custom_action_like",
                    pendingIntent
                )
            } else {
                // With a like or unlike present, only LIKE and NONE replace it with a filled thumb
                // at position 0. Other votes leave the existing button unchanged.
                if (voteStatus == SongVoteEnum.LIKE || voteStatus == SongVoteEnum.NONE) {

                    // remove the previous and add again
                    val index: Int = actions.indexOfFirst {
                        it.title == "com.socastappv2.common.custom_action_like" || it.title == "com.socastappv2.common.custom_action_unlike"
                    }
                    if (index != -1) {
                        notificationCompatBuilder.mActions.removeAt(index)
                    }
                    val playerId = currentItem.getString("player_id")
                    val pendingIntent =
                        getPendingIntent(context, "com.socastappv2.common.custom_action_like", playerId.toIntOrNull() ?: 0)
                    notificationCompatBuilder.mActions.add(
                        0,
                        NotificationCompat.Action(R.drawable.ic_thumb_up, "com.socastappv2.common.custom_action_like", pendingIntent)
                    )
                }
            }
        }
    }

    /**
     * The one method that rebuilds the whole row. It suspends because the track and vote lookups
     * run on the IO dispatcher. A media id of "Episode Details" takes a fixed five-button layout
     * and always posts. Every other item goes through the track path, which rebuilds the row from
     * settings, streams and the vote and posts only while the player is playing.
     */
    suspend fun updateNotificationData() {
        // The layout is chosen by the description's media id, not by the category metadata key
        // that the track path uses.
        val category = currentItem?.description?.mediaId

        if (category == "Episode Details") {
            // Starting empty keeps the episode order fixed: previous, rewind, play or pause, fast
            // forward, next.
            notificationCompatBuilder.clearActions()

            notificationCompatBuilder.addAction(
                R.drawable.ic_skip_previous,
                "com.socastappv2.common.custom.action.previous",
                PendingIntent.getBroadcast(
                    context,
                    0,
                    Intent(context, MediaBroadcastReceiver::class.java).apply {
                        action = "com.socastappv2.common.custom.action.previous"
                    },
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )

            notificationCompatBuilder.addAction(
                R.drawable.ic_rewind_10,
                "com.socastappv2.common.custom_action_rewind",
                PendingIntent.getBroadcast(
                    context,
                    0,
                    Intent(context, MediaBroadcastReceiver::class.java).apply {
                        action = "com.socastappv2.common.custom_action_rewind"
                    },
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )

            // The middle button follows the session's playback state. Buffering or playing shows
            // pause, and anything else shows play.
            val controller = mediaSession.controller
            val pbState = controller.playbackState
            if (pbState.state == PlaybackStateCompat.STATE_BUFFERING ||
                pbState.state == PlaybackStateCompat.STATE_PLAYING) {
                notificationCompatBuilder.addAction(
                    R.drawable.ic_pause_black,
                    "com.socastappv2.common.custom_action_pause",
                    PendingIntent.getBroadcast(
                        context,
                        0,
                        Intent(context, MediaBroadcastReceiver::class.java).apply {
                            action = "com.socastappv2.common.custom_action_pause"
                        },
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                )
            } else {
                // Play is sent as a media-button PendingIntent for ACTION_PLAY_PAUSE, not as a
                // broadcast to MediaBroadcastReceiver. Its title is "play", not the custom play
                // action.
                notificationCompatBuilder.addAction(
                    NotificationCompat.Action(
                        R.drawable.ic_play,
                        "play",
                        MediaButtonReceiver.buildMediaButtonPendingIntent(
                            context,
                            PlaybackStateCompat.ACTION_PLAY_PAUSE
                        )
                    )
                )
            }

            notificationCompatBuilder.addAction(
                R.drawable.ic_fast_forward_10,
                "com.socastappv2.common.custom_action_fast_forward",
                PendingIntent.getBroadcast(
                    context,
                    0,
                    Intent(context, MediaBroadcastReceiver::class.java).apply {
                        action = "com.socastappv2.common.custom_action_fast_forward"
                    },
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )

            notificationCompatBuilder.addAction(
                R.drawable.ic_skip_next,
                "com.socastappv2.common.custom.action.next",
                PendingIntent.getBroadcast(
                    context,
                    0,
                    Intent(context, MediaBroadcastReceiver::class.java).apply {
                        action = "com.socastappv2.common.custom.action.next"
                    },
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )

            notificationCompatBuilder.setContentTitle(currentItem.description.title)
            notificationCompatBuilder.setContentText(currentItem.description.subtitle)
            if (currentItem.description.iconBitmap != null) {
                notificationCompatBuilder.setLargeIcon(currentItem.description.iconBitmap)
            } else {
                CoroutineScope(Dispatchers.IO).launch {
                    loadEpisodeIcon(notificationCompatBuilder)
                }

            }
            notificationCompatBuilder.build()
            // The listener is told before notify. The episode path posts whether or not the player
            // is playing.
            notificationListener.onNotificationPosted(
                NOW_PLAYING_NOTIFICATION_ID,
                notificationCompatBuilder.build(), true
            )
            // Any exception from notify is only printed, so the refresh returns normally.
            try {
                notificationManager.notify(NOW_PLAYING_NOTIFICATION_ID, notificationCompatBuilder.build())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {

            // The track path also starts from an empty list. Each button below is added only when
            // its condition holds.
            notificationCompatBuilder.clearActions()

            // The fetch runs on the IO dispatcher, and the method resumes on the caller's
            // dispatcher once it returns.
            val fetchedTrack = withContext(Dispatchers.IO) {
                fetchCurrentTrack()
            }

            val songId = fetchedTrack?.songId
            val fetchedNowPlayingSong =
                if (fetchedTrack != null && songId != null) {
                    // The server vote is used only when the fetched track's name equals the
                    // current title. If the fetch returned track "A" while "B" now shows, the
                    // lookup is skipped and the local fallback below applies.
                    if (fetchedTrack.songName == currentItem.description.title) {
                        withContext(Dispatchers.IO) {
                            fetchLikedSongById(songId)
                        }
                    } else null
                } else null

            // Falls back to the locally stored vote, then to the cart id list.
            val votedByMe = fetchedNowPlayingSong?.votedbyme ?: run {
                val fetchedLikedSong =
                    withContext(Dispatchers.IO) {
                        fetchLikedSongForCurrentItem()
                    }
                if (fetchedLikedSong?.votedbyme != null) {
                    fetchedLikedSong.votedbyme
                } else {
                    // The cart-id check is the last fallback. It uses the item's cart id, and the
                    // result is 2 when mediaService.cartIdFunctions contains it and 0 otherwise.
                    val cartIdTagged =
                        mediaService?.cartIdFunctions
                            ?.contains(currentItem?.getString("com.socastappv2.common.METADATA_KEY_CART_ID").orEmpty())
                            ?: false
                    if (cartIdTagged) {
                        2
                    } else {
                        0
                    }
                }
            }

            // An all-digit "player_id" on the item wins, for example "12" gives 12. An empty or
            // non-digit value falls back to currentPlayerId. A digit string too long for Int fails
            // toIntOrNull and gives 0.
            val playerIdInt =
                if (currentItem.containsKey("player_id") && !currentItem.getString("player_id")
                        .isNullOrEmpty() &&
                    TextUtils.isDigitsOnly(currentItem.getString("player_id"))
                ) {
                    currentItem.getString("player_id").toIntOrNull()
                        ?: 0
                } else {
                    currentPlayerId.value?.toIntOrNull()
                        ?: 0
                }

            val mainData = SettingsDataManager.mainData
            val player = mainData?.players?.find { it.id == playerIdInt }

            // Ratings, skips, seeks and dislike are rebuilt only when the item has a player id, a
            // song with a non-empty songId is playing, and the category matches a CategoryTypeEnum
            // constant name. Otherwise the list gets only the pause added below.
            if (currentItem.containsKey("player_id") &&
                !currentItem.getString("player_id").isNullOrEmpty() &&
                currentSongPlaying.value != null &&
                !currentSongPlaying.value?.songId.isNullOrEmpty() &&
                currentItem.getString("com.socastappv2.common.METADATA_KEY_CATEGORY") != null &&
                CategoryTypeEnum.values().find { it.name == currentItem.getString(
                    "com.socastappv2.common.METADATA_KEY_CATEGORY")
                } != null
            ) {

                // Rating buttons need both an npUrl for the resolved player and the "MUSIC"
                // category. For example, a MUSIC item on a player without an npUrl gets no like
                // button.
                if (!player?.npUrl.isNullOrEmpty() && currentItem.getString("com.socastappv2.common.METADATA_KEY_CATEGORY") ==
                    "MUSIC"
                ) {
                    when (ratingLike) {

                        RatingEnum.LIKEISTHUMBSUP -> {
                            // The vote code is mapped through SongVoteEnum.valueOfEnum, and a null
                            // result is treated as NONE.
                            updateThumbUpButton(SongVoteEnum.valueOfEnum(votedByMe) ?: SongVoteEnum.NONE)
                        }

                        RatingEnum.LIKEISHEART -> {
                            updateHeartButton(SongVoteEnum.valueOfEnum(votedByMe) ?: SongVoteEnum.NONE)
                        }

                        RatingEnum.LIKEISBOOKMARK -> {
                            updateBookmarkButton(SongVoteEnum.valueOfEnum(votedByMe) ?: SongVoteEnum.NONE)
                        }

                        // With likes disabled, any like is removed. The list was cleared above, so
                        // this only matters when an earlier step added one.
                        RatingEnum.LIKEISDISABLED -> {
                            val index = notificationCompatBuilder.mActions.indexOfFirst {
                                it.title.toString() == "com.socastappv2.common.custom_action_like"
                            }
                            if (index != -1) {
                                notificationCompatBuilder.mActions.removeAt(index)
                            }
                        }

                        else -> {
                        }
                    }
                } else {
                    // For non-music items or a player without an npUrl, the first like or unlike
                    // is dropped.
                    val index = notificationCompatBuilder.mActions.indexOfFirst {
                        it.title.toString() == "com.socastappv2.common.custom_action_like" || it.title.toString() ==
                                "com.socastappv2.common.custom_action_unlike"
                    }
                    if (index != -1) {
                        notificationCompatBuilder.mActions.removeAt(index)
                    }
                }

                // Previous is shown only for MUSIC with a skipPrevious stream. The none check
                // stops a second copy from being appended.
                if (!player?.streams?.skipPrevious.isNullOrEmpty() &&
                    currentItem.getString("com.socastappv2.common.METADATA_KEY_CATEGORY") == "MUSIC"
                ) {
                    if (notificationCompatBuilder.mActions.none {
                            it.title.toString() == "com.socastappv2.common.custom.action.previous"
                        }) {
                        notificationCompatBuilder.mActions.add(
                            NotificationCompat.Action(
                                R.drawable.ic_skip_previous,
                                "com.socastappv2.common.custom.action.previous",
                                PendingIntent.getBroadcast(
                                    context,
                                    0,
                                    Intent(
                                        context,
                                        MediaBroadcastReceiver::class.java
                                    ).apply {
                                        action = "com.socastappv2.common.custom.action.previous"
                                    },
                                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                                )
                            )
                        )
                    }
                } else {
                    val index = notificationCompatBuilder.mActions.indexOfFirst {
                        it.title.toString() == "com.socastappv2.common.custom.action.previous"
                    }
                    if (index != -1) {
                        notificationCompatBuilder.mActions.removeAt(index)
                    }
                }

                // The 30-second rewind needs a skipBack30 stream, fewer than 6 possible buttons
                // and a category other than "COMMERCIAL". The player id fallback here is 0 and
                // below it is -1; countButtons uses the id only to look up the player.
                if (!player?.streams?.skipBack30.isNullOrEmpty() &&
                    countButtons(currentItem.getString("player_id").toIntOrNull() ?: 0) < 6
                    && currentItem.getString("com.socastappv2.common.METADATA_KEY_CATEGORY") != "COMMERCIAL"
                ) {
                    if (notificationCompatBuilder.mActions.none {
                            it.title.toString() == "com.socastappv2.common.custom_action_rewind"
                        }) {
                        // mActions.add without an index appends, so buttons come out in the order
                        // of these checks.
                        notificationCompatBuilder.mActions.add(
                            NotificationCompat.Action(
                                R.drawable.ic_rewind_30,
                                "com.socastappv2.common.custom_action_rewind",
                                PendingIntent.getBroadcast(
                                    context,
                                    0,
                                    Intent(
                                        context,
                                        MediaBroadcastReceiver::class.java
                                    ).apply {
                                        action = "com.socastappv2.common.custom_action_rewind"
                                    },
                                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                                )
                            )
                        )
                    }
                } else {
                    val index = notificationCompatBuilder.mActions.indexOfFirst {
                        it.title.toString() == "com.socastappv2.common.custom_action_rewind"
                    }
                    if (index != -1) {
                        notificationCompatBuilder.mActions.removeAt(index)
                    }
                }

                // Fast forward follows the same rule as rewind, with the skipForward30 stream.
                if (!player?.streams?.skipForward30.isNullOrEmpty()
                    && countButtons(currentItem.getString("player_id").toIntOrNull() ?: -1) < 6
                    && currentItem.getString("com.socastappv2.common.METADATA_KEY_CATEGORY") != "COMMERCIAL"
                ) {
                    if (notificationCompatBuilder.mActions.none {
                            it.title.toString() == "com.socastappv2.common.custom_action_fast_forward"
                        }) {
                        notificationCompatBuilder.mActions.add(
                            NotificationCompat.Action(
                                R.drawable.ic_fast_forward_30, "com.socastappv2.common.custom_action_fast_forward",
                                PendingIntent.getBroadcast(
                                    context,
                                    0,
                                    Intent(
                                        context,
                                        MediaBroadcastReceiver::class.java
                                    ).apply {
                                        action = "com.socastappv2.common.custom_action_fast_forward"
                                    },
                                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                                )
                            )
                        )
                    }
                } else {
                    val index = notificationCompatBuilder.mActions.indexOfFirst {
                        it.title.toString() == "com.socastappv2.common.custom_action_fast_forward"
                    }
                    if (index != -1) {
                        notificationCompatBuilder.mActions.removeAt(index)
                    }
                }

                // Next mirrors previous. It needs the skipNext stream and the "MUSIC" category.
                if (!player?.streams?.skipNext.isNullOrEmpty() &&
                    currentItem.getString("com.socastappv2.common.METADATA_KEY_CATEGORY") == "MUSIC"
                ) {
                    if (notificationCompatBuilder.mActions.none {
                            it.title.toString() == "com.socastappv2.common.custom.action.next"
                        }) {
                        notificationCompatBuilder.mActions.add(
                            NotificationCompat.Action(
                                R.drawable.ic_skip_next,
                                "com.socastappv2.common.custom.action.next",
                                PendingIntent.getBroadcast(
                                    context,
                                    0,
                                    Intent(
                                        context,
                                        MediaBroadcastReceiver::class.java
                                    ).apply {
                                        action = "com.socastappv2.common.custom.action.next"
                                    },
                                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                                )
                            )
                        )
                    }
                } else {
                    val index = notificationCompatBuilder.mActions.indexOfFirst {
                        it.title.toString() == "com.socastappv2.common.custom.action.next"
                    }
                    if (index != -1) {
                        notificationCompatBuilder.mActions.removeAt(index)
                    }
                }

                // The vote maps to a dislike status: DISLIKE gives DISLIKED, UNDISLIKE gives
                // UNDISLIKED, LIKE gives LIKED, and anything else gives NONE. updateDislikeButton
                // leaves the list unchanged for UNDISLIKED, so that vote adds no dislike button.
                if (!player?.npUrl.isNullOrEmpty() && currentItem.getString(
                        "com.socastappv2.common.METADATA_KEY_CATEGORY"
                    ) == "MUSIC"
                ) {
                    when (ratingDislike) {
                        RatingEnum.DISLIKEISTHUMBSDOWN -> {
                            when (SongVoteEnum.valueOfEnum(votedByMe)) {
                                SongVoteEnum.DISLIKE -> {
                                    updateDislikeButton(SONG_STATUS.DISLIKED)
                                }

                                SongVoteEnum.UNDISLIKE -> {
                                    updateDislikeButton(SONG_STATUS.UNDISLIKED)
                                }

                                SongVoteEnum.LIKE -> {
                                    updateDislikeButton(SONG_STATUS.LIKED)
                                }

                                else -> {
                                    updateDislikeButton(SONG_STATUS.NONE)
                                }
                            }
                        }

                        else -> {
                        }
                    }
                } else {
                    // Outside music with an npUrl, only a dislike-titled button is removed; an
                    // undislike title would stay.
                    val index = notificationCompatBuilder.mActions.indexOfFirst {
                        it.title.toString() == "com.socastappv2.common.custom_action_dislike"
                    }
                    if (index != -1) {
                        notificationCompatBuilder.mActions.removeAt(index)
                    }
                }
            }

            // Runs whether or not the gate above passed, so every track refresh that reaches the
            // post includes a pause button.
            if (notificationCompatBuilder.mActions.none {
                it.title.toString() == "com.socastappv2.common.custom_action_pause"
            }
            ) {
                addPauseToActionsList()
            }
            // A subtitle equal to the title is blanked. For example, title "News" and subtitle
            // "News" show just "News". A null subtitle shows the text "Advertisement".
            if (currentItem.description.title == currentItem.description.subtitle) {
                notificationCompatBuilder.setContentTitle(currentItem.description.title)
                notificationCompatBuilder.setContentText("")
            } else if (currentItem.description.subtitle == null) {
                notificationCompatBuilder.setContentTitle(currentItem.description.title)
                notificationCompatBuilder.setContentText("Advertisement")
            } else {
                notificationCompatBuilder.setContentTitle(currentItem.description.title)
                notificationCompatBuilder.setContentText(currentItem.description.subtitle)
            }

            if (currentItem.description.iconBitmap != null) {
                notificationCompatBuilder.setLargeIcon(currentItem.description.iconBitmap)
            } else {
                // With no embedded bitmap, loadTrackIcon runs on IO without being awaited. The
                // post below goes out with whatever large icon the builder holds at that moment.
                CoroutineScope(Dispatchers.IO).launch {
                    loadTrackIcon(notificationCompatBuilder)
                }

            }

            // Drop actions that share a title with another one.
            for (action in notificationCompatBuilder.mActions.toList()) {
                // The loop walks a snapshot, so the first copy of a title is kept and later ones
                // are removed by identity. For [like, pause, like], the first like removes the
                // second. When the loop reaches the second like from the snapshot, the count is 1
                // and nothing more is removed.
                val count = notificationCompatBuilder.mActions.count { it.title == action.title }
                if (count > 1) {
                    notificationCompatBuilder.mActions.removeAll { it.title == action.title && it !== action }
                }
            }

            // A refresh begun while playing posts nothing once a pause came in meanwhile, so the
            // paused row (play alone) stays.
            if (mediaService?.playerHolder?.player?.isPlaying != true) return
            // The listener is called before notify, as in the episode path, but here a failing
            // notify is not caught.
            notificationListener.onNotificationPosted(
                NOW_PLAYING_NOTIFICATION_ID,
                notificationCompatBuilder.build(), true
            )
            notificationManager.notify(NOW_PLAYING_NOTIFICATION_ID, notificationCompatBuilder.build())
        }
    }

    /**
     * Places a single pause button in a fixed order of preference: right after rewind, else after
     * previous, else after like, else at the end. For example, [like, previous, rewind, fast
     * forward, next] finds rewind at 2 and becomes [like, previous, rewind, pause, fast forward,
     * next].
     */
    fun addPauseToActionsList() {
        if (notificationCompatBuilder.mActions.none {
                it.title.toString() == "com.socastappv2.common.custom_action_pause"
            }
        ) {
            var indexToAddPause = notificationCompatBuilder.mActions.indexOfFirst {
                it.title.toString() == "com.socastappv2.common.custom_action_rewind"
            }
            if (indexToAddPause != -1) {
                addPauseToActionsList(indexToAddPause)
                return
            }
            indexToAddPause = notificationCompatBuilder.mActions.indexOfFirst {
                it.title.toString() == "com.socastappv2.common.custom.action.previous"
            }
            if (indexToAddPause != -1) {
                addPauseToActionsList(indexToAddPause)
                return
            }
            indexToAddPause = notificationCompatBuilder.mActions.indexOfFirst {
                it.title.toString() == "com.socastappv2.common.custom_action_like"
            }
            if (indexToAddPause != -1) {
                addPauseToActionsList(indexToAddPause)
                return
            }
            notificationCompatBuilder.addAction(
                R.drawable.ic_pause_black,
                "com.socastappv2.common.custom_action_pause",
                PendingIntent.getBroadcast(
                    context,
                    0,
                    Intent(context, MediaBroadcastReceiver::class.java).apply {
                        action = "com.socastappv2.common.custom_action_pause"
                    },
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
        }
    }

     /**
      * Replaces the whole row with a single play button and posts at once, whatever the playing
      * state. This is the paused row that a later track refresh leaves alone when the player is
      * not playing.
      */
     fun addPlayToActionsList() {
         notificationCompatBuilder.mActions.clear()
        notificationCompatBuilder.mActions.add(
            NotificationCompat.Action(
                R.drawable.ic_play,
                "com.socastappv2.common.custom_action_play",
                PendingIntent.getBroadcast(
                    context,
                    0,
                    Intent(context, MediaBroadcastReceiver::class.java).apply {
                        action = "com.socastappv2.common.custom_action_play"
                    },
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
        )
         notificationListener.onNotificationPosted(
             NOW_PLAYING_NOTIFICATION_ID,
             notificationCompatBuilder.build(), true
         )
         notificationManager.notify(NOW_PLAYING_NOTIFICATION_ID, notificationCompatBuilder.build())
    }

    /**
     * Removes any custom play button and any pause first, then inserts the pause at index + 1. The
     * index was found before these removals, so a removed play placed before the anchor shifts the
     * insert one place right. index + 1 must not exceed the list size after the removals, or add
     * throws IndexOutOfBoundsException.
     */
    fun addPauseToActionsList(index: Int) {
        notificationCompatBuilder.mActions.removeIf { it.title.toString() == "com.socastappv2.common.custom_action_play" }

        notificationCompatBuilder.mActions.removeAll { it.title.toString() == "com.socastappv2.common.custom_action_pause" }

        notificationCompatBuilder.mActions.add(
            index + 1,
            NotificationCompat.Action(
                R.drawable.ic_pause_black, "com.socastappv2.common.custom_action_pause",
                PendingIntent.getBroadcast(
                    context,
                    0,
                    Intent(context, MediaBroadcastReceiver::class.java).apply {
                        action = "com.socastappv2.common.custom_action_pause"
                    },
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
        )
    }

    companion object {
        /**
         * Used only by dismissNotification as the delay before teardown.
         */
        private const val DISMISS_NOTIFICATION_DELAY = 180000L
    }
}
