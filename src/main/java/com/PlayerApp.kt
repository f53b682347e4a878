package com

import android.app.Application
import com.renlelix.common.cartIdTagsModule
import com.renlelix.common.enums.NetworkStatusEnum
import com.renlelix.common.streamCustomization.PrefsHelper
import com.welnonex.ui.tabbar.TabBarActivity
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

/** The application: starts Koin with the cart-id tags module and the stored preferences. */
class PlayerApp : Application() {

    var activity: TabBarActivity? = null
    var networkStatusEnum = NetworkStatusEnum.ONLINE
    /** Whether this run already had its radio pre-roll. */
    @get:JvmName("prerollDone")
    var isPrerollDone = false
    fun isPrerollDone() = isPrerollDone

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
