package com.peakradio

import com.PlayerApp
import org.koin.core.context.stopKoin

/**
 * The app as the tests run it: each test gets a new Application in the same process, where Koin
 * runs once, so the previous test's Koin is stopped first.
 */
class TestApp : PlayerApp() {
    override fun onCreate() {
        stopKoin()
        super.onCreate()
    }
}
