package com.prefsstore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.google.gson.Gson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import unnamed.AppSettings

// One DataStore for the whole process: every manager reads and writes the same file.
private val Context.appSettingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "app_settings")

/**
 * The app settings the server last sent, kept on the device. The context is only touched when the
 * store is used, so an activity may build this before it is attached.
 */
class AppSettingsDataStoreManager(private val context: Context) {

    private val dataStore get() = context.applicationContext.appSettingsDataStore

    suspend fun saveAppSettingsToDataStore(settings: AppSettings) {
        dataStore.edit { it[APP_SETTINGS] = Gson().toJson(settings) }
    }

    /**
     * Settings that were never stored read as the defaults.
     */
    fun getAppSettingsFromDataStore(): Flow<AppSettings> = dataStore.data.map { preferences ->
        preferences[APP_SETTINGS]?.let { Gson().fromJson(it, AppSettings::class.java) } ?: AppSettings()
    }

    fun getPromoScreenFromDataStore(): Flow<AppSettings.PromoScreen?> =
        getAppSettingsFromDataStore().map { it.promoScreen }

    /** How many episodes the episodes screen listed last; 0 before it has listed any. */
    suspend fun getEpisodesListSize(): Int = dataStore.data.first()[EPISODES_LIST_SIZE] ?: 0

    suspend fun saveEpisodesListSize(size: Int) {
        dataStore.edit { it[EPISODES_LIST_SIZE] = size }
    }

    companion object {
        private val APP_SETTINGS = stringPreferencesKey("app_settings")
        private val EPISODES_LIST_SIZE = intPreferencesKey("episodes_list_size")
        val STREAM_TITLE_LAUNCH = stringPreferencesKey("stream_title_launch")
        val STREAM_ARTIST_LAUNCH = stringPreferencesKey("stream_artist_launch")
    }
}
