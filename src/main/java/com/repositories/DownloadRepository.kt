package com.repositories

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.converters.convertToLocalEpisode
import com.renlelix.common.RetrofitClientInstance
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.enums.Urls
import com.renlelix.common.models.ItemModel
import com.syvitra.DownloadPodcastsNotificationManager
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The app's episode downloads: each episode's file comes from its address on the server into the
 * app's files, its state is kept in Room (1 downloading, 2 downloaded) and its progress shows in
 * the download notification and the tab bar's snackbar. Downloads outlive the screens that start
 * them, so the notification's buttons reach them too.
 */
object DownloadRepository {
    private val downloads = ConcurrentHashMap<String, Job>()
    private var notificationManager: DownloadPodcastsNotificationManager? = null

    /** The title of an episode whose state in Room changed, or "" when several did. */
    val changes = MutableLiveData<String>()

    fun downloadEpisode(ctx: Context, episode: ItemModel) {
        val app = ctx.applicationContext
        // One notification manager per batch of downloads, so its averages start afresh.
        val manager = notificationManager?.takeIf { downloads.isNotEmpty() }
            ?: DownloadPodcastsNotificationManager(app).also { notificationManager = it }
        val dao = RenlelixDatabase.getDatabase(app, GlobalScope).podcastDao()
        // One file per title, as Room keeps one row per title.
        val file = File(app.filesDir, "episodes/${episode.title.hashCode()}.mp3")
        val job = CoroutineScope(Dispatchers.IO).launch(start = CoroutineStart.LAZY) {
            dao.insertEpisode(convertToLocalEpisode(episode, file.path, 1))
            changes.postValue(episode.title)
            try {
                val body = RetrofitClientInstance(Urls.PROGRAMS).getFile(episode.url).body()
                    ?: throw IOException("No file at ${episode.url}")
                val started = System.currentTimeMillis()
                file.parentFile?.mkdirs()
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var done = 0L
                        var percent = -1
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            ensureActive()
                            output.write(buffer, 0, read)
                            done += read
                            val now = (done * 100 / body.contentLength().coerceAtLeast(done)).toInt()
                            if (now != percent) {
                                percent = now
                                val secondsLeft = (System.currentTimeMillis() - started) * (100 - now) / now.coerceAtLeast(1) / 1000
                                // Each update is applied before the next is sent, so none lands after
                                // the finished or failed state; those above 97 %, shown as finished
                                // for 5 s, are not awaited.
                                manager.updateProgressBar(episode, now, secondsLeft.toInt(), file.path).let { if (now <= 97) it.await() }
                            }
                        }
                    }
                }
                dao.insertEpisode(convertToLocalEpisode(episode, file.path, 2))
            } catch (e: Exception) {
                withContext(NonCancellable) { dao.deleteEpisode(episode.title) }
                file.delete()
                if (e !is CancellationException) manager.showErrorNotification(episode)
            } finally {
                downloads.remove(episode.title)
                changes.postValue(episode.title)
            }
        }
        downloads[episode.title] = job
        job.start()
    }

    /** Cancels the episode's download; 1 when one was running, else 0. */
    fun cancelDownload(episode: ItemModel): Int {
        val job = downloads.remove(episode.title) ?: return 0
        job.cancel()
        notificationManager?.cancelDownload(episode)
        if (downloads.isEmpty()) notificationManager?.hideNotification()
        return 1
    }

    fun cancelAllDownloads() {
        downloads.values.forEach { it.cancel() }
        downloads.clear()
        notificationManager?.downloadProgressMap?.clear()
        notificationManager?.hideNotification()
    }
}
