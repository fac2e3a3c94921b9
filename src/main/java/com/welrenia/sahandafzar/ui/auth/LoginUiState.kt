/*
 * Holds the whole login screen state as one immutable value that LoginViewModel replaces by copy
 * on each change.
 */
package com.welrenia.sahandafzar.ui.auth

/** The login flow's steps: phone entry, code entry, then signed in. */
enum class LoginStep { ENTER_PHONE, ENTER_OTP, DONE }

/**
 * State of [LoginScreen]. otpRequestCount grows with every code sent, so the SMS listener restarts
 * on each resend; a resend is allowed once the countdown reaches zero.
 */
data class LoginUiState(
    val step: LoginStep = LoginStep.ENTER_PHONE,
    val phone: String = "",
    val otp: String = "",
    val isLoading: Boolean = false,
    val error: String? = null,
    val infoMessage: String? = null,
    val resendSecondsLeft: Int = 0,
    val otpRequestCount: Int = 0
) {
    /**
     * Uses <= so zero, or any negative value, allows resending.
     */
    val canResend: Boolean get() = resendSecondsLeft <= 0
}
