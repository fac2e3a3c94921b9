/*
 * Turns a share click into a function object that keeps the context, referral, link and code and
 * passes them to shareReferral.
 */
package com.welrenia.sahandafzar.ui.list

import android.content.Context

import com.welrenia.sahandafzar.data.model.ReferralResponse

private class PersonalReferralShareAction(
    private val context: Context,
    private val referral: ReferralResponse,
    private val link: String,
    private val code: String,
) : () -> Unit {
    override fun invoke() {
        shareReferral(context, referral, link, code)
    }
}
