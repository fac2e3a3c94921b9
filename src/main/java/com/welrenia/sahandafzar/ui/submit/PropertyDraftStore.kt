package com.welrenia.sahandafzar.ui.submit

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.google.gson.Gson
import kotlinx.coroutines.flow.first

// One DataStore delegate per Context. Top-level property cache prevents
// the "multiple DataStores active for the same file" IllegalStateException
// when callers create a fresh `PropertyDraftStore(context)` per call.
private val Context.propertyDraftDataStore: DataStore<Preferences>
        by preferencesDataStore(name = "sahand_property_draft")

/**
 * Owner-submitted property draft serialised as a single JSON string in
 * the DataStore.
 */
class PropertyDraftStore(private val context: Context) {

    companion object {
        private val KEY_DRAFT_JSON = stringPreferencesKey("draft_json")
        private val gson = Gson()
    }

    suspend fun getDraft(): PropertyDraftDto? {
        // Takes one snapshot; a missing key means nothing was saved.
        val raw = context.propertyDraftDataStore.data
            .first()[KEY_DRAFT_JSON] ?: return null
        // Unparseable JSON yields null rather than throwing, so a corrupt draft looks the same as
        // no draft to callers.
        return runCatching { gson.fromJson(raw, PropertyDraftDto::class.java) }
            .getOrNull()
    }

    suspend fun save(draft: PropertyDraftDto) {
        val raw = gson.toJson(draft)
        // The whole draft is rewritten as one string, so a save replaces every earlier field.
        context.propertyDraftDataStore.edit { it[KEY_DRAFT_JSON] = raw }
    }

    suspend fun clear() {
        context.propertyDraftDataStore.edit { it.remove(KEY_DRAFT_JSON) }
    }
}
