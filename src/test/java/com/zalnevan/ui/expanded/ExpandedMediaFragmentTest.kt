/*
 * Tests the expanded player sheet under Robolectric against a stub server started per test. Before
 * each test, the tab bar starts, the test waits for its tabs, taps the player bar and waits until
 * the sheet's dialog shows. Checks poll through expect: after 30 s without a value, it fails with
 * a description of the screen and the stub's last eight requests. Playback, song changes and votes
 * are checked on several sides at once: the sheet's binding and view model, the media service,
 * Room, and the stub's own record of the song on air and the requests it received.
 */
package com.zalnevan.ui.expanded

import android.app.Notification
import android.app.NotificationManager
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import com.google.gson.JsonObject
import com.peakradio.R
import com.peakradio.addSilentMp3Decoder
import com.peakradio.likesLabel
import com.peakradio.startApp
import com.peakradio.stopApp
import com.peakradio.onAir
import com.peakradio.songs
import com.peakradio.pressAndAwaitRestart
import com.peakradio.storedVote
import com.peakradio.describe
import com.peakradio.waitFor
import com.renlelix.common.currentItem
import com.renlelix.common.enums.SongVoteEnum
import com.renlelix.common.media.extensions.METADATA_KEY_CART_ID
import com.renlelix.common.mediaService
import com.welnonex.ui.tabbar.TabBarActivity
import com.zalnevan.ArtistDetailsFragment
import com.zalnevan.ProgramDetailsFragment
import com.zalnevan.ui.music.MusicFragment
import com.zalnevan.ui.player.PlayerFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** The expanded player, opened from the app's start by a tap on the player bar, against the stub. */
@RunWith(RobolectricTestRunner::class)
class ExpandedMediaFragmentTest {

    private val stub = startApp()

    @After
    fun stop() = stopApp(stub)

    private lateinit var activity: TabBarActivity
    private lateinit var sheet: ExpandedMediaFragment
    /**
     * A getter through sheet. Since openFromTheBar replaces sheet, b always gives the binding of
     * the sheet open at that moment.
     */
    private val b get() = sheet.expandedMediaBinding!!

    @Before
    fun open() {
        addSilentMp3Decoder()
        activity = Robolectric.buildActivity(TabBarActivity::class.java).setup().get()
        // Waits until the activity's navData is non-null before the player bar is tapped.
        expect("tabs") { activity.navData }
        openFromTheBar()
    }

    /**
     * waitFor yields null when its time runs out; expect turns that null into a failure naming
     * what was awaited.
     */
    private fun <T> expect(what: String, value: () -> T?): T =
        waitFor(30_000, value) ?: throw AssertionError("timed out: $what; screen: ${describe(activity)}; requests: ${stub.requests.takeLast(8)}")

    /**
     * Finds the player bar fragment by the id of the media player root in the tab bar's binding.
     */
    private fun bar() = activity.supportFragmentManager.findFragmentById(activity.activityTabbarBottomCustomBinding!!.mediaPlayer.root.id) as PlayerFragment

    private fun openFromTheBar() {
        bar().fragmentPlayerBinding.mediaPlayer.performClick()
        // The sheet counts as open only when it is found by its tag, has a binding and its dialog
        // is showing.
        sheet = expect("sheet") { (activity.supportFragmentManager.findFragmentByTag(TabBarActivity.EXPANDED_MEDIA) as? ExpandedMediaFragment)?.takeIf { it.expandedMediaBinding != null && it.dialog?.isShowing == true } }
    }

    /**
     * takeIf turns false into null, so the wait goes on until no fragment with the sheet's tag
     * remains.
     */
    private fun closed() = expect("closed") { (activity.supportFragmentManager.findFragmentByTag(TabBarActivity.EXPANDED_MEDIA) == null).takeIf { it } }

    private fun state() = activity.mediaServiceConnection?.playbackState?.value?.state

    private fun icon(view: android.widget.ImageView) = shadowOf(view.drawable).createdFromResId

    /** The actions the server was sent (a form field each, so they are counted). */
    private fun actions() = stub.requests.toTypedArray().count { "streamAction" in it }

