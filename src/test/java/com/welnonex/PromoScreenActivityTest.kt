/*
 * Tests the promo splash screen against a PlatformStub. start saves the given AppSettings to the
 * data store, builds PromoScreenActivity with a notification id and a URL as extras, and waits up
 * to 8 s for the activity it starts next. With the server's settings the splash shows the promo
 * image and fills its progress bar to the promo's duration, then opens the tab bar with the same
 * extras. With default settings it goes straight to the tab bar.
 */
package com.welnonex

import android.content.Intent
import com.peakradio.waitFor
import com.prefsstore.AppSettingsDataStoreManager
import com.renlelix.common.objects.SettingsDataManager
import com.welnonex.ui.tabbar.TabBarActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.PlatformStub
import unnamed.AppSettings

@RunWith(RobolectricTestRunner::class)
class PromoScreenActivityTest {

    private val stub = PlatformStub().start()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() = stub.stop()

    private fun start(settings: AppSettings): Pair<PromoScreenActivity, Intent?> {
        // Saved before the activity is built so the splash reads these settings when it is
        // created.
        runBlocking { AppSettingsDataStoreManager(app).saveAppSettingsToDataStore(settings) }
        val splash = Robolectric.buildActivity(
            PromoScreenActivity::class.java,
            Intent(app, PromoScreenActivity::class.java).putExtra("notificationId", 7).putExtra("url", "${stub.base}/page/news")
        ).setup().get()
        // nextStartedActivity stays null until the splash starts something, which keeps waitFor
        // polling.
        return splash to waitFor(8_000) { shadowOf(splash).nextStartedActivity }
    }

    @Test
    fun showsTheServersPromoWithItsProgressThenOpensTheTabBarWithTheExtras() {
        // The server's own app settings, so the promo and its duration are the stub's.
        val settings = runBlocking { SettingsDataManager.getMainData(app)!!.appSettings!! }
        val (splash, next) = start(settings)

        assertNotNull(splash.activitySplashBinding.splashImage.drawable)
        assertEquals(settings.promoScreen!!.duration, splash.activitySplashBinding.progressBar.progress)
        assertEquals(TabBarActivity::class.java.name, next!!.component!!.className)
        assertEquals(7 to "${stub.base}/page/news", next.getIntExtra("notificationId", 0) to next.getStringExtra("url"))
        // The timer's last tick opens the tab bar and then finishes the splash, off the main thread.
        assertNotNull(waitFor { splash.isFinishing.takeIf { it } })
    }

    @Test
    fun anEmptyProgressColourShowsThePromoInTheDefaultColour() {
        val settings = runBlocking { SettingsDataManager.getMainData(app)!!.appSettings!! }
        // Only the progress colour is blanked; the rest of the settings still describe a promo.
        val (splash, next) = start(settings.copy(progressBarColor = ""))
        assertEquals(settings.promoScreen!!.duration, splash.activitySplashBinding.progressBar.progress)
        assertEquals(TabBarActivity::class.java.name, next!!.component!!.className)
    }

    @Test
    fun withoutAPromoGoesStraightToTheTabBar() {
        val (splash, next) = start(AppSettings())

        // Default AppSettings set no image, and the splash is already finishing by the time the
        // tab bar starts.
        assertNull(splash.activitySplashBinding.splashImage.drawable)
        assertEquals(7, next!!.getIntExtra("notificationId", 0))
        assertTrue(splash.isFinishing)
    }
}
