/*
 * Declares the DataStore file that ReferralCache reads and writes, created by the
 * preferencesDataStore delegate, and the single key that holds the JSON.
 */
@file:JvmName("ReferralCacheKt")

package com.welrenia.sahandafzar.data.cache

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

internal val Context.referralCacheDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "welrenia_referral_cache"
)

internal val KEY_REFERRAL_JSON = stringPreferencesKey("cached_referral_json")
