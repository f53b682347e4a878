package com.peakradio

import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaFormat
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.view.View
import androidx.lifecycle.MutableLiveData
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.renlelix.common.currentItem
import com.renlelix.common.currentPlayerId
import com.renlelix.common.currentSongPlaying
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import com.renlelix.common.mediaService
import com.renlelix.common.roommodels.LikedSongs
import com.squareup.picasso.PicassoProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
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
 * Starts the stub server and puts the app where a new install finds it at the first start: no
 * settings or station loaded, no media service, nothing playing, an empty database, offline mode
 * off. The app binds MediaService as the system lets it (the service is created at the first
 * bind), and Picasso's content provider is created as at the app's start.
 */
fun startApp(): PlatformStub {
    SettingsDataManager.mainData = null
    currentPlayerId.value = "null"
    currentItem = MediaMetadataCompat.Builder().build()
    currentSongPlaying = MutableLiveData()
    mediaService = null
    val app = RuntimeEnvironment.getApplication()
    runBlocking(Dispatchers.IO) {
        RenlelixDatabase.getDatabase(app, GlobalScope).clearAllTables()
        UserPreferencesDataStoreManager(app).saveOfflineMode(false)
    }
    System.setProperty("robolectric.bindRealServices", "true")
    Robolectric.setupContentProvider(PicassoProvider::class.java)
    return PlatformStub().start()
}

/**
 * Unbinds what the app bound, as the system does once the app is gone (the media service is
 * destroyed with its player, poll and timers), then stops the stub: nothing of this test runs on.
 */
fun stopApp(stub: PlatformStub) {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).boundServiceConnections.toList().forEach { app.unbindService(it) }
    waitFor(500) { null }
    stub.stop()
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

/** The now-playing notification's buttons, by the last word of their actions ("like", "next"…). */
fun nowPlayingButtons(): Map<String, PendingIntent> =
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).getNotification(45881)?.actions
        ?.associate { it.title.toString().substringAfterLast('.').removePrefix("custom_action_") to it.actionIntent }
        ?: emptyMap()

/** The players' likes label for [count] likes; empty for none. */
fun likesLabel(context: Context, count: Int): String =
    if (count == 0) "" else context.getString(R.string.number_likes, count, if (count == 1) "" else "s")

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
