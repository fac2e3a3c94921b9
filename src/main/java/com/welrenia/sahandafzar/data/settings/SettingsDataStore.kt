package com.welrenia.sahandafzar.data.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

private const val DAY_MS = 86_400_000L

internal val Context.settingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "welrenia_settings")

/**
 * تصمیم‌گیرنده نمایش نظرسنجی. شرط‌ها:
 *  1. وضعیت RATED یا DECLINED نباشد
 *  2. کمتر از 3 بار پرسیده شده باشد
 *  3. حداقل 3 بار app open
 *  4. حداقل 2 روز از firstLaunchAt گذشته باشد
 *  5. اگر قبلاً پرسیده شده، حداقل 14 روز از lastPromptedAt گذشته باشد
 */
fun shouldShowRateUsPrompt(state: RateUsState, now: Long = System.currentTimeMillis()): Boolean {
    if (state.status == RateUsStatus.RATED || state.status == RateUsStatus.DECLINED) return false
    // Cap: 3rd attempt = final — no infinite nagging.
    if (state.promptCount >= 3) return false
    if (state.appOpenCount < 3) return false

    // An unset firstLaunchAt (0) counts as zero days, so the prompt waits until a launch time is
    // stored.
    val daysSinceInstall = if (state.firstLaunchAt == 0L) 0L else (now - state.firstLaunchAt) / DAY_MS
    if (daysSinceInstall < 2) return false

    // Days are truncated: 13.9 days since the last prompt gives 13 and still blocks.
    return state.lastPromptedAt <= 0 || (now - state.lastPromptedAt) / DAY_MS >= 14
}
