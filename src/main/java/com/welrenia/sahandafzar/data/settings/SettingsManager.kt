/*
 * Exposes the persisted settings in settingsDataStore as flows and writes them back through
 * suspend setters. Each flow maps every DataStore snapshot to a typed value and fills absent keys
 * with defaults, so a fresh install reads sensible values. Each write is one edit transaction, and
 * the flows emit the new snapshot afterwards. The rate-us fields are built up by recordAppOpen and
 * markRateUsPrompted, and rateUsState reads them back as the RateUsState that
 * shouldShowRateUsPrompt takes.
 */
package com.welrenia.sahandafzar.data.settings

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class SettingsManager(private val context: Context) {

    /**
     * A missing key falls back to SYSTEM, and runCatching turns a stored name that valueOf rejects
     * into SYSTEM instead of failing the flow.
     */
    val themeMode: Flow<ThemeMode> = context.settingsDataStore.data.map { prefs ->
        runCatching { ThemeMode.valueOf(prefs[KEY_THEME] ?: ThemeMode.SYSTEM.name) }
            .getOrDefault(ThemeMode.SYSTEM)
    }

    /**
     * The arguments are positional in the order newListings, messages, priceChanges, and absent
     * keys read as true, as in the data class defaults.
     */
    val notificationPrefs: Flow<NotificationPrefs> = context.settingsDataStore.data.map { prefs ->
        NotificationPrefs(
            prefs[KEY_NOTIFY_NEW_LISTINGS] ?: true,
            prefs[KEY_NOTIFY_MESSAGES] ?: true,
            prefs[KEY_NOTIFY_PRICE_CHANGES] ?: true
        )
    }

    val districtFilterEnabled: Flow<Boolean> = context.settingsDataStore.data.map { prefs ->
        prefs[KEY_DISTRICT_FILTER_ENABLED] ?: false
    }

    val hasCompletedOnboarding: Flow<Boolean> = context.settingsDataStore.data.map { prefs ->
        prefs[KEY_ONBOARDING_COMPLETED] ?: false
    }

    /**
     * A missing or unknown status name gives NOT_ASKED. A firstLaunchAt of 0 means it has not been
     * recorded, which shouldShowRateUsPrompt counts as zero days since install.
     */
    val rateUsState: Flow<RateUsState> = context.settingsDataStore.data.map { prefs ->
        val status = runCatching { RateUsStatus.valueOf(prefs[KEY_RATE_US_STATUS] ?: RateUsStatus.NOT_ASKED.name) }
            .getOrDefault(RateUsStatus.NOT_ASKED)
        // The order must match RateUsState, because swapping the two Int or the two Long arguments
        // would still compile but mix up the fields.
        RateUsState(
            status,
            prefs[KEY_APP_OPEN_COUNT] ?: 0,
            prefs[KEY_FIRST_LAUNCH_AT] ?: 0L,
            prefs[KEY_RATE_US_PROMPT_COUNT] ?: 0,
            prefs[KEY_RATE_US_LAST_PROMPTED_AT] ?: 0L
        )
    }

    suspend fun setThemeMode(mode: ThemeMode) {
        context.settingsDataStore.edit { it[KEY_THEME] = mode.name }
    }

    suspend fun setNotifyNewListings(enabled: Boolean) {
        context.settingsDataStore.edit { it[KEY_NOTIFY_NEW_LISTINGS] = enabled }
    }

    suspend fun setNotifyMessages(enabled: Boolean) {
        context.settingsDataStore.edit { it[KEY_NOTIFY_MESSAGES] = enabled }
    }

    suspend fun setNotifyPriceChanges(enabled: Boolean) {
        context.settingsDataStore.edit { it[KEY_NOTIFY_PRICE_CHANGES] = enabled }
    }

    suspend fun setDistrictFilterEnabled(enabled: Boolean) {
        context.settingsDataStore.edit { it[KEY_DISTRICT_FILTER_ENABLED] = enabled }
    }

    suspend fun setOnboardingCompleted() {
        context.settingsDataStore.edit { it[KEY_ONBOARDING_COMPLETED] = true }
    }

    suspend fun recordAppOpen() {
        val now = System.currentTimeMillis()
        // The count is read and incremented inside one edit transaction, so open counts 2 then 3
        // are kept in sequence. The timestamp is taken before the edit starts.
        context.settingsDataStore.edit { prefs ->
            prefs[KEY_APP_OPEN_COUNT] = (prefs[KEY_APP_OPEN_COUNT] ?: 0) + 1
            // First launch time is only recorded once
            if ((prefs[KEY_FIRST_LAUNCH_AT] ?: 0L) == 0L) {
                prefs[KEY_FIRST_LAUNCH_AT] = now
            }
        }
    }

    /**
     * This sets the time and the count together. Once the count reaches 3, shouldShowRateUsPrompt
     * always returns false. A prompt on day 2 makes the next one eligible from day 16.
     */
    suspend fun markRateUsPrompted() {
        context.settingsDataStore.edit { prefs ->
            prefs[KEY_RATE_US_LAST_PROMPTED_AT] = System.currentTimeMillis()
            prefs[KEY_RATE_US_PROMPT_COUNT] = (prefs[KEY_RATE_US_PROMPT_COUNT] ?: 0) + 1
        }
    }

    /**
     * Nothing here resets the status to NOT_ASKED, so RATED or DECLINED stops the prompt for good.
     */
    suspend fun markRateUsRated() {
        context.settingsDataStore.edit { it[KEY_RATE_US_STATUS] = RateUsStatus.RATED.name }
    }

    suspend fun markRateUsDeclined() {
        context.settingsDataStore.edit { it[KEY_RATE_US_STATUS] = RateUsStatus.DECLINED.name }
    }

    /**
     * first() returns the current snapshot and stops collecting.
     */
    suspend fun currentRateUsState(): RateUsState = rateUsState.first()

    /**
     * These strings are the stored key names. Renaming one orphans the saved values, which then
     * read back as defaults.
     */
    companion object {
        private val KEY_THEME = stringPreferencesKey("theme_mode")
        private val KEY_NOTIFY_NEW_LISTINGS = booleanPreferencesKey("notify_new_listings")
        private val KEY_NOTIFY_MESSAGES = booleanPreferencesKey("notify_messages")
        private val KEY_NOTIFY_PRICE_CHANGES = booleanPreferencesKey("notify_price_changes")
        private val KEY_DISTRICT_FILTER_ENABLED = booleanPreferencesKey("district_filter_enabled")
        private val KEY_ONBOARDING_COMPLETED = booleanPreferencesKey("onboarding_completed")

        private val KEY_APP_OPEN_COUNT = intPreferencesKey("app_open_count")
        private val KEY_FIRST_LAUNCH_AT = longPreferencesKey("first_launch_at")
        private val KEY_RATE_US_STATUS = stringPreferencesKey("rate_us_status")
        private val KEY_RATE_US_PROMPT_COUNT = intPreferencesKey("rate_us_prompt_count")
        private val KEY_RATE_US_LAST_PROMPTED_AT = longPreferencesKey("rate_us_last_prompted_at")
    }
}
