/*
 * Keeps one custom download notification and the in-app snackbar in step with podcast download
 * progress. Each updateProgressBar call records a percent per episode title in downloadProgressMap
 * and averages all entries. It then either redraws the progress layout or, when every entry is
 * above 97%, switches the same RemoteViews to a completed layout and later clears the map.
 * showErrorNotification and cancelDownload remove entries from that same map, which changes the
 * count and average that later progress calls show. The constructor wires the cancel, play and
 * retry broadcasts and creates the channel before any method posts.
 */
package com.syvitra

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.PlayerApp
import com.broadcasts.DownloadNotificationBroadcast
import com.converters.convertToLocalEpisode
import com.peakradio.R
import com.renlelix.common.models.ItemModel
import com.renlelix.common.objects.SettingsDataManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * One instance owns the builder and the RemoteViews, and each post sends the layout as it was last
 * changed, so a visibility set by an earlier call stays until another call changes it.
 */
class DownloadPodcastsNotificationManager(val context: Context) {

    /**
     * The channel id given here is the one created in init; setChannelId later sets the same value
     * again.
     */
    private val notificationCompatBuilder =
        NotificationCompat.Builder(context, "com.renlelix.socastappv2.PODCAST_DOWNLOAD")
    private var notificationManager: NotificationManager
    /**
     * Built once and changed by every update; the builder holds this same object as its big
     * content view, so changes reach the screen only on the next showNotification.
     */
    val remoteViews = RemoteViews(context.packageName, R.layout.notification_layout)
    private var list: StringBuilder = StringBuilder()
    /**
     * Read once, when this object is built; if it is null then, every snackbar step below is
     * skipped through the safe calls.
     */
    val activity = PlayerApp.appInstance.activity
    /**
     * Keyed by episode title, so two episodes with the same title share one entry; the number of
     * keys sets both the count shown and the plural suffix.
     */
    val downloadProgressMap = mutableMapOf<String, Int>()

