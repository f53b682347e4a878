/*
 * Drives the media service as a client app would. Each test starts the stub and the app, connects
 * a MediaServiceConnection and usually plays the first station. It then checks the session's
 * playback state and metadata, the notification's buttons, the stub's song counts and the vote row
 * stored in Room. The stub's song list is what counts as on air, so the helpers read it through
 * onAir and songs and poll until the app catches up. Setup order matters: play reads the first
 * player from SettingsDataManager.mainData, so the settings are loaded before the connection is
 * made. Globals such as currentItem, currentSongPlaying and mediaService carry the service's state
 * to the assertions.
 */
package com.renlelix.common

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.google.android.exoplayer2.PlaybackException
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.peakradio.addSilentMp3Decoder
import com.peakradio.nowPlayingButtons
import com.peakradio.startApp
import com.peakradio.stopApp
import com.peakradio.onAir
import com.peakradio.songs
import com.peakradio.storedVote
import com.peakradio.waitFor
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.repositories.StreamsRepository
import com.renlelix.common.repositories.songLikePlaying
import com.renlelix.common.repositories.songUnDislikePlaying
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager
import java.net.URL

/** The media service as a client app reaches it, through a media browser connection, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class MediaServiceTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own stub, and stop hands
     * that same stub to stopApp afterwards.
     */
    private val stub = startApp()

    @After
    fun stop() = stopApp(stub)

    /**
     * A getter rather than a stored value, so the application is fetched from Robolectric at each
     * use.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()
    private lateinit var connection: MediaServiceConnection

    @Before
    fun setUp() {
        // Added before the connection exists, so it is in place before any playback starts.
        addSilentMp3Decoder()
        // The settings are loaded before the media service starts, as the tab bar loads them.
        runBlocking { SettingsDataManager.getMainData(app) }
        // connect does not wait for the connection to finish, so the next line blocks the test
        // until isConnected turns true.
        connection = MediaServiceConnection(app, ComponentName(app, MediaService::class.java)).apply { connect() }
        // takeIf turns false into null, which keeps expect polling instead of accepting an
        // unconnected state.
        expect("connection") { connection.isConnected.value?.takeIf { it } }
    }

    /**
     * Polls value for up to 30 s through waitFor. A null result fails the test, including one from
     * a takeIf that never matched, and the message names what was awaited.
     */
    private fun <T> expect(what: String, value: () -> T?): T = waitFor(30_000, value) ?: throw AssertionError("timed out: $what")

    /**
     * Plays the first station as the player bar does, from the start of a song (the stub moves on
     * to the next), and waits for the station's metadata, which the stream's tags then follow.
     */
    private fun play(skip: Boolean = true) {
        // The skip goes to the stub's own HTTP endpoint, so the stub, not the app, decides what is
        // on air.
        if (skip) URL("${stub.base}/music/streamAction?playerID=1&action=skip_next").readText()
        // Reset to -1 so that the wait at the end only passes when the station's metadata sets
        // position 0 again, not on an earlier 0.
        currentStationPosition.value = -1
        // The bundle carries the player as JSON and its position as a string; "Radio Details" is
        // the media id of the station item.
        connection.transportControls.playFromMediaId("Radio Details", Bundle().apply {
            putString("players", Gson().toJson(SettingsDataManager.mainData!!.players!!.first()))
            putString("position", "0")
        })
        // Waits for the session to report playing before it waits for the metadata, which only
        // matches once position 0 is set.
        expect("playing") { connection.playbackState.value?.takeIf { it.state == PlaybackStateCompat.STATE_PLAYING } }
        expect("the station's metadata") { currentStationPosition.value?.takeIf { it == 0 } }
    }

    /** The session's custom action whose id ends with [name], once the session offers it. */
    private fun customAction(name: String) =
        expect("$name offered") { connection.playbackState.value?.customActions?.map { it.action }?.firstOrNull { it.endsWith("_$name") } }

    /** Waits until the stub counts [up]/[down] votes for the song and Room keeps [votedByMe] for it. */
    private fun expectVotes(songId: String, up: Int, down: Int, votedByMe: Int) {
        // The stub's row is looked up with first, so a song id missing from the stub throws at
        // once instead of waiting out the timeout.
        expect("votes $up/$down") { stub.songs().first { it["songId"].asString == songId }.takeIf { it["upvotes"].asInt == up && it["downvotes"].asInt == down } }
        // votedbyme as these tests use it: 2 after a like, 1 after a dislike, 0 once either is
        // taken back.
        expect("Room's vote $votedByMe") { storedVote(app, songId)?.takeIf { it.votedbyme == votedByMe } }
    }

    /**
     * Plays the song on air until the poll knows it, then again, so that the stream's tag carries
     * the song's id (it takes the id of the song the poll last gave).
     */
    private fun playUntilTheSongIsKnown(): JsonObject {
        // The first play leads the poll to fetch the song on air; the wait below makes sure it has
        // done so.
        play(skip = false)
        val song = stub.onAir()
        expect("the polled song") { currentSongPlaying.value?.takeIf { it.songId == song["songId"].asString } }
        // Without this second play the tag would keep the id the poll held before it knew the
        // song.
        play(skip = false)
        // Both the id and the title must match, so a stale tag from the first play cannot satisfy
        // the wait.
        expect("the song's tag") { currentItem.takeIf { it.getString("song_id") == song["songId"].asString && it.description.title == song["songName"].asString } }
        return song
    }

    /** Sends what the notification's [name] button sends (the intent, when the vote shows another button). */
    private fun press(name: String) {
        // The button is missing when the notification does not offer it; send then never runs, and
        // the elvis branch broadcasts a copy of the pause button's intent with "pause" in its
        // action replaced by name.
        nowPlayingButtons()[name]?.send()
            ?: app.sendBroadcast(shadowOf(nowPlayingButtons().getValue("pause")).savedIntent.let { Intent(it).setAction(it.action!!.replace("pause", name)) })
    }

    @Test
    fun playingTheStationShowsItsSongAndTheNotificationsButtonsAndPauseStopsIt() {
        play()
        val song = stub.onAir()
        // The title comes from the stream's tag, while currentSongPlaying below comes from the
        // song-list poll, so the test shows both sources agree on the song on air.
        expect("the stream's tag") { currentItem.description.title?.takeIf { it == song["songName"].asString } }
        assertEquals(song["artistName"].asString, currentItem.description.subtitle)
        expect("the polled song") { currentSongPlaying.value?.takeIf { it.songId == song["songId"].asString } }
        // The list is compared in order, so the buttons must appear as like, previous, pause,
        // next, dislike.
        expect("buttons") { nowPlayingButtons().keys.toList().takeIf { it == listOf("like", "previous", "pause", "next", "dislike") } }

        connection.transportControls.pause()
        expect("paused") { connection.playbackState.value?.takeIf { it.state == PlaybackStateCompat.STATE_PAUSED } }
        // Checks the player itself, not just the state the session reports.
        assertEquals(false, mediaService!!.playerHolder.player!!.isPlaying)
        expect("the play button alone") { nowPlayingButtons().keys.toList().takeIf { it == listOf("play") } }
    }

    @Test
    fun theSongListPollFollowsTheAir() {
        play()
        // A skip after playback has started moves the stub's air on; the poll must report the new
        // song without another play.
        URL("${stub.base}/music/streamAction?playerID=1&action=skip_next").readText()
        val next = stub.onAir()["songId"].asString
        expect("the next song") { currentSongPlaying.value?.takeIf { it.songId == next } }
    }

    @Test
    fun seekingBackAndForwardThirtySendsTheServerActionAndRestartsTheStream() {
        play()
        // The start of the song on air moves the other way from the seek (songs last 180 s).
        fun start() = stub.onAir()["lastPlayed"].asLong
        val before = start()
        connection.transportControls.sendCustomAction(customAction("rewind"), null)
        // The restarted stream's URI ends with the seek as a query parameter, -30 for a rewind.
        expect("the stream sought back") { currentItemUri.value.toString().takeIf { it.endsWith("&seek=-30") } }
        // floorMod keeps the check stable when the start wraps a 180 s song: a difference of -150
        // also gives 30.
        assertEquals(30, Math.floorMod(start() - before, 180))
        expect("restarted") { mediaService!!.playerHolder.player?.takeIf { it.isPlaying } }

        connection.transportControls.sendCustomAction(customAction("fast_forward"), null)
        expect("the stream sought forward") { currentItemUri.value.toString().takeIf { it.endsWith("&seek=30") } }
        // Back 30 then forward 30 leaves the start where it began, 0 modulo 180.
        assertEquals(0, Math.floorMod(start() - before, 180))
        expect("restarted") { mediaService!!.playerHolder.player?.takeIf { it.isPlaying } }
    }

    @Test
    fun skipNextFromTheNotificationSendsTheServerActionAndRestartsTheStream() {
        play()
        val before = stub.onAir()["songId"].asString
        // expect returns the button once it exists, so send never runs on a missing one.
        expect("next button") { nowPlayingButtons()["next"] }.send()
        expect("restart") { currentItemUri.value.toString().takeIf { it.endsWith("&next") } }
        // The song that was on air before the skip must now sit at index 1 of the stub's list,
        // behind the new song.
        assertEquals(stub.songs()[1]["songId"].asString, before)
    }

    @Test
    fun votesFromTheSessionsCustomActionsReachTheServerAndRoom() {
        val song = playUntilTheSongIsKnown()
        // The stub's counts before any vote; each later expectation is relative to them.
        val (id, up, down) = Triple(song["songId"].asString, song["upvotes"].asInt, song["downvotes"].asInt)
        connection.transportControls.sendCustomAction(customAction("like"), null)
        expectVotes(id, up + 1, down, 2)
        connection.transportControls.sendCustomAction(customAction("unlike"), null)
        expectVotes(id, up, down, 0)
        // A second like after the unlike must count exactly as the first did, with no vote left
        // over.
        connection.transportControls.sendCustomAction(customAction("like"), null)
        expectVotes(id, up + 1, down, 2)
        // A dislike takes the like back first.
        connection.transportControls.sendCustomAction(customAction("dislike"), null)
        expectVotes(id, up, down + 1, 1)
    }

    @Test
    fun votesFromTheNotificationReachTheServerAndRoom() {
        val song = playUntilTheSongIsKnown()
        val (id, up, down) = Triple(song["songId"].asString, song["upvotes"].asInt, song["downvotes"].asInt)
        // Goes through the notification's own intent, not the session's custom actions as in the
        // previous test.
        press("dislike")
        expectVotes(id, up, down + 1, 1)
        // The cart-id sync resets likes alone.
        mediaService!!.updateCartIdTags()
        // Waits up to 5 s for the stored vote to change from 1; assertNull passes only if it
        // stayed a dislike for that whole time.
        assertNull(waitFor(5_000) { storedVote(app, id)?.takeIf { it.votedbyme != 1 } })
        // If undislike is not shown as a button, press builds its intent from the pause button's.
        press("undislike")
        expectVotes(id, up, down, 0)
        press("like")
        expectVotes(id, up + 1, down, 2)
        press("unlike")
        expectVotes(id, up, down, 0)
    }

    @Test
    fun theNotificationsLikeCarriesTheItemsPlayerIdAndOneNotAllDigitsGivesZero() {
        play()
        expect("like") { nowPlayingButtons()["like"] }
        fun likeFor(playerId: String): Int {
            // Copies the current item with a new player_id, then rebuilds the notification so the
            // like button's intent is created from that item.
            currentItem = MediaMetadataCompat.Builder(currentItem).putString("player_id", playerId).build()
            runBlocking { mediaService!!.notificationManager.updateNotificationData() }
            // The default of -1 keeps a missing extra apart from the 0 expected for a bad id.
            return shadowOf(nowPlayingButtons().getValue("like")).savedIntent.getIntExtra("player_id", -1)
        }
        // "2a" is not all digits, so the extra is 0; "2" parses to 2.
        assertEquals(0, likeFor("2a"))
        assertEquals(2, likeFor("2"))
    }

    @Test
    fun aVoteOnAnItemWithoutASongIdWhileNoSongIsStoredIsSent() = runBlocking(Dispatchers.IO) {
        // Both calls must still return a non-null result with no song stored and an item that has
        // no song_id.
        mediaService!!.playerHolder.musicDao.deleteAllMusic()
        val item = MediaMetadataCompat.Builder().build()
        assertNotNull(StreamsRepository().songLikePlaying(item))
        assertNotNull(StreamsRepository().songUnDislikePlaying(app, item))
    }

    @Test
    fun aRewindWithoutTheStationsSkipBackStreamKeepsTheStreamPlaying() {
        play()
        val player = mediaService!!.playerHolder.player
        // onRewindRestart suspends, so it runs in a coroutine on the main dispatcher and the test
        // polls for its completion.
        val rewind = CoroutineScope(Dispatchers.Main).launch { mediaService!!.playerHolder.onRewindRestart(null) }
        expect("the rewind's end") { rewind.takeIf { it.isCompleted } }
        // assertSame requires the very same player instance, not a newly built one.
        assertSame(player, mediaService!!.playerHolder.player)
    }

    @Test
    fun aPauseForLostFocusWhileTheStreamBuffersStaysPaused() {
        play()
        val holder = mediaService!!.playerHolder
        // Restarting the stream leaves it buffering when the pause for lost focus arrives.
        holder.startPlaying(currentItemUri.value!!)
        holder.pausedExternally()
        // playWhenReady false means playback will not resume when buffering ends.
        assertEquals(false, holder.player!!.playWhenReady)
    }

    @Test
    fun releasingThePlayerAfterANetworkErrorReleasesTheWakeLock() {
        val holder = mediaService!!.playerHolder
        // No play is needed first; the first assertion shows the error alone leaves the wake lock
        // held.
        holder.onPlayerError(PlaybackException("lost", null, PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED))
        assertEquals(true, ShadowPowerManager.getLatestWakeLock().isHeld)
        holder.releasePlayer()
        assertEquals(false, ShadowPowerManager.getLatestWakeLock().isHeld)
    }

    @Test
    fun browsingGivesTheRootAndItsChildrenToThisAppAndTheErrorRootToAnother() {
        var root: String? = null
        lateinit var browser: MediaBrowserCompat
        // browser is lateinit so the connection callback can read browser.root.
        browser = MediaBrowserCompat(app, ComponentName(app, MediaService::class.java), object : MediaBrowserCompat.ConnectionCallback() {
            override fun onConnected() { root = browser.root }
        }, null)
        browser.connect()
        // This app is given the root id "root".
        assertEquals("root", expect("browser") { root })
        assertEquals(listOf("Radio", "Podcasts"), children(browser, "root"))
        assertEquals(SettingsDataManager.mainData!!.players!!.map { it.name }, children(browser, "Radio"))

        // Called directly on the service with another package and uid, outside any browser
        // connection.
        assertEquals("error", mediaService!!.onGetRoot("com.example.other", 99999, null).rootId)
    }

    private fun children(browser: MediaBrowserCompat, parentId: String): List<String> {
        var items: List<String>? = null
        // Children arrive on a callback; items stays null until then, which keeps expect polling.
        browser.subscribe(parentId, object : MediaBrowserCompat.SubscriptionCallback() {
            override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
                items = children.map { it.description.title.toString() }
            }
        })
        return expect("children of $parentId") { items }
    }
}
