package com.renlelix.common.prefsstore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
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

    companion object {
        private val LAST_EPISODE_PLAYED = stringPreferencesKey("last_episode_played")
    }
}
