/*
 * Tests the recently played screen (MusicFragment) under Robolectric against a fresh stub server
 * for each test. open() builds TabBarActivity and waits for its tabs. It then hands the first
 * player in the settings to PlayerService, opens the fragment for that station, and waits until
 * the list holds one row for each stub song but the one on air. The tests compare the header and
 * rows with stub.songs(), then drive likes and dislikes through to Room and the server. They also
 * rebind view holders by hand, refresh after a server-side skip, and start and pause the stream.
 */
package com.zalnevan.ui.music

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.peakradio.R
import com.peakradio.addSilentMp3Decoder
import com.peakradio.startApp
import com.peakradio.stopApp
import com.peakradio.songs
import com.peakradio.storedVote
import com.peakradio.describe
import com.peakradio.waitFor
import com.meldeto.SongsAdapter
import com.prefsstore.AppSettingsDataStoreManager
import com.renlelix.common.enums.RatingEnum
import com.renlelix.common.SONG_STATUS
import com.renlelix.common.currentItem
import com.renlelix.common.mediaService
import com.renlelix.common.objects.SettingsDataManager
import com.services.PlayerService
import com.welnonex.ui.tabbar.TabBarActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** Recently played, opened from the app's start as the player menu's song row opens it. */
@RunWith(RobolectricTestRunner::class)
class MusicFragmentTest {

    /**
     * JUnit 4 makes a new instance for each test, so every test starts its own stub here and
     * stop() ends it.
     */
    private val stub = startApp()

    @After
    fun stop() = stopApp(stub)

    private lateinit var activity: TabBarActivity
    private lateinit var fragment: MusicFragment

    @Before
    fun open() {
        // setup() takes the activity through create, start and resume before the tests touch its
        // views.
        activity = Robolectric.buildActivity(TabBarActivity::class.java).setup().get()
        expect("tabs") { activity.navData }
        // The `!!` and first() throw if the settings have not arrived or list no player, failing
        // the test before the fragment opens.
        val station = SettingsDataManager.mainData!!.players!!.first()
        // The station is set on the service before the fragment is created, so the fragment finds
        // it when it loads.
        PlayerService.playerServiceInstance.setStationInfo(station)
        fragment = MusicFragment().apply {
            arguments = Bundle().apply { putBoolean("isFromStation", true); putString("stationId", station.id.toString()) }
        }
        activity.replaceFragment(fragment)
        // The song on air shows in the header, not the list, so ten stub songs mean nine rows.
        // rows() reads the RecyclerView's attached children, so only rows laid out count.
        expect("rows") { rows().takeIf { it.size == stub.songs().size - 1 } }
    }

    /**
     * Turns a null from waitFor into a failure that names what was awaited and describes the
     * screen as it stood.
     */
    private fun <T> expect(what: String, value: () -> T?): T =
        waitFor(30_000, value) ?: throw AssertionError("timed out: $what; the screen: ${describe(activity)}")

    private fun rows(): List<View> = fragment.fragmentMusicBinding.listRecent.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** The stub's list for the station: the song on air, then those before it. */
    @Test
    fun showsTheStationsLastPlayedSongs() {
        val songs = stub.songs()
        val binding = fragment.fragmentMusicBinding
        assertEquals("Peak Radio", binding.tvStationNameTitle.text.toString())
        // The header title is awaited rather than asserted, since it can fill in after the rows
        // do.
        expect("line 79") { binding.tvSongTitle.text.toString().takeIf { it == songs[0]["songName"].asString } }
        assertEquals(songs[0]["artistName"].asString, binding.tvArtistTitle.text.toString())
        // The row's album field is checked against the artist name, as the row shows the artist
        // there.
        assertEquals(songs.drop(1).map { it["songName"].asString }, rows().map { text(it, R.id.tvSongTitle) })
        assertEquals(songs.drop(1).map { it["artistName"].asString }, rows().map { text(it, R.id.tvAlbumTitle) })
        rows().forEachIndexed { i, row ->
            assertTrue(text(row, R.id.tvTime), text(row, R.id.tvTime).matches(Regex("\\d+ minutes ago")))
            expect("line 85") { row.findViewById<ImageView>(R.id.imgSong).drawable }
            // Rows skip the song on air, so row i matches stub song i + 1.
            val upvotes = songs[i + 1]["upvotes"].asInt
            if (upvotes > 0) expect("line 87") { text(row, R.id.tvLikesCount).takeIf { it == "$upvotes" } }
            // A song with no upvotes shows an empty count, not "0".
            assertEquals(if (upvotes > 0) "$upvotes" else "", text(row, R.id.tvLikesCount))
        }
    }