    init {
        // All three intents target the same receiver and differ only in action, which keeps their
        // PendingIntents apart even though each uses request code 0 and the same extra.
        val cancelIntent =
            Intent(context, DownloadNotificationBroadcast::class.java)
                .setAction("com.renlelix.socastappv2.PODCAST_DOWNLOAD.CANCEL")
                .putExtra("com.renlelix.socastappv2.PODCAST_DOWNLOAD", 0)
        // With FLAG_UPDATE_CURRENT, a matching pending intent that already exists gets this
        // intent's extras instead of a new one being made.
        val pendingCancelIntent =
            PendingIntent.getBroadcast(
                context,
                0,
                cancelIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

        val playIntent =
            Intent(context, DownloadNotificationBroadcast::class.java)
                .setAction("com.renlelix.socastappv2.PODCAST_DOWNLOAD.PLAY")
                .putExtra("com.renlelix.socastappv2.PODCAST_DOWNLOAD", 0)
        val pendingPlayIntent =
            PendingIntent.getBroadcast(
                context,
                0,
                playIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

        val retryIntent =
            Intent(context, DownloadNotificationBroadcast::class.java)
                .setAction("com.renlelix.socastappv2.PODCAST_DOWNLOAD.RETRY")
                .putExtra("com.renlelix.socastappv2.PODCAST_DOWNLOAD", 0)
        val pendingRetryIntent =
            PendingIntent.getBroadcast(
                context,
                0,
                retryIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

        remoteViews.setTextViewText(R.id.text_appname, context.getString(R.string.download_manager_title))
        // Taps on these text views in the custom layout send the same broadcasts as the three
        // actions added below.
        remoteViews.setOnClickPendingIntent(R.id.playText, pendingPlayIntent)
        remoteViews.setOnClickPendingIntent(R.id.cancelText, pendingCancelIntent)
        remoteViews.setOnClickPendingIntent(R.id.retryText, pendingRetryIntent)

        notificationCompatBuilder.setSmallIcon(R.drawable.ic_radio)
        notificationCompatBuilder.setCustomBigContentView(remoteViews)
        // Silent so that the frequent progress re-posts make no sound, and ongoing so that it
        // stays while downloads run.
        notificationCompatBuilder.setSilent(true)
        notificationCompatBuilder.setAutoCancel(true)
        notificationCompatBuilder.priority = NotificationCompat.PRIORITY_HIGH
        notificationCompatBuilder.setOngoing(true)
        notificationCompatBuilder.addAction(
            R.drawable.ic_thumb_up,
            "Broadcasts Cancel Action",
            pendingCancelIntent
        )
        notificationCompatBuilder.addAction(
            R.drawable.ic_thumb_down,
            "Broadcasts Play Action",
            pendingPlayIntent
        )
        notificationCompatBuilder.addAction(
            R.drawable.ic_cog,
            "Broadcasts Retry Action",
            pendingRetryIntent
        )

        // Must be set here before any method posts; createNotificationChannel runs on every
        // construction, and for an id that already exists the system only updates the name and
        // description.
        notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationChannel = NotificationChannel(
            "com.renlelix.socastappv2.PODCAST_DOWNLOAD",
            "NOTIFICATION_CHANNEL_NAME",
            NotificationManager.IMPORTANCE_HIGH
        )
        notificationCompatBuilder.setChannelId("com.renlelix.socastappv2.PODCAST_DOWNLOAD")
        notificationManager.createNotificationChannel(notificationChannel)
    }

    fun hideNotification() {
        // Removes only a notification posted under id 46724; showNotification posts it under it.
        notificationManager.cancel(46724)
    }

    /**
     * Re-posts under the fixed id, replacing the previous notification instead of adding another.
     */
    private fun showNotification() {
        notificationManager.notify(46724, notificationCompatBuilder.build())
    }

    /**
     * Called for each progress report of one episode; percent should lie in 0..100 because the bar
     * max is 100, time fills the remaining-time string, and path is used only on completion.
     */
    fun updateProgressBar(
        episode: ItemModel,
        percent: Int,
        time: Int,
        path: String
    ): Deferred<Unit> {
        // Overwrites this title's previous percent, so repeated reports keep a single entry per
        // download.
        downloadProgressMap[episode.title] = percent

        // These are taken before the coroutine starts, so the coroutine sees this call's snapshot.
        // For example, 40 and 100 give 70, and 96 and 100 give 98, shown while the 96 one runs on.
        val averageProgress = downloadProgressMap.values.average().toInt()
        // With the entry just put, the map has at least one value here, so all{} cannot pass
        // vacuously; the emptiness check inside the coroutine covers a clear by another update
        // that runs first.
        val finished = downloadProgressMap.values.all { it > 97 }

        // Each call starts its own coroutine and returns it: updates not awaited one by one can be
        // in flight at once and interleave.
        return CoroutineScope(Dispatchers.Main).async {

            // Once each is above 97% the downloads are treated as finished
            if (finished) {
                if (downloadProgressMap.isEmpty()) {
                    return@async
                }
                // Set before the early return below, so the current episode changes even when the
                // episode list size turns out to be 0.
                PlayerApp.appInstance.episode = convertToLocalEpisode(episode, path, 2)

                remoteViews.setImageViewResource(R.id.smallIcon, R.drawable.ic_radio)
                // Hides the progress parts that the in-progress branch showed; the shared
                // RemoteViews keeps them hidden until that branch shows them again.
                remoteViews.setViewVisibility(R.id.determinateBar, View.GONE)
                remoteViews.setViewVisibility(R.id.timeRemainingTitle, View.GONE)
                remoteViews.setViewVisibility(R.id.podcastAuthor, View.GONE)
                remoteViews.setViewVisibility(R.id.percent, View.GONE)
                remoteViews.setViewVisibility(R.id.cancelText, View.GONE)
                remoteViews.setTextViewText(R.id.text_appname, SettingsDataManager.getMainData()?.name)

                // With a count of 0 the coroutine returns before showNotification and before the
                // map is cleared, so the entries remain for the next call.
                val numberOfPodcasts = activity?.tabBarViewModel?.appSettingsDataStoreManager?.getEpisodesListSize() ?: 0

                if (numberOfPodcasts == 0) {
                    return@async
                }

                // Example: three entries give the completed string with "3" and "s"; a single
                // entry gives "1" and an empty suffix.
                remoteViews.setTextViewText(
                    R.id.podcastTitle,
                    if (downloadProgressMap.size > 1) context.getString(R.string.download_completed_title, "${downloadProgressMap.size}", "s") else context.getString(R.string.download_completed_title, "${downloadProgressMap.size}", "")
                )

                remoteViews.setTextViewText(R.id.percent, "")
                remoteViews.setViewVisibility(R.id.listEpisodes, View.VISIBLE)
                // Shows the map's own text form, such as {A=100, B=99}, listing each title with
                // its last percent.
                remoteViews.setTextViewText(R.id.listEpisodes, "${downloadProgressMap}")
                list.clear()

                // Play is shown only when exactly one download finished, matching the single
                // episode stored above.
                if (downloadProgressMap.size == 1) {
                    remoteViews.setViewVisibility(R.id.playText, View.VISIBLE)
                }
                showNotification()

                // The snackbar fields are set with postValue because this block runs on the IO
                // dispatcher rather than on Main.
                withContext(Dispatchers.IO) {
                    if (activity?.tabBarViewModel?.showSnackbar?.value == false) {
                        activity.tabBarViewModel?.showSnackbar?.postValue(true)
                    }
                    if (downloadProgressMap.isNotEmpty()) {
                        activity?.tabBarViewModel?.snackbarMessage?.postValue(
                            if (downloadProgressMap.size > 1) activity.getString(R.string.download_completed_title, "${downloadProgressMap.size}", "s") else activity.getString(R.string.download_completed_title, "${downloadProgressMap.size}", "")
                        )
                    } else {
                        activity?.tabBarViewModel?.snackbarMessage?.postValue(
                            if (downloadProgressMap.size > 1) activity.getString(R.string.download_completed_title, "${downloadProgressMap.size}", "s") else activity.getString(R.string.download_completed_title, "${downloadProgressMap.size}", "")
                        )
                    }
                    activity?.tabBarViewModel?.itemsColor?.postValue(R.color.success_dark)
                    activity?.tabBarViewModel?.backgroundColor?.postValue(R.color.success_light)
                    activity?.tabBarViewModel?.snackbarIcon?.postValue(
                        ContextCompat.getDrawable(context, R.drawable.ic_check_underline_2x)
                    )
                }
                // Removed before the pause so a report arriving during these 5 seconds no longer
                // counts this episode; after the pause the snackbar hides and the whole map is
                // cleared, including any entry added meanwhile.
                downloadProgressMap.remove(episode.title)
                delay(5000)
                activity?.tabBarViewModel?.showSnackbar?.postValue(false)
                downloadProgressMap.clear()
            } else {
                // Unlike the finished branch, a count of 0 here only skips the snackbar; the
                // notification below is still updated and posted.
                withContext(Dispatchers.IO) {
                    val numberOfPodcasts = activity?.tabBarViewModel?.appSettingsDataStoreManager?.getEpisodesListSize() ?: 0
                    if (numberOfPodcasts == 0) return@withContext
                    if (activity?.tabBarViewModel?.showSnackbar?.value == false && numberOfPodcasts > 0) {
                        activity?.tabBarViewModel?.showSnackbar?.postValue(true)
                    }
                    // Example: a single entry at 20 gives the in-progress string with "1", "20%"
                    // and an empty suffix.
                    activity?.tabBarViewModel?.snackbarMessage?.postValue(
                        if (downloadProgressMap.size > 1) context.getString(R.string.downloads_in_progress, "${downloadProgressMap.size}", "$averageProgress%", "s") else context.getString(R.string.downloads_in_progress, "${downloadProgressMap.size}", "$averageProgress%", "")
                    )
                    activity?.tabBarViewModel?.itemsColor?.postValue(R.color.info_dark)
                    activity?.tabBarViewModel?.backgroundColor?.postValue(R.color.info_light)
                    activity?.tabBarViewModel?.snackbarIcon?.postValue(
                        ContextCompat.getDrawable(context, R.drawable.ic_progress_download)
                    )
                }

                remoteViews.setViewVisibility(R.id.determinateBar, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.timeRemainingTitle, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.podcastAuthor, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.percent, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.playText, View.GONE)
                remoteViews.setViewVisibility(R.id.cancelText, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.divider, View.GONE)
                // Max 100 with indeterminate set to false, so averageProgress maps straight onto
                // the bar.
                remoteViews.setProgressBar(
                    R.id.determinateBar,
                    100,
                    averageProgress,
                    false
                )
                remoteViews.setTextViewText(R.id.percent, "$averageProgress%")
                remoteViews.setTextViewText(
                    R.id.timeRemainingTitle,
                    context.getString(R.string.time_remaining, time)
                )
                showNotification()
            }
        }
    }

    /**
     * Only removes the entry; the notification and snackbar keep their last state until the next
     * update, which averages over the downloads that are left.
     */
    fun cancelDownload(episode: ItemModel) {
        downloadProgressMap.remove(episode.title)
    }

    /**
     * Starts a coroutine on Main whose Deferred is not returned, so callers cannot await or cancel
     * it.
     */
    fun showErrorNotification(
        episode: ItemModel
    ) {
        CoroutineScope(Dispatchers.Main).async {
            PlayerApp.appInstance.episodeModel = episode

            // This adds the failed episode at 0% if it has no entry yet, so the failure shows; the
            // other entries are downloads still running, which the count leaves out.
            if (!downloadProgressMap.containsKey(episode.title)) {
                downloadProgressMap[episode.title] = 0
            }
            // The failure count is fixed at 1 for both the snackbar and the notification title,
            // whatever the number of entries.
            val failed = 1

            withContext(Dispatchers.IO) {
                if (downloadProgressMap.isNotEmpty()) {
                    if (activity?.tabBarViewModel?.showSnackbar?.value == false) {
                        activity.tabBarViewModel?.showSnackbar?.postValue(true)
                    }
                    activity?.tabBarViewModel?.snackbarMessage?.postValue(
                        context.getString(R.string.download_failed_title, "$failed", "")
                    )
                    activity?.tabBarViewModel?.itemsColor?.postValue(R.color.danger_dark)
                    activity?.tabBarViewModel?.backgroundColor?.postValue(R.color.danger_light)
                    activity?.tabBarViewModel?.snackbarIcon?.postValue(
                        ContextCompat.getDrawable(context, R.drawable.ic_alert_circle_outline)
                    )
                    // The failed entry is dropped at once, so the average and the finish of the
                    // downloads still running leave it out. The delay runs inside withContext, so
                    // the notification view changes below happen only after these 5 seconds.
                    downloadProgressMap.remove(episode.title)
                    delay(5000)
                    activity?.tabBarViewModel?.showSnackbar?.postValue(false)
                } else {
                    activity?.tabBarViewModel?.showSnackbar?.postValue(false)
                }
            }

            // Switches the shared layout to the failure state, with retry and cancel shown and the
            // progress parts hidden; these stay until an update call sets them again.
            remoteViews.setViewVisibility(R.id.linearButtons, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.retryText, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.cancelText, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.divider, View.GONE)
            remoteViews.setViewVisibility(R.id.text_appname, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.playText, View.GONE)
            remoteViews.setViewVisibility(R.id.determinateBar, View.GONE)
            remoteViews.setViewVisibility(R.id.timeRemainingTitle, View.GONE)
            remoteViews.setViewVisibility(R.id.percent, View.GONE)
            remoteViews.setImageViewResource(R.id.smallIcon, R.drawable.ic_radio)
            remoteViews.setViewVisibility(R.id.listEpisodes, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.podcastAuthor, View.VISIBLE)

            remoteViews.setTextViewText(R.id.podcastTitle, context.getString(R.string.download_failed_title, "$failed", ""))
            // The author line is visible only in this failure layout; the completed layout hides
            // it.
            remoteViews.setTextViewText(
                R.id.podcastAuthor,
                episode.author
            )
            remoteViews.setTextViewText(R.id.listEpisodes, "$list")
            list.clear()
            // Replaces the header text set in init with the name from SettingsDataManager before
            // the post.
            remoteViews.setTextViewText(R.id.text_appname, SettingsDataManager.getMainData()?.name)
            showNotification()
        }
    }
}
