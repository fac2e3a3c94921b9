/*
 * Click callback that reads the code state at click time and hands that string, untrimmed and
 * unchecked, to onApply.
 */
package com.welrenia.sahandafzar.ui.referral

import androidx.compose.runtime.MutableState

/**
 * ثبت کد معرف واردشده با کلیک.
 */
internal class InviteCodeApplyClick(
    private val onApply: (String) -> Unit,
    private val codeState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        onApply(codeState.value)
    }
}
