/*
 * Shows a full-screen promo splash and then hands off to TabBarActivity. In onStart it checks
 * connectivity and, when online, reads promo-screen and app-settings values from the settings
 * DataStore into fields before showShowing the image on the main thread. When the Glide load
 * succeeds, setProgressBar tints the bar and divider and feeds a one-second timer flow into
 * SplashProgressCollector, which advances progressBarStatus until it reaches splashDuration. When
 * the device is offline, the image URL is empty or the load fails, the activity skips the
 * countdown. Every exit starts TabBarActivity with the same notificationId and url extras and
 * finishes this activity.
 */
package com.welnonex

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope

import com.welnonex.ui.tabbar.TabBarActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.peakradio.R
import com.prefsstore.AppSettingsDataStoreManager
import com.renlelix.common.databinding.ActivitySplashBinding
import com.utils.Util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

class PromoScreenActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate and also read by SplashProgressCollector, so nothing may touch it
     * before onCreate has run.
     */
    lateinit var activitySplashBinding: ActivitySplashBinding
    /**
     * Both values come from the launching intent and are forwarded unchanged on every exit; they
     * are 0 and "" when the extras are absent.
     */
    var pushNotificationId = 0
    var url = ""
    private var appSettingsDataStoreManager = AppSettingsDataStoreManager(this)

    /**
     * These stay null or 0 until the DataStore reads fill them, and showSplashImage reads them
     * only after both reads have finished.
     */
    var contentBgColor: String? = null
    var splashImageData: String? = null
    var splashDuration = 0
    var progressBarColor: String? = null
    /**
     * Counts timer ticks; SplashProgressCollector increments it and compares it with
     * splashDuration.
     */
    var progressBarStatus = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Assigning replaces the flags rather than adding to them, so hideSystemUI below
        // overwrites this value with its fuller set.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
        super.onCreate(savedInstanceState)

        activitySplashBinding = DataBindingUtil.setContentView(this, R.layout.activity_splash)
        pushNotificationId = intent.getIntExtra("notificationId", 0)
        url = intent.getStringExtra("url") ?: ""
        supportActionBar?.hide()
        hideSystemUI(window)

        Util.svgUtil.logFirebaseEvent("view_splash_activity", this)
    }

    override fun onStart() {
        super.onStart()
        // The connectivity check and DataStore reads run on IO, and any view or navigation work is
        // switched back to Main.
        CoroutineScope(Dispatchers.IO).launch {
            // This suspends until both stored reads are done and the splash image is requested.
            if (Util.svgUtil.isConnected(this@PromoScreenActivity)) getDataFromDataStore()
            else withContext(Dispatchers.Main) {
                val intent = Intent(this@PromoScreenActivity, TabBarActivity::class.java)
                intent.putExtra("notificationId", pushNotificationId)
                intent.putExtra("url", url)
                startActivity(intent)
                finish()
            }
        }
    }

    private fun hideSystemUI(window: Window) {
        // IMMERSIVE_STICKY lets a swipe reveal the bars briefly, after which they hide again
        // without the app clearing these flags.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LOW_PROFILE
    }


    fun showSplashImage() {
        // With no image URL the countdown is skipped, but the background colour at the end of this
        // method is still set on the binding.
        if (splashImageData.isNullOrEmpty()) {
            val intent = Intent(this@PromoScreenActivity, TabBarActivity::class.java)
            intent.putExtra("notificationId", pushNotificationId)
            intent.putExtra("url", url)
            startActivity(intent)
            finish()
        } else {
            // The boolean resource picks either a stretched full-screen image (FIT_XY ignores
            // aspect ratio) or a wrapped, centred one; the progress bar is shown in both cases.
            if (resources.getBoolean(R.bool.promoScreenFullSize)) {
                activitySplashBinding.splashImage.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                activitySplashBinding.splashImage.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                activitySplashBinding.splashImage.scaleType = ImageView.ScaleType.FIT_XY
                activitySplashBinding.progressBar.visibility = View.VISIBLE
            } else {
                activitySplashBinding.splashImage.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                activitySplashBinding.splashImage.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
                activitySplashBinding.splashImage.scaleType = ImageView.ScaleType.FIT_CENTER
                activitySplashBinding.progressBar.visibility = View.VISIBLE
            }

            // Returning false from both callbacks leaves Glide's normal handling in place, so on
            // success the bitmap is still put into the ImageView.
            Glide.with(this@PromoScreenActivity).load(splashImageData).asBitmap()
                .listener(object : RequestListener<String?, Bitmap?> {
                    override fun onException(
                        e: java.lang.Exception?,
                        model: String?,
                        target: com.bumptech.glide.request.target.Target<Bitmap?>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // A failed load goes straight to the tab bar without a countdown.
                        val intent = Intent(this@PromoScreenActivity, TabBarActivity::class.java)
                        intent.putExtra("notificationId", pushNotificationId)
                        intent.putExtra("url", url)
                        startActivity(intent)
                        finish()
                        return false
                    }

                    override fun onResourceReady(
                        resource: Bitmap?,
                        model: String?,
                        target: com.bumptech.glide.request.target.Target<Bitmap?>?,
                        isFromMemoryCache: Boolean,
                        isFirstResource: Boolean
                    ): Boolean {
                        // The countdown starts only once the bitmap is ready, so download time
                        // does not count toward splashDuration.
                        setProgressBar()
                        return false
                    }
                }).into(activitySplashBinding.splashImage)
        }

        // Falls back to white when no colour is stored; otherwise the stored string, such as
        // "#FFFFFF", is parsed.
        activitySplashBinding.splashBackgroundColor =
            if (contentBgColor.isNullOrEmpty()) ContextCompat.getColor(
                this, R.color.white
            ) else Color.parseColor(contentBgColor)
    }

    private fun setProgressBar() {
        // The divider uses the progress colour at 15% opacity, defaulting to black when the colour
        // is null or empty.
        activitySplashBinding.divider.setBackgroundColor(Color.parseColor(progressBarColor.takeUnless { it.isNullOrEmpty() } ?: "#000000"))
        activitySplashBinding.divider.alpha = 0.15f
        // SRC_ATOP tints only the pixels the drawable already draws, using grey_black when no
        // progress colour is stored.
        activitySplashBinding.progressBar.progressDrawable?.colorFilter = if (progressBarColor.isNullOrEmpty())
            BlendModeColorFilter(ContextCompat.getColor(this, R.color.grey_black), BlendMode.SRC_ATOP)
        else BlendModeColorFilter(Color.parseColor(progressBarColor), BlendMode.SRC_ATOP)

        // The Deferred is never awaited; the collector receives this scope as `this` and ends the
        // infinite timer by cancelling it.
        CoroutineScope(Dispatchers.IO).async {
            // The bar's max equals splashDuration, and a tick comes every second. For example, 5
            // gives five ticks at 1000, 2000, …, 5000 ms, so the splash ends about 5 s after the
            // image is ready.
            activitySplashBinding.progressBar.max = splashDuration
            // Each tick calls SplashProgressCollector.emit, which suspends the timer loop until
            // that call returns.
            timerFlow(period = 1000L, initialDelay = 1000L).collect(SplashProgressCollector(this@PromoScreenActivity, this))
        }
    }

    // Emits a tick every period ms after waiting initialDelay ms.
    private fun timerFlow(period: Long, initialDelay: Long): Flow<Unit> = flow {
        delay(initialDelay)
        // The loop never ends on its own and stops only when the collecting coroutine is
        // cancelled.
        while (true) {
            emit(Unit)
            delay(period)
        }
    }

    /**
     * Both calls read the stored values, so the splash decides with them in place.
     */
    private suspend fun getDataFromDataStore() {
        // Both reads run one after another in a single coroutine, promo values first and then
        // settings.
        val deferredStoredValues = CoroutineScope(Dispatchers.IO).async {
            getPromoScreenValues()
            getAppSettingsValues()
        }
        deferredStoredValues.await()
        // showSplashImage touches views and starts activities, so it is run on Main.
        withContext(Dispatchers.Main) { showSplashImage() }
    }

    /**
     * A null promo screen gives no image and duration 0.
     */
    suspend fun getPromoScreenValues() {
        // first() takes the currently stored value and stops collecting, so later DataStore
        // changes do not reach these fields.
        appSettingsDataStoreManager.getPromoScreenFromDataStore().first().let { promoScreen ->
            splashImageData = promoScreen?.imageUrl
            splashDuration = promoScreen?.duration ?: 0
        }
    }

    suspend fun getAppSettingsValues() {
        appSettingsDataStoreManager.getAppSettingsFromDataStore().first().let { appSettings ->
            contentBgColor = appSettings.contentBgColor
            progressBarColor = appSettings.progressBarColor
        }
    }


    override fun onDestroy() {
        // Releases the binding's hold on its views when the activity is torn down.
        activitySplashBinding.unbind()
        super.onDestroy()
    }
}
