/*
 * Drives the podcasts tab under Robolectric against a stub server that each test instance starts
 * for itself. It reads the tab bar's episode list, the details screen, the media service and the
 * podcast DAO. Each UI test opens the tab through openPodcasts, which waits for exactly two rows,
 * then acts on a row or on the details fragment. It then polls with waitFor until the screen, the
 * player or the database reaches the expected state. While the test holds the stub's monitor, a
 * download waits for its file, so the in-progress state can be seen before the lock is released.
 * The last tests call DownloadPodcastsNotificationManager directly and read its notification's
 * expanded view.
 */
package com.zalnevan.ui.episodes

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.media.MediaFormat
import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.peakradio.R
import com.peakradio.startApp
import com.peakradio.stopApp
import com.peakradio.waitFor
import com.renlelix.common.currentItem
import com.renlelix.common.currentItemUri
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.mediaService
import com.renlelix.common.models.ItemModel
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import com.syvitra.DownloadPodcastsNotificationManager
import com.welnonex.ui.tabbar.TabBarActivity
import com.zalnevan.AboutFragment
import com.zalnevan.ui.podcastDetails.PodcastDetailsFragment
import com.zalnevan.ui.podcastDetails.PodcastViewModel
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowPopupMenu

/** The podcasts tab from the app's start against the stub: J15 episodes and J16 downloads. */
@RunWith(RobolectricTestRunner::class)
class EpisodesTest {

    private val stub = startApp()

    @After
    fun stop() = stopApp(stub)

    private val app: Context get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every use asks getDatabase again for the DAO, against the application that is
     * current at the time of the call.
     */
    private val dao get() = RenlelixDatabase.getDatabase(app, GlobalScope).podcastDao()

