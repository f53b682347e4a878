/*
 * Ends the splash countdown: each one-second tick from PromoScreenActivity's timer reaches emit,
 * which advances the shared progress bar and tick counter.
 */
package com.welnonex

import android.content.Intent

import com.welnonex.ui.tabbar.TabBarActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

/**
 * Counts timer ticks, and once the count reaches splashDuration (at once for 0) it opens TabBarActivity and
 * finishes the splash.
 */
class SplashProgressCollector(
    private val activity: PromoScreenActivity,
    private val scope: CoroutineScope
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // Only the view update moves to Main; the counter is changed on the collecting coroutine.
        withContext(Dispatchers.Main) { activity.activitySplashBinding.progressBar.incrementProgressBy(1) }
        activity.progressBarStatus++
        if (activity.progressBarStatus >= activity.splashDuration) {
            // Cancelling the timer's scope stops further ticks at its next delay, while the
            // non-suspending navigation below still runs in this call.
            scope.cancel()
            val intent = Intent(activity, TabBarActivity::class.java)
            intent.putExtra("notificationId", activity.pushNotificationId)
            intent.putExtra("url", activity.url)
            activity.startActivity(intent)
            activity.finish()
        }
    }

}
