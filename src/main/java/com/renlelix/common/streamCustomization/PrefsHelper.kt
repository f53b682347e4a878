package com.renlelix.common.streamCustomization

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's stored strings (session_id, saved_stream, device_id, member_id). init must run first;
 * the Application and the media service call it.
 */
object PrefsHelper {
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.applicationContext.getSharedPreferences("renlelix_prefs", Context.MODE_PRIVATE)
    }

    fun write(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    fun readString(key: String): String? = prefs.getString(key, null)
}