    @Test
    fun likingThenDislikingARowReachesTheServerAndRoom() {
        // indexOfFirst gives -1 when every listed song already has upvotes, and rows()[-1] then
        // fails. Example: if stub songs 1 and 2 have likes and song 3 has none, the index is 2.
        val index = stub.songs().drop(1).indexOfFirst { it["upvotes"].asInt == 0 }
        val songId = stub.songs()[index + 1]["songId"].asString
        // The row is read again at each use, because the list may hand the position to a different
        // view after an update.
        fun row() = rows()[index]
        // A tag appears once the row's vote lookup has run; tapping before then could race with
        // that lookup.
        expect("line 97") { row().findViewById<View>(R.id.imgLike).tag }
        row().findViewById<View>(R.id.imgLike).performClick()
        // In the stored vote, 2 is what a like leaves and 1 what a dislike leaves, as these checks
        // pair them.
        expect("line 99") { storedVote(activity, songId)?.takeIf { it.votedbyme == 2 } }
        // The song started with no upvotes, so this one voter's like makes the server count
        // exactly 1.
        expect("line 100") { stub.songs().first { it["songId"].asString == songId }.takeIf { it["upvotes"].asInt == 1 } }
        expect("line 101") { row().findViewById<View>(R.id.imgLike).tag.takeIf { it == SONG_STATUS.LIKEDBYME } }
        expect("line 102") { text(row(), R.id.tvLikesCount).takeIf { it == "1" } }

        row().findViewById<View>(R.id.imgDisLike).performClick()
        expect("line 105") { storedVote(activity, songId)?.takeIf { it.votedbyme == 1 } }
        // The stub keeps one vote per voter and song, so the dislike replaces the like: downvotes
        // go to 1 and upvotes back to 0.
        val song = expect("line 106") { stub.songs().first { it["songId"].asString == songId }.takeIf { it["downvotes"].asInt == 1 } }
        assertEquals(0, song["upvotes"].asInt)
        expect("line 108") { row().findViewById<View>(R.id.imgDisLike).tag.takeIf { it == SONG_STATUS.DISLIKEDBYOTHER } }
        assertEquals(SONG_STATUS.NONE, row().findViewById<View>(R.id.imgLike).tag)
    }

    /** Each tap acts once: a later settings write does not repeat an earlier unlike. */
    @Test
    fun likeUnlikeAndLikeAgainStaysLikedAfterASettingsWrite() {
        val index = stub.songs().drop(1).indexOfFirst { it["upvotes"].asInt == 0 }
        val songId = stub.songs()[index + 1]["songId"].asString
        fun like() = rows()[index].findViewById<View>(R.id.imgLike)
        // Expected state after each tap: liked, then none, then liked. A stored vote must exist
        // exactly when the tag is LIKEDBYME.
        for (tag in listOf(SONG_STATUS.LIKEDBYME, SONG_STATUS.NONE, SONG_STATUS.LIKEDBYME)) {
            expect("a tag") { like().tag }
            like().performClick()
            expect("tag $tag") { like().tag.takeIf { it == tag && (storedVote(activity, songId) != null) == (tag == SONG_STATUS.LIKEDBYME) } }
        }
        // The write is a suspend call, hence runBlocking. It changes an unrelated setting, which
        // must not bring back the earlier unlike.
        runBlocking { AppSettingsDataStoreManager(activity).saveEpisodesListSize(99) }
        // The block never yields a value, so this only lets time pass for any pending work to
        // land.
        waitFor(3_000) { null }
        assertEquals(2, storedVote(activity, songId)?.votedbyme)
    }

