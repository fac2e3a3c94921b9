/*
 * Caches property posts as JSON in a Preferences DataStore: the full list under one key with its
 * save time, and single posts under per-id keys. Reads take the first emitted snapshot. Every call
 * is wrapped in runCatching, so I/O or parse errors give null on read and are silently dropped on
 * write. Detail entries are tracked in a comma-separated id order list, oldest first, which is
 * used to evict old ids once the cap is passed.
 */
package com.welrenia.sahandafzar.data.cache

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welrenia.sahandafzar.AppContextHolder
import com.welrenia.sahandafzar.data.model.PropertyPost
import kotlinx.coroutines.flow.first

object PropertyCache {
    private val gson = Gson()

    private fun getDataStore(): DataStore<Preferences> = getPropertyCacheDataStore(AppContextHolder.appContext)

    suspend fun saveList(items: List<PropertyPost>) {
        runCatching {
            getDataStore().edit { prefs ->
                prefs[KEY_LIST_JSON] = gson.toJson(items)
                prefs[KEY_LIST_SAVED_AT] = System.currentTimeMillis()
            }
        }
    }

    suspend fun getList(): List<PropertyPost>? {
        return runCatching {
            // A missing key returns null straight out of getList, bypassing runCatching; malformed
            // JSON is caught and turned into null by getOrNull.
            val json = getDataStore().data.first()[KEY_LIST_JSON] ?: return null
            val type = object : TypeToken<List<PropertyPost>>() {}.type
            gson.fromJson<List<PropertyPost>>(json, type)
        }.getOrNull()
    }

    /** زمان ذخیره لیست (میلی‌ثانیه epoch)، یا null اگر کش وجود نداشته باشد */
    suspend fun getListSavedAt(): Long? {
        return runCatching {
            getDataStore().data.first()[KEY_LIST_SAVED_AT]
        }.getOrNull()
    }

    suspend fun saveProperty(property: PropertyPost) {
        runCatching {
            getDataStore().edit { prefs ->
                val orderStr = prefs[KEY_DETAIL_ORDER]
                val orderList = orderStr?.split(",")?.filter { it.isNotBlank() }?.mapNotNull { it.toIntOrNull() } ?: emptyList()
                // Moving the id to the end marks it newest, so with order 3,5,7, saving 5 gives
                // 3,7,5.
                val newOrder = orderList.filter { it != property.id } + property.id
                val trimmed = newOrder.takeLast(MAX_DETAIL_CACHE)
                // Ids dropped by takeLast lose their detail entries in the same edit, so the order
                // list and stored details stay in step; with 20 ids stored and a new one saved,
                // the first id is removed.
                val toRemove = orderList - trimmed.toSet()
                toRemove.forEach { id ->
                    prefs.remove(stringPreferencesKey("$DETAIL_KEY_PREFIX$id"))
                }
                prefs[KEY_DETAIL_ORDER] = trimmed.joinToString(",")
                prefs[stringPreferencesKey("$DETAIL_KEY_PREFIX${property.id}")] = gson.toJson(property)
            }
        }
    }

    suspend fun getProperty(id: Int): PropertyPost? {
        return runCatching {
            val json = getDataStore().data.first()[stringPreferencesKey("$DETAIL_KEY_PREFIX$id")] ?: return null
            gson.fromJson(json, PropertyPost::class.java)
        }.getOrNull()
    }
}
