/*
 * Stores an optional home province and city ID in a preferences DataStore and reads them back as a
 * HomeRegion. Every call swallows failures, so a failed read returns an empty region.
 */
package com.welrenia.sahandafzar.data.cache

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.welrenia.sahandafzar.AppContextHolder
import kotlinx.coroutines.flow.first

private val Context.homeRegionDataStore: DataStore<Preferences> by preferencesDataStore(name = "welrenia_home_region")

private val KEY_PROVINCE_ID = intPreferencesKey("province_id")
private val KEY_CITY_ID = intPreferencesKey("city_id")

/**
 * ذخیرهٔ استان و شهر منطقهٔ خانه در DataStore.
 * خطاهای خواندن و نوشتن نادیده گرفته می‌شوند.
 */
object HomeRegionPreference {

    private val dataStore: DataStore<Preferences> get() = AppContextHolder.appContext.homeRegionDataStore

    // شناسه‌های صفر یا منفی به‌عنوان نبودِ مقدار خوانده می‌شوند
    suspend fun get(): HomeRegion = runCatching {
        // first() takes one snapshot and stops collecting, so get() does not follow later changes.
        val prefs = dataStore.data.first()
        val pid = prefs[KEY_PROVINCE_ID]?.takeIf { it > 0 }
        val cid = prefs[KEY_CITY_ID]?.takeIf { it > 0 }
        HomeRegion(provinceId = pid, cityId = cid)
    }.getOrDefault(HomeRegion(null, null))

    // Both keys change in one edit; a null argument removes its key, so save(5, null) keeps
    // province 5 and drops any city.
    suspend fun save(provinceId: Int?, cityId: Int?) {
        runCatching {
            dataStore.edit { prefs ->
                if (provinceId != null) prefs[KEY_PROVINCE_ID] = provinceId
                else prefs.remove(KEY_PROVINCE_ID)
                if (cityId != null) prefs[KEY_CITY_ID] = cityId
                else prefs.remove(KEY_CITY_ID)
            }
        }
    }

    // Removes all keys, so later get() calls return both IDs null.
    suspend fun clear() {
        runCatching { dataStore.edit { it.clear() } }
    }
}