    /** A row bound to a liked song and at once to another shows only the other's state. */
    @Test
    fun aRowReboundBeforeItsLookupsEndKeepsNoneOfTheEarlierSong() {
        val index = stub.songs().drop(1).indexOfFirst { it["upvotes"].asInt == 0 }
        expect("a tag") { rows()[index].findViewById<View>(R.id.imgLike).tag }
        rows()[index].findViewById<View>(R.id.imgLike).performClick()
        expect("liked") { rows()[index].findViewById<View>(R.id.imgLike).tag.takeIf { it == SONG_STATUS.LIKEDBYME } }
        val list = fragment.fragmentMusicBinding.listRecent
        val songs = (list.adapter as SongsAdapter).currentList
        // A holder made outside the list's layout, so the test alone controls what it is bound to.
        val holder = (list.adapter as SongsAdapter).onCreateViewHolder(list, 0)
        holder.bindTo(songs[index])
        // The modulo wraps to the first song when the liked row is the last. Example: with 9 songs
        // and index 8, the second bind takes song 0.
        holder.bindTo(songs[(index + 1) % songs.size])
        waitFor(3_000) { null }
        // The second song has had no vote in this test, so any liked state would have come from
        // the first bind.
        assertEquals(SONG_STATUS.NONE, holder.imgLike.tag)
    }

    /** With dislikes off a row's like is a heart, which the vote lookup leaves as it is. */
    @Test
    fun withDislikesOffARowsLikeStaysAHeart() {
        val list = fragment.fragmentMusicBinding.listRecent
        // A separate adapter with a heart for like and dislikes disabled, so the rating setting is
        // fixed without changing the stub's settings.
        val holder = SongsAdapter(fragment, RatingEnum.LIKEISHEART, RatingEnum.DISLIKEISDISABLED).onCreateViewHolder(list, 0)
        holder.bindTo((list.adapter as SongsAdapter).currentList.first { it.upvotes == 0 })
        waitFor(3_000) { null }
        // createdFromResId is Robolectric's record of the resource the drawable was loaded from.
        assertEquals(R.drawable.ic_cart_heart, shadowOf(holder.imgLike.drawable).createdFromResId)
    }

    @Test
    fun pullToRefreshPicksUpTheNextSong() {
        val before = stub.songs()
        // The stub moves player 1's clock to the start of its next slot. Example: with 180-second
        // songs, 50 seconds into a slot shifts it by 130.
        URL("${stub.base}/music/streamAction?playerID=1&action=skip_next").readText()
        val binding = fragment.fragmentMusicBinding
        // The pull gesture ends in the layout's refresh listener.
        SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .let { (it.get(binding.swipeRefreshLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
        // Read after the skip, so it names the song now on air.
        val now = stub.songs()[0]["songName"].asString
        expect("line 121") { binding.tvSongTitle.text.toString().takeIf { it == now } }
        // The song on air before the skip is now the newest row in the list.
        expect("line 122") { rows().firstOrNull()?.let { text(it, R.id.tvSongTitle) }?.takeIf { it == before[0]["songName"].asString } }
    }

    @Test
    fun playStartsTheStationAndPauseStopsIt() {
        addSilentMp3Decoder()
        fragment.fragmentMusicBinding.btStart.performClick()
        // The media id shows the station, not an episode, was started.
        expect("line 128") { currentItem.description.mediaId?.takeIf { it == "Radio Details" } }
        val player = expect("playing") { mediaService?.playerHolder?.player?.takeIf { it.isPlaying } }
        // The player must be reading the stub's live stream for player 1, not another source.
        assertEquals(true, player.currentMediaItem?.localConfiguration?.uri?.toString()?.startsWith("${stub.base}/stream/1.mp3"))
        fragment.fragmentMusicBinding.btStart.performClick()
        expect("paused") { mediaService?.playerHolder?.player?.takeIf { !it.isPlaying } }
    }
}
