package com.welrenia.sahandafzar.data.referral

import android.content.Context
import com.welrenia.sahandafzar.data.model.ReferralClaimInstallBody
import com.welrenia.sahandafzar.data.model.ReferralClaimInstallResponse
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.ReferralRepository

/** Claims a pending install referral using the given access token. */
object InstallReferralClaimer {
    private val repository = ReferralRepository()

    /**
     * Returns a user-facing acknowledgement when the server accepts the claim.
     * Returns null when there is no pending invite, the request fails, or the claim is not successful.
     */
    suspend fun claimIfPending(context: Context, token: String): String? {
        val appContext = context.applicationContext
        InstallReferrerStore.collectOnce(appContext)
        val pending = InstallReferrerStore.pending(appContext) ?: return null
        // Falls back to 0 when package info is unavailable; the claim is still sent.
        val firstInstallTime = runCatching {
            appContext.packageManager.getPackageInfo(appContext.packageName, 0).firstInstallTime
        }.getOrDefault(0L)

        val result = repository.claimInstall(
            token = token,
            body = ReferralClaimInstallBody(
                code = pending.code,
                source = pending.source,
                clickTimestampMs = pending.clickTimestampMs,
                installBeginTimestampMs = pending.installBeginTimestampMs,
                firstInstallTimestampMs = firstInstallTime,
                deviceHash = DeviceFingerprint.hash(appContext),
            ),
        )
        return when {
            result !is ApiResult.Success -> null
            // A final answer clears the pending invite even when the claim was rejected, so it is
            // not sent again; any other answer keeps it for a later call.
            result.data.final == true || result.data.success -> {
                InstallReferrerStore.clearPending(appContext)
                // Only a successful claim yields a message, falling back to a fixed text when the
                // server sends none.
                if (result.data.success) result.data.message ?: "دعوت شما ثبت شد." else null
            }
            else -> null
        }
    }
}
