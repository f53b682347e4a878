package com

import android.app.Application
import com.renlelix.common.cartIdTagsModule
import com.renlelix.common.streamCustomization.PrefsHelper
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/** The application: starts Koin with the cart-id tags module and the stored preferences. */
class PlayerApp : Application() {

    override fun onCreate() {
        super.onCreate()
        appInstance = this
        PrefsHelper.init(this)
        startKoin {
            androidContext(this@PlayerApp)
            modules(cartIdTagsModule)
        }
    }

    companion object {
        lateinit var appInstance: PlayerApp
    }
}
