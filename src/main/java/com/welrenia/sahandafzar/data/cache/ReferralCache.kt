/*
 * Stores one ReferralResponse as a JSON string under a single DataStore key and reads it back. Any
 * failure in reading, parsing or writing is swallowed, so get returns null and save does nothing.
 */
package com.welrenia.sahandafzar.data.cache

import androidx.datastore.preferences.core.edit
import com.google.gson.Gson
import com.welrenia.sahandafzar.AppContextHolder
import com.welrenia.sahandafzar.data.model.ReferralResponse
import kotlinx.coroutines.flow.first

/**
 * کَش‌ِ پاسخِ معرّفیِ کاربر در DataStore.
 */
object ReferralCache {

    private val dataStore
        get() = AppContextHolder.appContext.referralCacheDataStore

    suspend fun get(): ReferralResponse? {
        return try {
            // Reads only the first snapshot of the data flow, and a missing key returns null
            // before Gson runs.
            val json = dataStore.data.first()[KEY_REFERRAL_JSON] ?: return null
            gson.fromJson(json, ReferralResponse::class.java)
        } catch (_: Throwable) {
            null
        }
    }

    suspend fun save(response: ReferralResponse) {
        try {
            dataStore.edit { prefs ->
                prefs[KEY_REFERRAL_JSON] = gson.toJson(response)
            }
        } catch (_: Throwable) { }
    }

    private val gson = Gson()
}
