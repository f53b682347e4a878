package com.renlelix.common.objects

import android.content.Context
import com.renlelix.common.RetrofitClientInstance
import com.renlelix.common.enums.Urls
import com.renlelix.common.models.Players
import com.renlelix.common.safeApiRequest
import unnamed.AppSettings
import unnamed.MainData

/**
 * The station's settings as the server last sent them; null until getMainData(ctx) has loaded them.
 */
object SettingsDataManager {
    var mainData: MainData? = null

    val appData: AppSettings? get() = mainData?.appSettings

    private var chosenPlayer: Players? = null

    @JvmName("appDataNow")
    fun getAppData(): AppSettings? = appData

    /** The station last chosen, else the first station of the settings. */
    val playerData: Players? get() = chosenPlayer ?: mainData?.players?.firstOrNull()

    fun setPlayerData(player: Players?) {
        chosenPlayer = player
    }

    @JvmName("mainDataNow")
    fun getMainData(): MainData? = mainData

    @JvmName("playerDataNow")
    fun getPlayerData(): Players? = playerData

    /** Loads the settings; a failed request keeps the ones loaded before. */
    suspend fun getMainData(ctx: Context): MainData? {
        val result = safeApiRequest { RetrofitClientInstance(Urls.PROGRAMS).getMainSettings() }
        if (result.success && result.result != null) mainData = result.result
        return mainData
    }
}
