/*
 * An invite code with its source and referrer timestamps, which are 0 when unknown.
 */
package com.welrenia.sahandafzar.data.referral

data class PendingInvite(
    val code: String,
    val source: String,
    val clickTimestampMs: Long,
    val installBeginTimestampMs: Long,
)
