/*
 * Opens TabBarActivity against the app's stub. It checks the bottom navigation built from the
 * server's menu, the colours of selected and unselected tabs, and the dialogs that follow the
 * stream's playback state. dialogOn pushes a state through setStreamPlaybackState and returns the
 * newly shown AlertDialog; click presses a button and then waits half a second. Tests chain these
 * two to walk the lost-stream, offline, podcasts-only and stream-back paths. A last test starts
 * several song-list refreshes at once and checks the resulting list has no duplicate ids.
 */
package com.welnonex.ui.tabbar

import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.PlayerApp
import com.peakradio.R
import com.peakradio.addSilentMp3Decoder
import com.peakradio.startApp
import com.peakradio.stopApp
import com.peakradio.waitFor
import android.support.v4.media.MediaMetadataCompat
import com.renlelix.common.currentItem
import com.renlelix.common.mediaService
import com.renlelix.common.enums.NetworkStatusEnum
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.setStreamPlaybackState
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TabBarActivityTest {

    private val stub = startApp()

    @After
    fun stop() = stopApp(stub)

    private fun open(): TabBarActivity {
        val activity = Robolectric.buildActivity(TabBarActivity::class.java).setup().get()
        // Waits until the navigation holds one child per menu entry, so tab(index) finds a view
        // for every menu index.
        waitFor { activity.navData?.takeIf { activity.activityTabbarBottomCustomBinding!!.bottomNavigation.childCount == it.size } }
        return activity
    }

    private fun TabBarActivity.tab(index: Int) = activityTabbarBottomCustomBinding!!.bottomNavigation.getChildAt(index)

    private fun TabBarActivity.label(index: Int) = tab(index).findViewById<AppCompatTextView>(R.id.tvLabel)

    private fun TabBarActivity.screen() = supportFragmentManager.findFragmentById(R.id.tabbar_container)

    /** The dialog the stream's [state] brings up, once the media session reports it. */
    private fun dialogOn(state: Int): AlertDialog {
        // The dialog shown before this call is remembered, so one left over from an earlier step
        // is not taken for the new one.
        val before = ShadowDialog.getLatestDialog()
        // The state is set from a coroutine, so the dialog is awaited rather than read at once.
        GlobalScope.launch { setStreamPlaybackState(state) }
        return waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it !== before && it.isShowing } }!!
    }

    private fun AlertDialog.click(button: Int) {
        getButton(button).performClick()
        // The block is always null, so this simply waits out the 500 ms and lets the click's work
        // run.
        waitFor(500) { null }
    }

    @Test
    fun showsTheServersTabsAndOpensTheOneSelected() {
        val activity = open()
        val settings = SettingsDataManager.mainData!!.appSettings!!
        // Both colours are parsed from the server's settings strings; the selected tab's label
        // uses the active one.
        val active = Color.parseColor(settings.menuSettingsLinkIconActiveColor)
        val inactive = Color.parseColor(settings.menuSettingsLinkIconColor)

        assertEquals(SettingsDataManager.mainData!!.menu!!.map { it.name }, activity.navData!!.indices.map { activity.label(it).text.toString() })
        // On open tab 0 is selected and tab 2 is not.
        assertEquals(active to inactive, activity.label(0).currentTextColor to activity.label(2).currentTextColor)
        // The first tab's screen is opened with that tab's url as its argument.
        assertEquals(activity.navData!![0].url, activity.screen()!!.arguments?.getString("url"))

        activity.tab(2).performClick()
        // The expected class comes from the activity's own getFragment for tab 2's type and url.
        val expected = activity.getFragment(activity.navData!![2].type!!, activity.navData!![2].url)!!::class
        waitFor { activity.screen()?.takeIf { it::class == expected } }
        assertEquals(active to inactive, activity.label(2).currentTextColor to activity.label(0).currentTextColor)
    }

    @Test
    fun withoutAnInactiveColourTheTabsStillShow() {
        // Blanks the inactive colour in the stub's settings before the activity reads them.
        stub.appSettings.addProperty("menuSettingsLinkIconColor", "")
        val activity = open()
        assertEquals(activity.navData!![0].url, waitFor { activity.screen()?.arguments?.getString("url") })
    }

    @Test
    fun aLostStreamOffersToReloadToListenToPodcastsOrToGoOnOffline() {
        // Each block opens a fresh activity and answers the lost-stream dialog with a different
        // button: negative, positive, then neutral.
        open().let { activity ->
            dialogOn(PlaybackStateCompat.STATE_ERROR).click(DialogInterface.BUTTON_NEGATIVE)
            assertEquals(View.GONE, activity.activityTabbarBottomCustomBinding!!.mediaPlayer.root.visibility)
            assertEquals(View.VISIBLE, activity.activityTabbarBottomCustomBinding!!.include.loutOffline.visibility)
        }
        open().let { activity ->
            dialogOn(PlaybackStateCompat.STATE_ERROR).click(DialogInterface.BUTTON_POSITIVE)
            val podcasts = activity.navData!!.indexOfFirst { it.type == TabBarActivity.PODCASTS }
            assertEquals(NetworkStatusEnum.PARTIALLY_OFFLINE, PlayerApp.appInstance.networkStatusEnum)
            assertEquals(activity.tab(podcasts), activity.selectedView)
            assertEquals(activity.navData!!.indices.map { if (it == podcasts) View.VISIBLE else View.GONE },
                activity.navData!!.indices.map { activity.tab(it).visibility })
        }
        open().let { activity ->
            dialogOn(PlaybackStateCompat.STATE_ERROR).click(DialogInterface.BUTTON_NEUTRAL)
            assertEquals(TabBarActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun whenTheStreamIsBackOffersToReloadOrToStayOffline() {
        val activity = open()
        // The station's item, which plays again once its stream is back.
        currentItem = MediaMetadataCompat.Builder().putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "Radio Details").build()
        dialogOn(PlaybackStateCompat.STATE_ERROR).click(DialogInterface.BUTTON_NEGATIVE)
        val back = dialogOn(PlaybackStateCompat.STATE_PLAYING)
        // The stream-back dialog shown here has no visible positive button.
        assertFalse(back.getButton(DialogInterface.BUTTON_POSITIVE).isShown)
        back.click(DialogInterface.BUTTON_NEGATIVE)
        // Negative dismisses the dialog and leaves the app offline.
        assertFalse(back.isShowing)

        dialogOn(PlaybackStateCompat.STATE_ERROR).click(DialogInterface.BUTTON_NEGATIVE)
        val reload = dialogOn(PlaybackStateCompat.STATE_PLAYING)
        // Neutral reloads in place: the dialog closes and the activity is not finished.
        reload.click(DialogInterface.BUTTON_NEUTRAL)
        assertFalse(reload.isShowing || activity.isFinishing)
        // Back online: the player bar shows again, the offline notice goes.
        assertEquals(View.VISIBLE to View.GONE, activity.activityTabbarBottomCustomBinding!!.let { it.mediaPlayer.root.visibility to it.include.loutOffline.visibility })
    }

    @Test
    fun anEpisodePlayingWhileTheStreamIsLostIsNotTheStreamBack() {
        addSilentMp3Decoder()
        val activity = open()
        val lost = dialogOn(PlaybackStateCompat.STATE_ERROR)
        // Positive opens the podcasts tab, where the first episode is played.
        lost.click(DialogInterface.BUTTON_POSITIVE)
        val row = waitFor { activity.findViewById<RecyclerView>(R.id.listEpisodes)?.findViewHolderForAdapterPosition(0)?.itemView }!!
        row.findViewById<View>(R.id.imgPlay).performClick()
        waitFor { mediaService?.playerHolder?.player?.takeIf { it.isPlaying } }!!
        // A further second gives any stream-back dialog time to appear once the episode plays.
        waitFor(1000) { null }
        val back = activity.getString(R.string.stream_connection_back_title)
        // Matched by title text, since that dialog would be an AlertDialog like the lost-stream
        // one.
        assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString() == back })
    }

    @Test
    fun goingOnOfflineMakesADownloadAskToLeaveOfflineModeFirst() {
        val activity = open()
        // The lost stream's dialog opens the podcasts tab.
        dialogOn(PlaybackStateCompat.STATE_ERROR).click(DialogInterface.BUTTON_NEGATIVE)
        val row = waitFor { activity.findViewById<RecyclerView>(R.id.listEpisodes)?.findViewHolderForAdapterPosition(0)?.itemView }!!
        // The download must first ask, in a dialog titled Offline mode, to leave offline mode; its
        // positive button is pressed.
        row.findViewById<View>(R.id.imgDownload).performClick()
        val offline = waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing && it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString() == "Offline mode" } }
        offline!!.click(DialogInterface.BUTTON_POSITIVE)
    }

    @Test
    fun songListFetchesAtOnceListEachSongOnce() {
        val model = open().tabBarViewModel!!
        // The service must exist first, because its connection also fetches the list.
        waitFor(30_000) { mediaService }!!
        // As at the start, where the service's connection and the song on air each fetch it.
        val fetches = List(6) { model.refreshSongsList("1") }
        waitFor(30_000) { fetches.all { it.isCompleted }.takeIf { it } }!!
        val ids = model.currentSongsList.value!!.map { it.songId }
        // The list equals its distinct form only if no id appears twice.
        assertEquals(ids.distinct(), ids)
    }
}
