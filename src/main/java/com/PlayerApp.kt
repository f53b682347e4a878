package com

import android.app.Application
import com.renlelix.common.cartIdTagsModule
import com.renlelix.common.enums.NetworkStatusEnum
import com.renlelix.common.models.ItemModel
import com.renlelix.common.roommodels.EpisodesList
import com.renlelix.common.streamCustomization.PrefsHelper
import com.welnonex.ui.tabbar.TabBarActivity
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/** The application: starts Koin with the cart-id tags module and the stored preferences. */
class PlayerApp : Application() {

    var activity: TabBarActivity? = null
    var networkStatusEnum = NetworkStatusEnum.ONLINE
    var fragmentsCount = 0
    /** The episode downloaded last, which the download notification's play button starts. */
    var episode: EpisodesList? = null
    /** The episode whose download failed last, which the notification's retry button fetches again. */
    var episodeModel: ItemModel? = null

    override fun onCreate() {
        super.onCreate()
        appInstance = this
        PrefsHelper.init(this)
        // One Koin per process; a later application of the same process (as under tests) replaces it.
        stopKoin()
        startKoin {
            androidContext(this@PlayerApp)
            modules(cartIdTagsModule)
        }
    }

    companion object {
        lateinit var appInstance: PlayerApp
    }
}
