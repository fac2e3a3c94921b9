/*
 * Declares the DataStore file used by TaxonomyCache and its three keys. Each list has its own key,
 * so saving one list never touches the others.
 */
@file:JvmName("TaxonomyCacheKt")

package com.welrenia.sahandafzar.data.cache

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

internal val Context.taxonomyCacheDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "welrenia_taxonomy_cache"
)

internal val KEY_TYPES = stringPreferencesKey("cached_types_json")

internal val KEY_CITIES = stringPreferencesKey("cached_cities_json")

internal val KEY_PROVINCES = stringPreferencesKey("cached_provinces_json")
