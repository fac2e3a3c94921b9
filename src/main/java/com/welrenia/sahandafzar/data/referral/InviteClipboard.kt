/*
 * Reads an invite code from the clipboard at most once, within three days of install, and stores
 * it through InstallReferrerStore as a pending code when no referrer code is pending.
 */
package com.welrenia.sahandafzar.data.referral

import android.content.ClipboardManager
import android.content.Context
import android.os.Build

/** One-time clipboard fallback for picking up an invite code shortly after install. */
object InviteClipboard {
    private const val PREFIX = "welrenia-invite:"
    private const val MAX_DAYS_AFTER_INSTALL = 3L

    suspend fun checkOnce(context: Context) {
        val appContext = context.applicationContext
        val firstInstallTime = runCatching {
            appContext.packageManager.getPackageInfo(appContext.packageName, 0).firstInstallTime
        }.getOrDefault(0L)
        val ageMs = System.currentTimeMillis() - firstInstallTime
        // Three days is 259,200,000 ms; an unknown install time or an older install ends clipboard
        // checks for good.
        if (firstInstallTime <= 0L || ageMs > MAX_DAYS_AFTER_INSTALL * 24 * 60 * 60 * 1_000) {
            InstallReferrerStore.markClipboardChecked(appContext)
            return
        }
        if (!InstallReferrerStore.clipboardFallbackAllowed(appContext)) return
        val clipboard = appContext.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        val text = runCatching {
            clipboard.primaryClip
                ?.takeIf { it.itemCount > 0 }
                ?.getItemAt(0)
                ?.coerceToText(appContext)
                ?.toString()
        }.getOrNull()
        // Text like "  welrenia-invite:AB12 " is trimmed and stripped to AB12; text without the
        // prefix gives null.
        val code = text?.trim()
            ?.takeIf { it.startsWith(PREFIX) }
            ?.removePrefix(PREFIX)
        if (!InstallReferrerStore.isValidCode(code)) {
            // An empty or unreadable clipboard leaves the flag unset, so a later call can try
            // again.
            if (text != null) InstallReferrerStore.markClipboardChecked(appContext)
            return
        }
        InstallReferrerStore.saveFromClipboard(appContext, code!!)
        // clearPrimaryClip exists only from API 28, so older devices keep the clipboard text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            runCatching { clipboard.clearPrimaryClip() }
        }
    }
}
