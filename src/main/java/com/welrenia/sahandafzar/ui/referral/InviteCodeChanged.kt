/*
 * Writes each edited referral-code string into the given MutableState as it is, replacing the
 * previous value.
 */
package com.welrenia.sahandafzar.ui.referral

import androidx.compose.runtime.MutableState

/**
 * به‌روزرسانی مقدار کد معرف واردشده.
 */
internal class InviteCodeChanged(
    private val codeState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        codeState.value = it
    }
}
