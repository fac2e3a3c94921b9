/*
 * Keeps one pending invite code in a preferences DataStore, filled either from the store install
 * referrer or, as a fallback, from the clipboard. collectOnce reads the referrer until it gets a
 * definite answer and then sets a checked flag. clipboardFallbackAllowed runs collectOnce first so
 * the referrer wins, and the clipboard path sets its own flag. pending exposes the saved code, and
 * clearPending removes it while keeping both flags, so neither source is read again.
 */
package com.welrenia.sahandafzar.data.referral

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import java.net.URLDecoder
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Process-wide DataStore named install_referrer; every method reaches it through
 * applicationContext.
 */
val Context.installReferrerDataStore by preferencesDataStore(name = "install_referrer")

/**
 * ذخیرهٔ مستقل رفرال نصب.
 * - رفرال نصب فقط یک‌بار خوانده می‌شود.
 * - کد معرف فقط به‌صورت pending نگه داشته می‌شود.
 */
object InstallReferrerStore {

    private val KEY_CHECKED = booleanPreferencesKey("checked")
    private val KEY_CODE = stringPreferencesKey("code")
    private val KEY_SOURCE = stringPreferencesKey("source")
    private val KEY_CLICK = longPreferencesKey("click_ts")
    private val KEY_BEGIN = longPreferencesKey("begin_ts")
    private val KEY_CLIP_CHECKED = booleanPreferencesKey("clip_checked")

    // Serializes collectOnce so concurrent callers cannot both read the referrer before the
    // checked flag is stored.
    private val mutex = Mutex()
    // Allows 3 to 32 letters, digits, underscores or hyphens, e.g. AB_12 passes while ab or a.b
    // fails.
    private val CODE_REGEX = Regex("^[A-Za-z0-9_-]{3,32}$")

    /** پارس و تأیید ref از رشتهٔ ورودی. */
    fun parseCode(raw: String?): String? {
        if (raw.isNullOrBlank()) return null
        val params = raw.split('&').mapNotNull { pair ->
            val idx = pair.indexOf('=')
            // Pairs without '=' or with an empty name are dropped; the value keeps any later '='
            // characters.
            if (idx <= 0) null else pair.substring(0, idx) to pair.substring(idx + 1)
        }
        val ref = params.firstOrNull { it.first == "ref" }?.second ?: return null
        val decoded = try {
            // Decoding runs before validation, so ref=AB%2D1 yields AB-1; a malformed escape
            // returns null.
            URLDecoder.decode(ref, "UTF-8")
        } catch (e: IllegalArgumentException) {
            return null
        }
        return if (CODE_REGEX.matches(decoded)) decoded else null
    }

    /** فقط یک‌بار رفرال را می‌خواند و ذخیره می‌کند. */
    suspend fun collectOnce(context: Context): Unit = mutex.withLock {
        val app = context.applicationContext
        val store = app.installReferrerDataStore
        val prefs: Preferences = store.data.first()
        if (prefs[KEY_CHECKED] == true) return@withLock

        val result = StoreInstallReferrer.read(app)
        when (result) {
            is StoreReferrerResult.Found -> {
                val code = parseCode(result.raw)
                store.edit {
                    if (code != null) {
                        it[KEY_CODE] = code
                        it[KEY_SOURCE] = result.source
                        it[KEY_CLICK] = result.clickTimestampMs
                        it[KEY_BEGIN] = result.installBeginTimestampMs
                    }
                    // The flag is set even when the raw referrer holds no valid code, so that
                    // referrer is never parsed again.
                    it[KEY_CHECKED] = true
                }
            }
            StoreReferrerResult.None -> store.edit { it[KEY_CHECKED] = true }
            StoreReferrerResult.Retry -> { /* checked ثبت نمی‌شود تا دفعهٔ بعد دوباره خوانده شود */ }
        }
    }

    /** در صورت وجود کد معتبر → pending را برمی‌گرداند. */
    suspend fun pending(context: Context): PendingInvite? {
        val prefs: Preferences = context.applicationContext.installReferrerDataStore.data.first()
        val code = prefs[KEY_CODE] ?: return null
        // Only the code is required; an absent source becomes empty and absent timestamps become
        // 0.
        return PendingInvite(
            code = code,
            source = prefs[KEY_SOURCE] ?: "",
            clickTimestampMs = prefs[KEY_CLICK] ?: 0L,
            installBeginTimestampMs = prefs[KEY_BEGIN] ?: 0L
        )
    }

    /** آیا fallback کلیپ‌بورد مجاز است (فقط اگر نه pending داریم و نه قبلاً چک شده). */
    suspend fun clipboardFallbackAllowed(context: Context): Boolean {
        collectOnce(context)
        val prefs: Preferences = context.applicationContext.installReferrerDataStore.data.first()
        return prefs[KEY_CODE] == null && prefs[KEY_CLIP_CHECKED] != true
    }

    suspend fun markClipboardChecked(context: Context) {
        context.applicationContext.installReferrerDataStore.edit {
            it[KEY_CLIP_CHECKED] = true
        }
    }

    // Overwrites any stored code and marks the clipboard checked in one edit, so the clipboard is
    // used at most once.
    suspend fun saveFromClipboard(context: Context, code: String) {
        context.applicationContext.installReferrerDataStore.edit {
            it[KEY_CODE] = code
            it[KEY_SOURCE] = "clipboard"
            it[KEY_CLICK] = 0L
            it[KEY_BEGIN] = 0L
            it[KEY_CLIP_CHECKED] = true
        }
    }

    // Validates an already extracted code without URL decoding, unlike parseCode.
    fun isValidCode(code: String?): Boolean = code != null && CODE_REGEX.matches(code)

    suspend fun clearPending(context: Context) {
        context.applicationContext.installReferrerDataStore.edit {
            it.remove(KEY_CODE)
            it.remove(KEY_SOURCE)
            it.remove(KEY_CLICK)
            it.remove(KEY_BEGIN)
        }
    }
}
