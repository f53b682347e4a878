package com.renlelix.common

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.MediaFormat
import android.os.Bundle
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat
import com.google.gson.JsonParser
import java.net.URL
import androidx.media.MediaBrowserServiceCompat
import com.google.gson.Gson
import com.renlelix.common.objects.SettingsDataManager
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import stubs.PlatformStub

/** The media service as a client app reaches it, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class MediaServiceTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // A decoder for the stub's MP3 stream that hands on silence.
        ShadowMediaCodec.addDecoder("fake.mp3", ShadowMediaCodec.CodecConfig(1024, 4608) { _, out -> while (out.hasRemaining()) out.put(0) })
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("fake.mp3").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                    .setMediaFormat(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 44100, 1)).build()
            ).build()
        )
    }

    private fun waitFor(what: String, seconds: Int = 30, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Starts MediaService and connects to it as a media browser client. */
    private fun connect(): MediaServiceConnection {
        val component = ComponentName(app, MediaService::class.java)
        val service = Robolectric.setupService(MediaService::class.java)
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
            component, service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE))
        )
        val connection = MediaServiceConnection(app, component)
        waitFor("connection") { connection.isConnected.value == true }
        waitFor("settings") { SettingsDataManager.mainData != null }
        return connection
    }

    private fun playStation() {
        val station = SettingsDataManager.mainData!!.players!!.first()
        // Robolectric has no system media session service, so the controller's transport calls do
        // not reach the session: the session's callback is called as the system would.
        mediaService!!.callbackCompat.onPlayFromMediaId("Radio Details", Bundle().apply {
            putString("players", Gson().toJson(station))
            putString("position", "0")
        })
    }

    private fun children(browser: MediaBrowserCompat, parentId: String): List<String> {
        var items: List<String>? = null
        browser.subscribe(parentId, object : MediaBrowserCompat.SubscriptionCallback() {
            override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
                items = children.map { it.description.title.toString() }
            }
        })
        waitFor("children of $parentId") { items != null }
        return items!!
    }

    @Test
    fun browsingGivesTheRootAndItsChildrenToThisAppAndTheErrorRootToAnother() {
        connect()
        var root: String? = null
        lateinit var browser: MediaBrowserCompat
        browser = MediaBrowserCompat(app, ComponentName(app, MediaService::class.java), object : MediaBrowserCompat.ConnectionCallback() {
            override fun onConnected() { root = browser.root }
        }, null)
        browser.connect()
        waitFor("browser") { root != null }
        assertEquals("root", root)
        assertEquals(listOf("Radio", "Podcasts"), children(browser, "root"))
        assertEquals(SettingsDataManager.mainData!!.players!!.map { it.name }, children(browser, "Radio"))

        assertEquals("error", mediaService!!.onGetRoot("com.example.other", 99999, null).rootId)
    }

    @Test
    fun skipNextSendsTheServerActionAndRestartsTheStream() {
        connect()
        playStation()
        waitFor("station metadata") { currentItem.getString("player_id") == "1" }
        val onAir = { URL("${stub.base}/player/np_1_1.js").readText().let { JsonParser().parse(it).asJsonArray[0].asJsonObject["songId"].asString } }
        val before = onAir()
        mediaService!!.callbackCompat.onSkipToNext()
        waitFor("restart") { currentItemUri.value.toString().endsWith("&next") }
        assertTrue(before != onAir())
    }

    companion object {
        /** One stub for the class: the repositories keep their base URLs for the process. */
        private lateinit var stub: PlatformStub

        @BeforeClass @JvmStatic
        fun startStub() {
            stub = PlatformStub().start()
        }

        @AfterClass @JvmStatic
        fun stopStub() = stub.stop()
    }
}
