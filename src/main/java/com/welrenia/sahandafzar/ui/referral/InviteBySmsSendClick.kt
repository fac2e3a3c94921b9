/*
 * Click callback that reads the phone state at click time, not when it is built, and passes that
 * value to onSend.
 */
package com.welrenia.sahandafzar.ui.referral

import androidx.compose.runtime.MutableState

/**
 * ارسال پیامک دعوت به شماره‌ی واردشده.
 */
internal class InviteBySmsSendClick(
    private val onSend: (String) -> Unit,
    private val phoneState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        onSend(phoneState.value)
    }
}