    /** Plays from the sheet until it shows the song on air. */
    private fun play(): JsonObject {
        b.imgPlay.performClick()
        // Both the session's playback state and the service's player must report playing.
        expect("playing") { state()?.takeIf { it == PlaybackStateCompat.STATE_PLAYING && mediaService?.playerHolder?.player?.isPlaying == true } }
        val song = stub.onAir()
        // Matches the song id against the stub and the title against the service's current item,
        // so sheet, server and service agree on one song.
        expect("song shown") { sheet.expandedViewModel?.currentTrack?.takeIf { it.songId == song["songId"].asString && it.songName == currentItem.description.title } }
        return song
    }

    @Test
    fun theDownButtonClosesTheSheet() {
        b.imgDown.performClick()
        closed()
        assertTrue(sheet.dialog?.isShowing != true)
        // The sheet's artwork work still on its way ends with it, and throws nothing.
        waitFor(3_000) { null }
    }

    @Test
    fun playThenPause() {
        play()
        expect("pause icon") { icon(b.imgPlay).takeIf { it == R.drawable.ic_pause } }
        b.imgPlay.performClick()
        expect("paused") { state()?.takeIf { it != PlaybackStateCompat.STATE_PLAYING && it != PlaybackStateCompat.STATE_BUFFERING } }
        expect("play icon") { icon(b.imgPlay).takeIf { it == R.drawable.ic_play } }
        assertEquals(false, mediaService!!.playerHolder.player?.playWhenReady)
    }

    @Test
    fun nowPlayingShowsTheSongBlurredArtworkAndProgramLine() {
        val song = play()
        expect("title") { b.tvSong.text.toString().takeIf { it == song["songName"].asString } }
        assertEquals(song["artistName"].asString, b.tvArtist.text.toString())
        expect("blurred artwork") { b.blurryImage.drawable }
        expect("on air line") { b.tvNowPlaying.text.toString().takeIf { it == activity.getString(R.string.on_air_now) } }
    }

    @Test
    fun transportButtonsSendTheServerActions() {
        play()
        // After each button's restart, exactly one more streamAction request must have reached the
        // stub.
        for ((button, action) in listOf(b.imgNext to "skip_next", b.imgPrevious to "skip_previous", b.imgBack10 to "skip_back30", b.imgForward10 to "skip_forward30")) {
            val before = actions()
            pressAndAwaitRestart(button)
            expect(action) { actions().takeIf { it == before + 1 } }
        }
    }

    @Test
    fun likeUnlikeDislikeThenUndislikeTheSongAfterAVotedOne() {
        val first = play()["songId"].asString
        b.imgLike.performClick()
        val firstVote = expect("first song liked in Room") { storedVote(activity, first)?.takeIf { it.votedbyme == 2 } }
        val firstUp = stub.onAir()["upvotes"].asInt
        // Skips the song on the stub directly, outside the app, so the like stays with the first
        // song while the next one plays.
        URL("${stub.base}/music/streamAction?playerID=1&action=skip_next").readText()
        val song = stub.onAir()
        expect("next song shown") { sheet.expandedViewModel?.currentTrack?.takeIf { it.songId == song["songId"].asString && it.songName == currentItem.description.title } }
        // id and up are the new song's id and its upvote count before any vote; the later checks
        // count from up.
        val (id, up) = song["songId"].asString to song["upvotes"].asInt
        b.imgLike.performClick()
        expect("upvote") { stub.onAir().takeIf { it["upvotes"].asInt == up + 1 } }
        expect("liked in Room") { storedVote(activity, id)?.votedbyme?.takeIf { it == 2 } }
        expect("likes shown") { b.tvLikesCount.text.toString().takeIf { it == likesLabel(activity, up + 1) } }
        // The state that followed the vote shows first; the stored vote is read back in after it.
        waitFor(1_000) { null }
        // A second tap takes the like back.
        b.imgLike.performClick()
        expect("upvote taken back") { stub.onAir().takeIf { it["upvotes"].asInt == up } }
        expect("unliked in Room") { storedVote(activity, id)?.votedbyme?.takeIf { it == 0 } }
        expect("likes shown after unlike") { b.tvLikesCount.text.toString().takeIf { it == likesLabel(activity, up) } }
        b.imgLike.performClick()
        expect("liked again in Room") { storedVote(activity, id)?.votedbyme?.takeIf { it == 2 } }
        b.imgDisLike.performClick()
        // The downvote adds one to downvotes while upvotes are back at the song's count from
        // before the like.
        expect("downvote") { stub.onAir().takeIf { it["downvotes"].asInt == song["downvotes"].asInt + 1 && it["upvotes"].asInt == song["upvotes"].asInt } }
        expect("disliked in Room") { storedVote(activity, id)?.votedbyme?.takeIf { it == 1 } }
        // A like tap on the disliked song takes the dislike back.
        waitFor(1_000) { null }
        // The like tap below comes only once the dislike button's tag shows DISLIKE, since that
        // tap takes the dislike back.
        expect("dislike shown") { b.imgDisLike.tag?.takeIf { it == SongVoteEnum.DISLIKE } }
        b.imgLike.performClick()
        expect("downvote taken back") { stub.onAir().takeIf { it["downvotes"].asInt == song["downvotes"].asInt } }
        expect("undisliked in Room") { storedVote(activity, id)?.votedbyme?.takeIf { it == 0 } }
        // The first song's vote stands, on the server and in Room.
        assertEquals(firstUp, stub.songs().first { it["songId"].asString == first }["upvotes"].asInt)
        assertEquals(firstVote.votedbyme to firstVote.upvotes, storedVote(activity, first)!!.let { it.votedbyme to it.upvotes })
    }

