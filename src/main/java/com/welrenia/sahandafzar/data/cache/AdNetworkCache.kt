/*
 * Keeps the last ad-network response as one JSON string in a Preferences DataStore. get returns
 * null when nothing is stored or when reading or parsing fails. save overwrites the stored value,
 * and its errors are silently dropped.
 */
package com.welrenia.sahandafzar.data.cache

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.google.gson.Gson
import com.welrenia.sahandafzar.AppContextHolder
import com.welrenia.sahandafzar.data.model.AdNetworkResponse
import kotlinx.coroutines.flow.first

/**
 * Disk snapshot of the last-known ad-network response, kept in DataStore
 * Preferences so it survives the process being killed.
 */
object AdNetworkCache {

    private val gson = Gson()

    /**
     * Resolved on every access through AppContextHolder, so init must have run before get or save
     * is called.
     */
    private val dataStore: DataStore<Preferences>
        get() = AppContextHolder.appContext.adNetworkCacheDataStore

    suspend fun get(): AdNetworkResponse? = runCatching {
        val prefs = dataStore.data.first()
        val json = prefs[KEY_AD_NETWORK_JSON] ?: return null
        gson.fromJson(json, AdNetworkResponse::class.java)
    }.getOrNull()

    suspend fun save(response: AdNetworkResponse) {
        runCatching {
            dataStore.edit { it[KEY_AD_NETWORK_JSON] = gson.toJson(response) }
        }
    }
}
