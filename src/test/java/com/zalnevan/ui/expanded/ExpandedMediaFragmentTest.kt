package com.zalnevan.ui.expanded

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.google.gson.JsonObject
import com.peakradio.R
import com.peakradio.addSilentMp3Decoder
import com.peakradio.bindMediaService
import com.peakradio.destroyMediaServices
import com.peakradio.onAir
import com.peakradio.pressAndAwaitRestart
import com.peakradio.storedVote
import com.peakradio.describe
import com.peakradio.waitFor
import com.renlelix.common.currentItem
import com.renlelix.common.media.extensions.METADATA_KEY_CART_ID
import com.renlelix.common.mediaService
import com.welnonex.ui.tabbar.TabBarActivity
import com.zalnevan.ArtistDetailsFragment
import com.zalnevan.ProgramDetailsFragment
import com.zalnevan.ui.music.MusicFragment
import com.zalnevan.ui.player.PlayerFragment
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.PlatformStub

/** The expanded player, opened from the app's start by a tap on the player bar, against the stub. */
@RunWith(RobolectricTestRunner::class)
class ExpandedMediaFragmentTest {

    @After
    fun destroyServices() = destroyMediaServices()
    private lateinit var activity: TabBarActivity
    private lateinit var sheet: ExpandedMediaFragment
    private val b get() = sheet.expandedMediaBinding!!

    @Before
    fun open() {
        addSilentMp3Decoder()
        bindMediaService()
        activity = Robolectric.buildActivity(TabBarActivity::class.java).setup().get()
        expect("tabs") { activity.navData }
        openFromTheBar()
    }

    companion object {
        // One server for the class: the app keeps its API clients for the process.
        private lateinit var stub: PlatformStub

        @BeforeClass @JvmStatic
        fun start() { stub = PlatformStub().start() }

        @AfterClass @JvmStatic
        fun stop() = stub.stop()
    }

    private fun <T> expect(what: String, value: () -> T?): T =
        waitFor(30_000, value) ?: throw AssertionError("timed out: $what; screen: ${describe(activity)}; requests: ${stub.requests.takeLast(8)}")

    private fun openFromTheBar() {
        val bar = activity.supportFragmentManager.findFragmentById(activity.activityTabbarBottomCustomBinding!!.mediaPlayer.root.id) as PlayerFragment
        bar.fragmentPlayerBinding.mediaPlayer.performClick()
        sheet = expect("sheet") { (activity.supportFragmentManager.findFragmentByTag(TabBarActivity.EXPANDED_MEDIA) as? ExpandedMediaFragment)?.takeIf { it.expandedMediaBinding != null && it.dialog?.isShowing == true } }
    }

    private fun closed() = expect("closed") { (activity.supportFragmentManager.findFragmentByTag(TabBarActivity.EXPANDED_MEDIA) == null).takeIf { it } }

    private fun state() = activity.mediaServiceConnection?.playbackState?.value?.state

    private fun icon(view: android.widget.ImageView) = shadowOf(view.drawable).createdFromResId

    /** The actions the server was sent (a form field each, so they are counted). */
    private fun actions() = stub.requests.toTypedArray().count { "streamAction" in it }

    /** Plays from the sheet until it shows the song on air. */
    private fun play(): JsonObject {
        b.imgPlay.performClick()
        expect("playing") { state()?.takeIf { it == PlaybackStateCompat.STATE_PLAYING } }
        val song = stub.onAir()
        expect("song shown") { sheet.expandedViewModel?.currentTrack?.takeIf { it.songId == song["songId"].asString && it.songName == currentItem.description.title } }
        return song
    }

    @Test
    fun theDownButtonClosesTheSheet() {
        b.imgDown.performClick()
        closed()
        assertTrue(sheet.dialog?.isShowing != true)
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
        for ((button, action) in listOf(b.imgNext to "skip_next", b.imgPrevious to "skip_previous", b.imgBack10 to "skip_back30", b.imgForward10 to "skip_forward30")) {
            val before = actions()
            pressAndAwaitRestart(button)
            expect(action) { actions().takeIf { it == before + 1 } }
        }
    }

    @Test
    fun likeThenDislikeTheSongOnAir() {
        val song = play()
        val id = song["songId"].asString
        b.imgLike.performClick()
        expect("upvote") { stub.onAir().takeIf { it["upvotes"].asInt == song["upvotes"].asInt + 1 } }
        expect("liked in Room") { storedVote(activity, id)?.votedbyme?.takeIf { it == 2 } }
        b.imgDisLike.performClick()
        expect("downvote") { stub.onAir().takeIf { it["downvotes"].asInt == song["downvotes"].asInt + 1 && it["upvotes"].asInt == song["upvotes"].asInt } }
        expect("disliked in Room") { storedVote(activity, id)?.votedbyme?.takeIf { it == 1 } }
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
        currentItem = jingle
        b.imgLike.performClick()
        expect("cart tag") { mediaService?.cartIdFunctions?.takeIf { "C9000" in it } }
        assertEquals(before + 1, actions())
        // A second tap takes the like back.
        currentItem = jingle
        b.imgLike.performClick()
        expect("no cart tag") { mediaService?.cartIdFunctions?.takeIf { "C9000" !in it } }
        assertEquals(before + 2, actions())
    }

    @Test
    fun menuRowsOpenTheirScreensAndCloseTheSheet() {
        play()
        b.imgMenu.performClick()
        for ((row, screen) in listOf({ b.menuArtist } to ArtistDetailsFragment::class, { b.menuSong } to MusicFragment::class, { b.menuProgramInfo } to ProgramDetailsFragment::class)) {
            row().performClick()
            expect("$screen") { activity.supportFragmentManager.findFragmentById(R.id.tabbar_container)?.takeIf { it::class == screen } }
            closed()
            openFromTheBar()
        }
    }
}
