package com.peakradio

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaFormat
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.media.MediaBrowserServiceCompat
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.renlelix.common.MediaService
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.mediaService
import com.renlelix.common.roommodels.LikedSongs
import com.squareup.picasso.PicassoProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import stubs.PlatformStub
import java.io.File
import java.net.URL
import java.time.Duration

/**
 * Runs the main looper, with the clock, in real time until [value] gives something, or [millis]
 * pass: the app's network, image, player and timer work runs on other threads and posts back.
 */
fun <T> waitFor(millis: Long = 10_000, value: () -> T?): T? {
    val end = System.currentTimeMillis() + millis
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        value()?.let { return it }
        if (System.currentTimeMillis() > end) return null
        Thread.sleep(50)
    }
}

/**
 * Starts MediaService and lets a media browser bind to it, as the system does for the app; also
 * creates Picasso's content provider, which the system creates at the app's start on a device.
 */
fun bindMediaService() {
    val app = RuntimeEnvironment.getApplication()
    Robolectric.setupContentProvider(PicassoProvider::class.java)
    val service = Robolectric.buildService(MediaService::class.java).create().also { services += it }.get()
    shadowOf(app).setComponentNameAndServiceForBindService(
        ComponentName(app, MediaService::class.java), service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE))
    )
}

private val services = ArrayList<ServiceController<MediaService>>()

/**
 * Destroys the media services that the test started, as the system does once the app is gone:
 * their players, polls and timers stop, so that nothing of this test runs on in the next.
 */
fun destroyMediaServices() {
    services.forEach { it.destroy() }
    services.clear()
    waitFor(500) { null }
}

/** The texts and images a person sees on the activity, one line each. */
fun describe(activity: Activity): List<String> {
    val lines = ArrayList<String>()
    fun walk(view: View) {
        if (!view.isShown) return
        when (view) {
            is TextView -> if (view.text.isNotBlank()) lines += "text: ${view.text}"
            is ImageView -> if (view.drawable != null) lines += "image: ${view.resources.getResourceEntryName(view.id.takeIf { it != View.NO_ID } ?: return)}"
            is ViewGroup -> for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
    }
    walk(activity.window.decorView)
    return lines
}

/** Draws the activity's window into target/screens/[name].png. */
fun screenshot(activity: Activity, name: String): File {
    val root = activity.window.decorView
    val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bitmap))
    return File("target/screens/$name.png").apply {
        parentFile?.mkdirs()
        outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/** A decoder for the stub's MP3 stream that hands on silence, as a device's decoder would sound. */
fun addSilentMp3Decoder() {
    ShadowMediaCodec.addDecoder("fake.mp3", ShadowMediaCodec.CodecConfig(1024, 4608) { _, out -> while (out.hasRemaining()) out.put(0) })
    ShadowMediaCodecList.addCodec(
        MediaCodecInfoBuilder.newBuilder().setName("fake.mp3").setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 44100, 1)).build()
        ).build()
    )
}

/** The stub's song list for station 1, the song on air first, with their vote counts. */
fun PlatformStub.songs(): List<JsonObject> =
    JsonParser().parse(URL("$base/songs?playerId=1").readText()).asJsonArray.map { it.asJsonObject }

fun PlatformStub.onAir(): JsonObject = songs()[0]

/** The vote Room keeps for the song, if any. */
fun storedVote(context: Context, songId: String): LikedSongs? = runBlocking(Dispatchers.IO) {
    RenlelixDatabase.getDatabase(context, GlobalScope).musicDao().getLikedSong(songId)
}

/**
 * Presses [button] and waits until the media service plays the stream again in a new player, so
 * that no restart is still on its way when the test ends.
 */
fun pressAndAwaitRestart(button: View) {
    val old = mediaService?.playerHolder?.player
    button.performClick()
    waitFor(30_000) { mediaService?.playerHolder?.player?.takeIf { it !== old && it.isPlaying } }
        ?: throw AssertionError("the stream did not restart")
}
