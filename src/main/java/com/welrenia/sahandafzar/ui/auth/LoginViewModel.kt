/*
 * Drives the login screen through one MutableStateFlow of LoginUiState, changed only by copy
 * inside update. The expected order is updatePhone, requestOtp, updateOtp, then verifyOtp, which
 * passes the verified user to completeExternalLogin; backToPhoneStep returns to the first step.
 * One countdown job, restarted after each successful code request, ticks resendSecondsLeft down.
 */
package com.welrenia.sahandafzar.ui.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.AuthRepository
import com.welrenia.sahandafzar.data.repository.OtpVerifiedUser
import com.welrenia.sahandafzar.data.session.SessionManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Phone + SMS code login: requestOtp asks the server for a code and starts the resend countdown,
 * verifyOtp checks it and stores the session; an external login (store account) stores the user it
 * was handed.
 */
class LoginViewModel(
    private val sessionManager: SessionManager,
    private val repository: AuthRepository = AuthRepository()
) : ViewModel() {

    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    private var countdown: Job? = null

    /**
     * Typing in either field clears the shown error.
     */
    fun updatePhone(phone: String) {
        _uiState.update { it.copy(phone = phone, error = null) }
    }

    fun updateOtp(otp: String) {
        _uiState.update { it.copy(otp = otp, error = null) }
    }

    /**
     * Sends the trimmed phone. The loading flag blocks a second request while one runs, and on
     * error the step stays unchanged.
     */
    fun requestOtp() {
        val phone = _uiState.value.phone.trim()
        if (_uiState.value.isLoading) return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            when (val result = repository.requestOtp(phone)) {
                is ApiResult.Success -> {
                    _uiState.update {
                        // Clearing otp drops the previous code. Bumping otpRequestCount marks a
                        // new send even for the same phone.
                        it.copy(
                            step = LoginStep.ENTER_OTP,
                            otp = "",
                            isLoading = false,
                            infoMessage = result.data,
                            otpRequestCount = it.otpRequestCount + 1
                        )
                    }
                    startCountdown()
                }
                is ApiResult.Error -> _uiState.update { it.copy(isLoading = false, error = result.message) }
            }
        }
    }

    fun verifyOtp() {
        // Phone and otp are read once, before launching, so edits during the request do not change
        // what is checked. On success isLoading stays true until completeExternalLogin finishes.
        val state = _uiState.value
        if (state.isLoading) return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            when (val result = repository.verifyOtp(state.phone.trim(), state.otp.trim())) {
                is ApiResult.Success -> completeExternalLogin(result.data)
                is ApiResult.Error -> _uiState.update { it.copy(isLoading = false, error = result.message) }
            }
        }
    }

    /**
     * Keeps the phone for correction and sets resendSecondsLeft to 0, so a resend is allowed at
     * once.
     */
    fun backToPhoneStep() {
        countdown?.cancel()
        _uiState.update {
            it.copy(step = LoginStep.ENTER_PHONE, otp = "", error = null, infoMessage = null, resendSecondsLeft = 0)
        }
    }

    /** Stores a signed-in user (from the code check or the store account) and ends the flow. */
    fun completeExternalLogin(user: OtpVerifiedUser) {
        viewModelScope.launch {
            // The session is saved before the step becomes DONE, so whatever reacts to DONE finds
            // it stored.
            sessionManager.save(user.token, user.displayName, user.phone, user.avatarUrl)
            countdown?.cancel()
            _uiState.update { it.copy(step = LoginStep.DONE, isLoading = false, error = null) }
        }
    }

    private fun startCountdown() {
        countdown?.cancel()
        countdown = viewModelScope.launch {
            // Emits 60, 59, … 0: that is 61 updates with 60 one-second waits, about a minute, and
            // no wait follows the final 0.
            for (left in RESEND_SECONDS downTo 0) {
                _uiState.update { it.copy(resendSecondsLeft = left) }
                if (left > 0) delay(1000)
            }
        }
    }

    private companion object {
        const val RESEND_SECONDS = 60
    }
}
