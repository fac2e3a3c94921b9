/*
 * Writes each edited phone string, unchecked, into the given MutableState, replacing the previous
 * value.
 */
package com.welrenia.sahandafzar.ui.referral

import androidx.compose.runtime.MutableState

/**
 * به‌روزرسانی مقدار تلفن پیامک دعوت
 */
internal class InviteBySmsPhoneChanged(
    private val phoneState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        phoneState.value = it
    }
}
