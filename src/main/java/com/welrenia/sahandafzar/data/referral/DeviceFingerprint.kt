/*
 * Hashes a fixed prefix plus the ANDROID_ID with SHA-256, treating any lookup error as a missing
 * id, to give a per-device value.
 */
package com.welrenia.sahandafzar.data.referral

import android.content.Context
import android.provider.Settings
import java.security.MessageDigest

object DeviceFingerprint {
    fun hash(context: Context): String {
        val androidId = try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
        } catch (_: Throwable) {
            ""
        }
        val bytes = MessageDigest.getInstance("SHA-256").digest(("welrenia|$androidId").toByteArray())
        // The 32 digest bytes become 64 lowercase hex characters.
        return bytes.joinToString(separator = "") { "%02x".format(it) }
    }
}
