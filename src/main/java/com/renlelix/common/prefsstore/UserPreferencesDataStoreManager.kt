package com.renlelix.common.prefsstore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.renlelix.common.models.UserPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/** One DataStore for the whole process, as DataStore allows only one per file. */
private val Context.userPreferences: DataStore<Preferences> by preferencesDataStore(name = "user_preferences")

class UserPreferencesDataStoreManager(context: Context) {
    private val dataStore = context.applicationContext.userPreferences

    /** The episode last started, as ItemModel JSON; null before any. */
    suspend fun getLastEpisodePlayed(): String? = dataStore.data.map { it[LAST_EPISODE_PLAYED] }.first()

    suspend fun saveLastEpisodePlayed(episodeJson: String) {
        dataStore.edit { it[LAST_EPISODE_PLAYED] = episodeJson }
    }

    /** Keeps the signed-in user's gender. */
    suspend fun saveCurrentUserInfo(gender: String) {
        dataStore.edit { it[GENDER] = gender }
    }

    /**
     * The user preferences kept here: the gender and offline mode (off until set); the others read
     * as unset.
     */
    fun getUserPreferences(): Flow<UserPreferences> = dataStore.data.map {
        UserPreferences(false, false, "", false, false, "", it[GENDER] ?: "", false, "", false, offlineMode = it[OFFLINE_MODE] ?: false)
    }

    fun getFromDataStore(): Flow<UserPreferences> = getUserPreferences()

    suspend fun saveOfflineMode(offlineMode: Boolean) {
        dataStore.edit { it[OFFLINE_MODE] = offlineMode }
    }

    suspend fun saveLogoToDataStore(logo: String) {
        dataStore.edit { it[LOGO] = logo }
    }

    companion object {
        private val GENDER = stringPreferencesKey("gender")
        private val OFFLINE_MODE = booleanPreferencesKey("offline_mode")
        private val LOGO = stringPreferencesKey("logo")
        private val LAST_EPISODE_PLAYED = stringPreferencesKey("last_episode_played")
    }
}