    /**
     * Runs before each test. It registers a decoder that fills every output buffer with zeros,
     * then a codec list entry for it.
     */
    @Before
    fun setUp() {
        // A decoder for the stub's MP3 files that hands on silence, so the player does not fail.
        ShadowMediaCodec.addDecoder("fake.mp3", ShadowMediaCodec.CodecConfig(1024, 4608) { _, out -> while (out.hasRemaining()) out.put(0) })
        // The entry carries the same name as the decoder registered just above and declares MPEG
        // audio at 44100 Hz with one channel.
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("fake.mp3").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                    .setMediaFormat(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 44100, 1)).build()
            ).build()
        )
    }

    /** The tab bar's tab labelled [label], once the tabs show. */
    private fun TabBarActivity.tab(label: String): View = waitFor {
        // The binding, its navigation or the matching child can each be null while the tabs are
        // still being built, and waitFor keeps polling through those nulls. The !! then fails the
        // test if no tab with that label appeared.
        activityTabbarBottomCustomBinding?.bottomNavigation?.let { nav ->
            (0 until nav.childCount).map { nav.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.tvLabel).text == label }
        }
    }!!

    /** Starts the tab bar, taps its Podcasts tab and waits for the two episode rows. */
    private fun openPodcasts(): Pair<TabBarActivity, RecyclerView> {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tab is tapped.
        val activity = Robolectric.buildActivity(TabBarActivity::class.java).setup().get()
        activity.tab("Podcasts").performClick()
        // Polls until the list exists and holds exactly two child views, because callers index
        // rows 0 and 1 right after this returns.
        val list = waitFor { activity.findViewById<RecyclerView>(R.id.listEpisodes)?.takeIf { it.childCount == 2 } }!!
        return activity to list
    }

    /** Taps the title of the episode at [position] and waits for its details. */
    private fun TabBarActivity.openDetails(list: RecyclerView, position: Int): PodcastDetailsFragment {
        list.row(position).findViewById<TextView>(R.id.tvEpisodeTitle).performClick()
        // The details fragment arrives after the click, so the helper waits for one whose view has
        // been created; callers read its binding at once.
        return waitFor { supportFragmentManager.fragments.filterIsInstance<PodcastDetailsFragment>().firstOrNull()?.takeIf { it.view != null } }!!
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position with no bound view holder, and
     * the !! turns that into an immediate test failure.
     */
    private fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

    private fun View.button(id: Int): ImageView = findViewById(id)

    /**
     * Takes the popup Robolectric recorded last, so a click that opens it must come first. It then
     * calls its click listener with the item of itemId, which must exist in that menu.
     */
    private fun chooseFromPopup(itemId: Int) {
        val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(itemId))
    }

    @Test
    fun theListShowsTheStubsEpisodes() {
        val (_, list) = openPodcasts()
        val rows = (0..1).map { list.row(it) }
        // Rows keep the stub's order, with "Behind the Playlist" at row 0. Durations read as
        // minutes and two-digit seconds, for example "0:04".
        assertEquals(listOf("Behind the Playlist", "Local Stage"), rows.map { it.findViewById<TextView>(R.id.tvEpisodeTitle).text.toString() })
        assertEquals(listOf("0:25", "0:04"), rows.map { it.findViewById<TextView>(R.id.tvDuration).text.toString() })
        assertEquals("Mar 01, 2024", rows[0].findViewById<TextView>(R.id.tvTime).text.toString())
    }

    @Test
    fun anEpisodePlaysAndPausesThroughTheMediaService() {
        val (_, list) = openPodcasts()
        val play = list.row(0).button(R.id.imgPlay)
        play.performClick()
        // The URI must end with the stub's episode path, so the first episode plays from the
        // server and not from a local file.
        waitFor { currentItemUri.value?.toString()?.takeIf { it.endsWith("/episodes/e1.mp3") } }
        assertEquals("Behind the Playlist", currentItem.description.title)
        assertTrue(mediaService!!.session.isActive)
        // The button's tag holds the drawable resource it shows, so the icon is checked through
        // the tag: pause while playing, play once paused.
        assertEquals(R.mipmap.pause, play.tag)

        // The player stays buffering here, which turns playWhenReady back on: the pause shows as
        // the session going inactive and the episode taken off the player.
        play.performClick()
        assertFalse(mediaService!!.session.isActive)
        assertEquals(0, mediaService!!.playerHolder.getPlayer()!!.mediaItemCount)
        assertEquals(R.mipmap.play, play.tag)
    }

    @Test
    fun nextPreviousAndTenSecondSeeksMoveThroughTheEpisodes() {
        val (_, list) = openPodcasts()
        list.row(0).button(R.id.imgPlay).performClick()
        waitFor { currentItem.description.title?.takeIf { it == "Behind the Playlist" } }
        // Skips go straight to the session callback rather than through buttons. Each one waits on
        // the current item's title, because the switch completes after the call returns.
        val callback = mediaService!!.callbackCompat
        callback.onSkipToNext()
        assertNotNull(waitFor { currentItem.description.title?.takeIf { it == "Local Stage" } })
        callback.onSkipToPrevious()
        assertNotNull(waitFor { currentItem.description.title?.takeIf { it == "Behind the Playlist" } })

        val player = mediaService!!.playerHolder.getPlayer()!!
        // The episode plays on while the test runs, so each position may be a little later.
        callback.onFastForward()
        // Fast forward is expected to land near 10 000 ms and rewind near 0. Each check allows 500
        // ms of slack, per the comment above.
        assertEquals(10_000.0, player.currentPosition.toDouble(), 500.0)
        callback.onRewind()
        assertEquals(0.0, player.currentPosition.toDouble(), 500.0)
    }

    @Test
    fun anEpisodesTitleOpensItsDetails() {
        val (activity, list) = openPodcasts()
        val details = activity.openDetails(list, 1)
        assertEquals("Local Stage", details.fragmentPodcastDetailsBinding.tvEpisodeTitle.text.toString())
        assertEquals("Peak Radio", details.fragmentPodcastDetailsBinding.podcastAuthor.text.toString())
        // Opening an episode's details makes the tab bar's back button visible.
        assertEquals(View.VISIBLE, activity.activityTabbarBottomCustomBinding!!.imgGoBack.visibility)
    }

    @Test
    fun backFromAnEpisodesDetailsHidesTheBackButtonAndTheCog() {
        val (activity, list) = openPodcasts()
        val bar = activity.activityTabbarBottomCustomBinding!!
        activity.openDetails(list, 0)
        assertEquals(View.VISIBLE, bar.imgMoreOptions.visibility)
        bar.imgGoBack.performClick()
        // The lambda never yields a value, so this just lets 500 ms pass for the back navigation
        // and its view updates to settle before the checks.
        waitFor(500) { null }
        assertTrue(activity.supportFragmentManager.fragments.none { it is PodcastDetailsFragment })
        assertEquals(View.GONE to View.GONE, bar.imgGoBack.visibility to bar.imgMoreOptions.visibility)
        // Going back removes the details screen without finishing the activity.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aTabTappedOnAnEpisodesDetailsOpensItsFirstScreen() {
        val (activity, list) = openPodcasts()
        val bar = activity.activityTabbarBottomCustomBinding!!
        activity.openDetails(list, 0)
        activity.tab("About").performClick()
        assertNotNull(waitFor { activity.supportFragmentManager.findFragmentById(R.id.tabbar_container) as? AboutFragment })
        // Tapping a tab clears the back stack, so the details screen does not stay behind the
        // About screen.
        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
        assertEquals(View.GONE to View.GONE, bar.imgGoBack.visibility to bar.imgMoreOptions.visibility)
    }

    @Test
    fun theCogOnAnEpisodesDetailsDownloadsIt() {
        val (activity, list) = openPodcasts()
        activity.openDetails(list, 1)
        activity.activityTabbarBottomCustomBinding!!.imgMoreOptions.performClick()
        // The first item of the cog's popup must be Download; its id is then passed to
        // chooseFromPopup.
        val item = ShadowPopupMenu.getLatestPopupMenu().menu.getItem(0)
        assertEquals("Download", item.title)
        chooseFromPopup(item.itemId)
        // Waits for status 2, the value the download tests see once the file is written. The row
        // is then deleted again.
        assertNotNull(waitFor { runBlocking { dao.getEpisode("Local Stage") }?.takeIf { it.status == 2 } })
        runBlocking { dao.deleteEpisode("Local Stage") }
    }

    @Test
    fun anEpisodeDownloadsWithProgressPlaysFromItsFileAndIsDeleted() {
        val (activity, list) = openPodcasts()
        // While the stub is held, the download waits for its file and shows as downloading.
        synchronized(stub) {
            list.row(1).button(R.id.imgDownload).performClick()
            // Status 1 and the progress icon are checked inside the lock, while the download
            // cannot yet get its file.
            assertNotNull(waitFor { runBlocking { dao.getEpisode("Local Stage") }?.takeIf { it.status == 1 } })
            assertEquals(R.drawable.ic_progress_download, list.row(1).button(R.id.imgDownload).tag)
        }
        // Once the lock is released, the download finishes, and local.path is where its file was
        // written.
        val local = waitFor { runBlocking { dao.getEpisode("Local Stage") }?.takeIf { it.status == 2 } }!!
        // The written file must hold exactly 153 × 104 = 15 912 bytes.
        assertEquals(153 * 104L, File(local.path).length())
        // Polls until the snackbar message ends in "downloaded", then compares the whole text.
        assertEquals("1 episode downloaded", waitFor { activity.tabBarViewModel!!.snackbarMessage.value?.takeIf { it.endsWith("downloaded") } })
        assertEquals(R.drawable.ic_check_underline_2x, waitFor { list.row(1).button(R.id.imgDownload).tag.takeIf { it == R.drawable.ic_check_underline_2x } })

        // The notification's play button starts the downloaded file.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(46724)
        notification.actions[1].actionIntent.send()
        // The current URI must be the file URI of the downloaded path, not the stub's address.
        assertNotNull(waitFor { currentItemUri.value?.toString()?.takeIf { it == "file://${local.path}" } })
        assertEquals("Local Stage", currentItem.description.title)

        // On a downloaded row, the button opens a popup whose delete item puts the icon back to
        // ic_download and the status back to 0, and removes the file.
        list.row(1).button(R.id.imgDownload).performClick()
        chooseFromPopup(R.id.delete)
        assertEquals(R.drawable.ic_download, waitFor { list.row(1).button(R.id.imgDownload).tag.takeIf { it == R.drawable.ic_download } })
        assertEquals(0, runBlocking { dao.getStatus(ItemModel("Local Stage")) })
        assertFalse(File(local.path).exists())
    }

    @Test
    fun aFinishedDownloadStaysFinishedInTheNotificationAndTheSnackbar() {
        val (activity, list) = openPodcasts()
        list.row(0).button(R.id.imgDownload).performClick()
        // First waits only for the DAO row to exist, whatever its status.
        waitFor { runBlocking { dao.getEpisode("Behind the Playlist") } }!!
        // The file comes while the main thread is busy, as on a slow device: its updates queue there.
        Thread.sleep(1000)
        waitFor { runBlocking { dao.getEpisode("Behind the Playlist") }?.takeIf { it.status == 2 } }!!
        // A further second lets the updates queued on the main thread apply before the
        // notification is read.
        waitFor(1000) { null }
        // The expanded layout is inflated against the app, so its views can be read: play text
        // shown, cancel text gone.
        val views = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(46724).bigContentView.apply(app, null)
        assertEquals(View.VISIBLE to View.GONE, views.findViewById<View>(R.id.playText).visibility to views.findViewById<View>(R.id.cancelText).visibility)
        assertEquals("1 episode downloaded", activity.tabBarViewModel!!.snackbarMessage.value)
        runBlocking { dao.deleteEpisode("Behind the Playlist") }
    }

    @Test
    fun aFailedDownloadsNotificationCountsIt() {
        val (activity, list) = openPodcasts()
        // A file where the episodes' folder goes, in the app the downloads run in (the view models'
        // app, which is the first test's in this JVM): the download cannot write its file.
        val files = ViewModelProvider(activity)[PodcastViewModel::class.java].getApplication<Application>().filesDir
        // deleteRecursively removes any episodes folder, then writeText creates an empty plain
        // file with that name, so no file can be created inside it.
        val episodes = File(files, "episodes").apply { deleteRecursively(); writeText("") }
        list.row(1).button(R.id.imgDownload).performClick()
        // Allows up to 15 s for the notification's title to end in "failed".
        val title = waitFor(15_000) {
            shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(46724)?.bigContentView
                ?.apply(app, null)?.findViewById<TextView>(R.id.podcastTitle)?.text?.toString()?.takeIf { it.endsWith("failed") }
        }
        // Deleting the file before asserting removes it even when the assertion fails.
        episodes.delete()
        assertEquals("1 download failed", title)
    }

    /** Applies the download notification's update for [title] at [percent], as a download sends it. */
    private fun DownloadPodcastsNotificationManager.update(title: String, percent: Int) =
        updateProgressBar(ItemModel(title), percent, 0, "").let { d -> waitFor { d.takeIf { it.isCompleted } } }

    /**
     * Yields null while there is no notification with id 46724 or no such view, so callers can
     * poll it through waitFor.
     */
    private fun downloadNotificationText(id: Int) = shadowOf(app.getSystemService(NotificationManager::class.java))
        .getNotification(46724)?.bigContentView?.apply(app, null)?.findViewById<TextView>(id)?.text?.toString()

    @Test
    fun twoDownloadsAreFinishedOnlyWhenBothAre() {
        // Built directly on the app, with no activity, so only the notification manager's own
        // bookkeeping is exercised.
        val manager = DownloadPodcastsNotificationManager(app)
        manager.update("Local Stage", 50)
        manager.update("Behind the Playlist", 100)
        manager.update("Local Stage", 96)
        // 98% is the mean of the two titles' latest values, (96 + 100) / 2; the earlier 50 for
        // "Local Stage" plays no part in it.
        assertEquals("98%", downloadNotificationText(R.id.percent))
    }

    @Test
    fun aDownloadFailingWhileAnotherRunsCountsItAloneAndKeepsTheOthersProgress() {
        val manager = DownloadPodcastsNotificationManager(app)
        manager.update("Behind the Playlist", 50)
        manager.showErrorNotification(ItemModel("Local Stage"))
        assertEquals("1 download failed", waitFor(15_000) { downloadNotificationText(R.id.podcastTitle)?.takeIf { it.endsWith("failed") } })
        // After the failure, the map holds only the running download at 50, with no entry for the
        // failed title.
        assertEquals(mapOf("Behind the Playlist" to 50), manager.downloadProgressMap)
    }

    @Test
    fun aRunningDownloadIsCancelled() {
        val (activity, list) = openPodcasts()
        val download = list.row(0).button(R.id.imgDownload)
        // While the stub is held, the download waits for its file.
        synchronized(stub) {
            download.performClick()
            waitFor { runBlocking { dao.getEpisode("Behind the Playlist") }?.takeIf { it.status == 1 } }!!
            assertEquals(R.drawable.ic_progress_download, download.tag)
            download.performClick()
            chooseFromPopup(R.id.action_cancel)
            // The DAO row disappears while the lock is still held, so the cancel takes effect
            // before the download gets its file.
            assertNotNull(waitFor { true.takeIf { runBlocking { dao.getEpisode("Behind the Playlist") } == null } })
        }
        assertEquals(R.drawable.ic_download, waitFor { list.row(0).button(R.id.imgDownload).tag.takeIf { it == R.drawable.ic_download } })
        // A cancelled download raises no snackbar.
        assertEquals(false, activity.tabBarViewModel!!.showSnackbar.value)
    }

    @Test
    fun cancelAllOnAnEpisodesDetailsShowsItsDownloadIconAtOnce() {
        val (activity, list) = openPodcasts()
        val download = activity.openDetails(list, 0).fragmentPodcastDetailsBinding.imgDownload
        // While the stub is held, the download waits for its file.
        synchronized(stub) {
            download.performClick()
            waitFor { runBlocking { dao.getEpisode("Behind the Playlist") }?.takeIf { it.status == 1 } }!!
            download.performClick()
            chooseFromPopup(R.id.action_cancel_all)
            // The icon is read right after the choice, still inside the lock, so it must change
            // before the database row goes and before the file can arrive.
            assertEquals(R.drawable.ic_download, shadowOf(download.drawable).createdFromResId)
        }
        assertNotNull(waitFor { true.takeIf { runBlocking { dao.getEpisode("Behind the Playlist") } == null } })
    }

    @Test
    fun inOfflineModeTheDownloadAsksToLeaveItFirst() {
        // Offline mode is saved before the tab opens, so the first download tap meets it.
        runBlocking { UserPreferencesDataStoreManager(app).saveOfflineMode(true) }
        val (_, list) = openPodcasts()
        list.row(0).button(R.id.imgDownload).performClick()
        // The web page's loading dialog may show too: the offline-mode one is told by its title.
        val dialog = waitFor {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString() == "Offline mode" }
        }!!
        // The positive button must turn offline mode off; status 0 afterwards shows the dialog
        // started no download.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertNotNull(waitFor { true.takeIf { runBlocking { !UserPreferencesDataStoreManager(app).getUserPreferences().first().offlineMode } } })
        assertEquals(0, runBlocking { dao.getStatus(ItemModel("Behind the Playlist")) })
    }
}