    @Test
    fun aSongChangeOnTheServerReachesTheSheetTheBarAndTheNotification() {
        play()
        URL("${stub.base}/music/streamAction?playerID=1&action=skip_next").readText()
        val next = stub.onAir()["songName"].asString
        expect("the sheet") { b.tvSong.text.toString().takeIf { it == next } }
        expect("the bar") { bar().fragmentPlayerBinding.tvSongTitle.text.toString().takeIf { it == next } }
        val notifications = shadowOf(activity.getSystemService(NotificationManager::class.java))
        // The title of notification 45881 must follow the song change too.
        expect("the notification") { notifications.getNotification(45881)?.extras?.getCharSequence(Notification.EXTRA_TITLE)?.takeIf { it == next } }
        // The sheet offers its menu for the song on air, which the tab bar's song list now heads.
        expect("the menu icon") { b.imgMenu.takeIf { it.visibility == View.VISIBLE } }
    }

    @Test
    fun theMenuIconShowsForTheSongOnAirRightAfterPlay() {
        play()
        expect("the menu icon") { b.imgMenu.takeIf { it.visibility == View.VISIBLE } }
    }

    @Test
    fun aTrackShownWhileAnotherPlaysIsLikedByItsCartId() {
        play()
        // The service publishes a jingle the sheet's song list does not know; the stream's next tag
        // puts the song back, so the jingle is published just before each tap.
        val jingle = MediaMetadataCompat.Builder(currentItem)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, "Station Jingle")
            .putString(METADATA_KEY_CART_ID, "C9000").build()
        val before = actions()
        // The jingle is published just before the tap. The like then goes by cart id, adding C9000
        // to cartIdFunctions and sending one more streamAction request.
        currentItem = jingle
        b.imgLike.performClick()
        expect("cart tag") { mediaService?.cartIdFunctions?.takeIf { "C9000" in it } }
        assertEquals(before + 1, actions())
        // A second tap takes the like back.
        currentItem = jingle
        b.imgLike.performClick()
        // The second tap removes the cart id and sends a further request, giving before + 2.
        expect("no cart tag") { mediaService?.cartIdFunctions?.takeIf { "C9000" !in it } }
        assertEquals(before + 2, actions())
    }

    @Test
    fun menuRowsOpenTheirScreensAndCloseTheSheet() {
        play()
        b.imgMenu.performClick()
        // Rows are given as lambdas because each pass reopens the sheet, which replaces the
        // binding behind b. A lambda reads the row from the current binding when it is clicked.
        for ((row, screen) in listOf({ b.menuArtist } to ArtistDetailsFragment::class, { b.menuSong } to MusicFragment::class, { b.menuProgramInfo } to ProgramDetailsFragment::class)) {
            row().performClick()
            // Each row must put a fragment of exactly the listed class into the tab bar's
            // container.
            expect("$screen") { activity.supportFragmentManager.findFragmentById(R.id.tabbar_container)?.takeIf { it::class == screen } }
            closed()
            openFromTheBar()
        }
    }
}
