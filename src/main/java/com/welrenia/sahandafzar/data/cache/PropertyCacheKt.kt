/*
 * Declares the Preferences DataStore behind the property cache along with its key names and the
 * detail limit, and exposes the store to the package through getPropertyCacheDataStore.
 */
@file:JvmName("PropertyCacheKt")

package com.welrenia.sahandafzar.data.cache

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

/**
 * The preferencesDataStore delegate gives one DataStore instance for this file name, so every call
 * to getPropertyCacheDataStore shares the same store.
 */
private val Context.propertyCacheDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "welrenia_property_cache"
)

internal const val DETAIL_KEY_PREFIX = "detail_"

/**
 * Maximum number of cached detail entries; saveProperty keeps only this many of the most recent
 * ids.
 */
internal const val MAX_DETAIL_CACHE = 20

// Keys
internal val KEY_LIST_JSON = stringPreferencesKey("cached_list_json")

// زمان ذخیره لیست
internal val KEY_LIST_SAVED_AT = longPreferencesKey("cached_list_saved_at")

// ترتیب idها، قدیمی‌ترین اول (برای حذف قدیمی‌ترها وقتی از ۲۰ تا رد میشه)
internal val KEY_DETAIL_ORDER = stringPreferencesKey("cached_detail_order")

@JvmName("propertyCacheDataStoreOf")
internal fun getPropertyCacheDataStore(context: Context): DataStore<Preferences> =
    context.propertyCacheDataStore
