package com.welrenia.sahandafzar.ui.referral

/**
 * رویداد ارسال پیامک دعوت دوست را پردازش می‌کند.
 */
internal class ReferralSendSmsHandler(
    private val viewModel: ReferralViewModel,
    private val token: String,
) : (String) -> Unit {
    override fun invoke(phone: String) {
        // The phone is forwarded as typed, with the token captured at construction.
        viewModel.sendInviteSms(token, phone)
    }
}
