/*
 * Keeps the referral screen's state in one StateFlow and updates it from three network actions:
 * loading referral data, sending an invite SMS and applying a code. Each action sets its own busy
 * flag, calls the repository on viewModelScope, and then writes back either the result text or the
 * error message. A successful invite or code application calls load again, so the referral data on
 * screen follows the server. Data from ReferralCache is shown while a load is running and is
 * replaced when the load succeeds.
 */
package com.welrenia.sahandafzar.ui.referral

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welrenia.sahandafzar.data.cache.ReferralCache
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.ReferralRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ReferralViewModel(
    private val repository: ReferralRepository = ReferralRepository()
) : ViewModel() {

    private val _uiState = MutableStateFlow(ReferralUiState())
    val uiState: StateFlow<ReferralUiState> = _uiState.asStateFlow()

    fun load(token: String) {
        viewModelScope.launch {
            val cached = ReferralCache.get()
            // Cached data is shown at once. If the cache is empty, the previous data stays, so a
            // failed load keeps whatever was already on screen.
            _uiState.update { it.copy(isLoading = true, errorMessage = null, data = cached ?: it.data) }

            when (val result = repository.getReferral(token)) {
                is ApiResult.Success -> {
                    _uiState.update { it.copy(isLoading = false, data = result.data) }
                    // The cache is saved after the state update, so the next load starts from
                    // these results.
                    ReferralCache.save(result.data)
                }
                is ApiResult.Error ->
                    _uiState.update { it.copy(isLoading = false, errorMessage = result.message) }
            }
        }
    }

    fun sendInviteSms(token: String, friendPhone: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isSendingInvite = true, inviteResultMessage = null) }
            when (val result = repository.sendInviteSms(token, friendPhone)) {
                is ApiResult.Success -> {
                    // On success the server's message is shown, and the following load call starts
                    // its own coroutine to refresh the data.
                    _uiState.update {
                        it.copy(isSendingInvite = false, inviteResultMessage = result.data)
                    }
                    // Refresh referral data
                    load(token)
                }
                is ApiResult.Error -> _uiState.update {
                    it.copy(isSendingInvite = false, inviteResultMessage = result.message)
                }
            }
        }
    }

    fun applyCode(token: String, code: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isApplyingCode = true, applyCodeResultMessage = null) }
            when (val result = repository.applyCode(token, code)) {
                is ApiResult.Success -> {
                    _uiState.update {
                        it.copy(isApplyingCode = false, applyCodeResultMessage = result.data)
                    }
                    load(token)  // بروزرسانی داده‌ها پس از موفقیت
                }
                is ApiResult.Error -> _uiState.update {
                    it.copy(isApplyingCode = false, applyCodeResultMessage = result.message)
                }
            }
        }
    }

    fun clearInviteResultMessage() {
        _uiState.update { it.copy(inviteResultMessage = null) }
    }

    fun clearApplyCodeResultMessage() {
        _uiState.update { it.copy(applyCodeResultMessage = null) }
    }
}
