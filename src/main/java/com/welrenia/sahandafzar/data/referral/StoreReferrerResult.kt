/*
 * The outcome of one referrer read: Found holds the referrer and its millisecond times, None means
 * nothing to read, and Retry means try again.
 */
package com.welrenia.sahandafzar.data.referral

sealed class StoreReferrerResult {
    data class Found(
        val raw: String,
        val clickTimestampMs: Long,
        val installBeginTimestampMs: Long,
        val source: String
    ) : StoreReferrerResult()

    object None : StoreReferrerResult()
    object Retry : StoreReferrerResult()
}
