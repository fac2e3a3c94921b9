/*
 * Declares the DataStore and key that AdNetworkCache reads and writes, and their names fix where
 * the snapshot is stored on disk.
 */
@file:JvmName("AdNetworkCacheKt")

package com.welrenia.sahandafzar.data.cache

import android.content.Context
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

internal val Context.adNetworkCacheDataStore by preferencesDataStore(name = "welrenia_ad_network_cache")

internal val KEY_AD_NETWORK_JSON = stringPreferencesKey("cached_ad_network_json")
