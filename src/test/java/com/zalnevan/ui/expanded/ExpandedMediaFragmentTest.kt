package com.zalnevan.ui.expanded

import android.media.MediaFormat
import android.support.v4.media.session.PlaybackStateCompat
import com.peakradio.R
import com.peakradio.bindMediaService
import com.peakradio.describe
import com.peakradio.waitFor
import com.renlelix.common.currentItem
import com.renlelix.common.mediaService
import com.renlelix.common.objects.SettingsDataManager
import com.welnonex.ui.tabbar.TabBarActivity
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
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

/** The expanded player, opened from the app's start as the tab bar opens it, against the stub. */
@RunWith(RobolectricTestRunner::class)
class ExpandedMediaFragmentTest {
    private lateinit var activity: TabBarActivity
    private lateinit var sheet: ExpandedMediaFragment
    private val b get() = sheet.expandedMediaBinding!!

    @Before
    fun open() {
        // A decoder for the stub's MP3 stream that hands on silence.
        ShadowMediaCodec.addDecoder("fake.mp3", ShadowMediaCodec.CodecConfig(1024, 4608) { _, out -> while (out.hasRemaining()) out.put(0) })
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("fake.mp3").setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 44100, 1)).build()).build())
        runBlocking { SettingsDataManager.getMainData(RuntimeEnvironment.getApplication()) }
        bindMediaService()
        activity = Robolectric.buildActivity(TabBarActivity::class.java).setup().get()
        expect("tabs") { activity.navData }
        ExpandedMediaFragment.newInstance().show(activity.supportFragmentManager, TabBarActivity.EXPANDED_MEDIA)
        sheet = expect("sheet") { (activity.supportFragmentManager.findFragmentByTag(TabBarActivity.EXPANDED_MEDIA) as? ExpandedMediaFragment)?.takeIf { it.expandedMediaBinding != null && it.dialog?.isShowing == true } }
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
        waitFor(30_000, value) ?: throw AssertionError("timed out: $what; sheet: ${sheetLines()}; requests: ${stub.requests.takeLast(8)}")

    private fun sheetLines() = if (!::sheet.isInitialized) describe(activity) else sheet.dialog?.window?.let { describe(sheet.requireActivity()) + "tvSong=${b.tvSong.text} tvArtist=${b.tvArtist.text} now=${b.tvNowPlaying.text} likes=${b.tvLikesCount.text} blur=${b.blurryImage.drawable} item=${currentItem.description.title}/${currentItem.description.mediaId}" }

    private fun state() = activity.mediaServiceConnection?.playbackState?.value?.state

    private fun icon(view: android.widget.ImageView) = shadowOf(view.drawable).createdFromResId

    private fun play() {
        b.imgPlay.performClick()
        expect("playing") { state()?.takeIf { it == PlaybackStateCompat.STATE_PLAYING } }
    }

    @Test
    fun theDownButtonClosesTheSheet() {
        b.imgDown.performClick()
        expect("closed") { (activity.supportFragmentManager.findFragmentByTag(TabBarActivity.EXPANDED_MEDIA) == null).takeIf { it } }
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
        play()
        expect("blurred artwork") { b.blurryImage.drawable }
        expect("on air line") { b.tvNowPlaying.text.toString().takeIf { it == activity.getString(R.string.on_air_now) } }
    }
}
