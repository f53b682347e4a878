/*
 * Calls the app's Retrofit client for each URL group against a PlatformStub: settings from
 * PROGRAMS, the song list from SONGS, and a like and a login from MUSIC. The settings come first
 * because their id and the first player's id feed every later call. The stream URL starting with
 * the stub's base shows the client was pointed at the stub.
 */
package com.renlelix.common

import com.renlelix.common.enums.Urls
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.PlatformStub

@RunWith(RobolectricTestRunner::class)
class RetrofitClientInstanceTest {

    private val stub = PlatformStub().start()

    @After
    fun stop() = stub.stop()

    @Test
    fun theAppsCallsReachTheServerGivenBySettingAndReadItsAnswers() = runBlocking {
        val settings = RetrofitClientInstance(Urls.PROGRAMS).getMainSettings()
        val player = settings.players!!.first()
        assertTrue(player.streams.android.startsWith(stub.base + "/stream/"))

        val songs = RetrofitClientInstance(Urls.SONGS)
        val onAir = songs.getListSongs(settings.id.toString(), player.id.toString()).first()
        val liked = RetrofitClientInstance(Urls.MUSIC).streamAction(
            player.id.toString(), settings.id.toString(), "song_like", onAir.songId, "501", "device-1", null
        )
        assertEquals("success" to onAir.songId, liked.status to liked.data?.song_id)
        // A second read of the list shows the like raised the stub's stored count by one.
        assertEquals(onAir.upvotes!! + 1, songs.getListSongs(settings.id.toString(), player.id.toString()).first().upvotes)

        // login returns a Retrofit Call, so execute runs it synchronously.
        val login = RetrofitClientInstance(Urls.MUSIC).login("listener@peakradio.test", "secret12", settings.id.toString(), "device-1").execute()
        assertEquals("success", login.body()?.msg)
    }
}
