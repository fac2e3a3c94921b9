/*
 * Wraps the install referrer client's callback-based connection in one suspending call that ends
 * with Found, None or Retry. Each callback path, and any exception thrown by startConnection, goes
 * through finish. finish closes the connection and resumes the caller only while the continuation
 * is still active, so the first outcome wins and later callbacks do nothing. Cancelling the caller
 * also ends the connection.
 */
package com.welrenia.sahandafzar.data.referral

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Reads the Play Store Install Referrer and converts the result
 * into a coroutine-friendly API.
 */
object StoreInstallReferrer {

    /**
     * Suspends until a setup callback, a disconnect callback or a synchronous startConnection
     * failure calls finish.
     */
    suspend fun read(context: Context): StoreReferrerResult = suspendCancellableCoroutine { continuation ->
        val client = InstallReferrerClient.newBuilder(context).build()

        // finish is the only exit. endConnection errors are swallowed so the result is still
        // delivered, and the isActive check stops a second resume after a late disconnect or a
        // cancellation.
        fun finish(result: StoreReferrerResult) {
            try {
                client.endConnection()
            } catch (_: Throwable) {
            }
            if (continuation.isActive) continuation.resume(result)
        }

        try {
            client.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    when (responseCode) {
                        InstallReferrerClient.InstallReferrerResponse.OK -> {
                            // Reading the details can throw even after OK. A throw is mapped to
                            // null, which gives Retry rather than None.
                            val details = try {
                                client.installReferrer
                            } catch (_: Throwable) {
                                null
                            }

                            val raw = details?.installReferrer
                            if (details == null) {
                                finish(StoreReferrerResult.Retry)
                            } else if (raw.isNullOrBlank()) {
                                finish(StoreReferrerResult.None)
                            } else {
                                finish(
                                    StoreReferrerResult.Found(
                                        raw = raw,
                                        clickTimestampMs = details.referrerClickTimestampSeconds * 1000L,
                                        installBeginTimestampMs = details.installBeginTimestampSeconds * 1000L,
                                        source = "play"
                                    )
                                )
                            }
                        }

                        // An unsupported feature will not change on retry, so it counts as no
                        // referrer.
                        InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED -> {
                            finish(StoreReferrerResult.None)
                        }

                        // These codes and any unknown code give Retry, leaving the caller free to
                        // try again later.
                        InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE,
                        InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR,
                        InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED -> {
                            finish(StoreReferrerResult.Retry)
                        }

                        else -> finish(StoreReferrerResult.Retry)
                    }
                }

                // A disconnect after a result was already delivered has no effect, because finish
                // checks isActive.
                override fun onInstallReferrerServiceDisconnected() {
                    finish(StoreReferrerResult.Retry)
                }
            })
        } catch (_: Exception) {
            finish(StoreReferrerResult.Retry)
        }

        continuation.invokeOnCancellation {
            try {
                client.endConnection()
            } catch (_: Throwable) {
            }
        }
    }
}
