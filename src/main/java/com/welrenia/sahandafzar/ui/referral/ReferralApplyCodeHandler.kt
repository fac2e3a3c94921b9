package com.welrenia.sahandafzar.ui.referral

/**
 * ثبت کد معرف از طریق ViewModel با توکن کاربر.
 */
internal class ReferralApplyCodeHandler(
    private val viewModel: ReferralViewModel,
    private val token: String,
) : (String) -> Unit {
    override fun invoke(code: String) {
        // The token is captured at construction, and the code is forwarded unchanged.
        viewModel.applyCode(token, code)
    }
}
