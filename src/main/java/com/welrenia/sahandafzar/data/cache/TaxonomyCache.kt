/*
 * Keeps three lists of TaxonomyTerm (types, cities and provinces), each stored as JSON under its
 * own DataStore key. Each public get and save method only picks a key and hands off to the shared
 * private get or save. Errors are swallowed, so a failed read gives null and a failed write is
 * dropped.
 */
package com.welrenia.sahandafzar.data.cache

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welrenia.sahandafzar.AppContextHolder
import com.welrenia.sahandafzar.data.model.TaxonomyTerm
import kotlinx.coroutines.flow.first

/**
 * کَش‌ِ لیستِ دسته‌بندی‌ها (نوع، شهر، استان) با DataStore.
 * لیستِ خالی ذخیره نمی‌شه.
 */
object TaxonomyCache {

    private val gson = Gson()
    /**
     * The TypeToken keeps the generic element type, so Gson builds a List of TaxonomyTerm rather
     * than a list of maps.
     */
    private val listType = object : TypeToken<List<TaxonomyTerm>>() {}.type

    private val dataStore
        get() = AppContextHolder.appContext.taxonomyCacheDataStore

    // ------------------------------------------------------------------ types
    suspend fun getTypes(): List<TaxonomyTerm>? = get(KEY_TYPES)
    suspend fun saveTypes(items: List<TaxonomyTerm>) = save(KEY_TYPES, items)

    // ------------------------------------------------------------------ cities
    suspend fun getCities(): List<TaxonomyTerm>? = get(KEY_CITIES)
    suspend fun saveCities(items: List<TaxonomyTerm>) = save(KEY_CITIES, items)

    // ------------------------------------------------------------------ provinces
    suspend fun getProvinces(): List<TaxonomyTerm>? = get(KEY_PROVINCES)
    suspend fun saveProvinces(items: List<TaxonomyTerm>) = save(KEY_PROVINCES, items)

    // ------------------------------------------------------------------ helpers
    private suspend fun get(key: Preferences.Key<String>): List<TaxonomyTerm>? {
        return try {
            // Null means nothing is cached for this key yet, which is different from an empty
            // list.
            val json = dataStore.data.first()[key] ?: return null
            gson.fromJson<List<TaxonomyTerm>>(json, listType)
        } catch (_: Throwable) { null }
    }

    private suspend fun save(key: Preferences.Key<String>, items: List<TaxonomyTerm>) {
        // An empty list returns early, so a non-empty list saved earlier for this key stays in
        // place instead of being overwritten.
        if (items.isEmpty()) return
        try {
            dataStore.edit { prefs ->
                prefs[key] = gson.toJson(items)
            }
        } catch (_: Throwable) { }
    }
}
