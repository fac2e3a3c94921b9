/*
 * Stores a login token with the user's name, phone and optional avatar address in a preferences
 * DataStore and exposes them as a flow. Each write runs as one atomic edit, and the session flow
 * re-emits after every edit. It turns null whenever the token is absent or blank.
 */
package com.welrenia.sahandafzar.data.session

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The delegate yields a single store per file name, shared by every SessionManager instance.
 */
private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "welrenia_session")

/**
 * Persists auth token and minimal user info in DataStore Preferences.
 */
class SessionManager(private val context: Context) {

    companion object {
        private val KEY_TOKEN = stringPreferencesKey("auth_token")
        private val KEY_NAME = stringPreferencesKey("display_name")
        private val KEY_PHONE = stringPreferencesKey("phone")
        private val KEY_AVATAR_URL = stringPreferencesKey("avatar_url")
    }

    val session: Flow<UserSession?> = context.dataStore.data.map { prefs ->
        val token = prefs[KEY_TOKEN]
        // A missing or blank token means signed out, so stored name and phone are ignored until a
        // token is saved.
        if (token.isNullOrBlank()) null else UserSession(
            token = token,
            displayName = prefs[KEY_NAME] ?: "",
            phone = prefs[KEY_PHONE] ?: "",
            avatarUrl = prefs[KEY_AVATAR_URL],
        )
    }

    suspend fun save(token: String, displayName: String, phone: String, avatarUrl: String? = null) {
        context.dataStore.edit { prefs ->
            prefs[KEY_TOKEN] = token
            prefs[KEY_NAME] = displayName
            prefs[KEY_PHONE] = phone
            // Null removes the old avatar so a new login never keeps the previous user's picture.
            if (avatarUrl != null) prefs[KEY_AVATAR_URL] = avatarUrl else prefs.remove(KEY_AVATAR_URL)
        }
    }

    suspend fun updateDisplayName(displayName: String) {
        context.dataStore.edit { prefs ->
            prefs[KEY_NAME] = displayName
        }
    }

    suspend fun updateAvatarUrl(avatarUrl: String?) {
        context.dataStore.edit { prefs ->
            if (avatarUrl != null) prefs[KEY_AVATAR_URL] = avatarUrl else prefs.remove(KEY_AVATAR_URL)
        }
    }

    suspend fun clear() {
        context.dataStore.edit { it.clear() }
    }
}
