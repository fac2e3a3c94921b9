/*
 * Drives the withdrawal screen by running repository calls in viewModelScope and folding each
 * result into a single StateFlow of WithdrawUiState through copy updates. load fetches withdrawal
 * info and then starts loadHistory. A successful submitWithdraw stores the result message and
 * calls load again, so info and history refresh after each accepted request. The token is passed
 * in on every call rather than stored.
 */
package com.welrenia.sahandafzar.ui.wallet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.WalletWithdrawRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class WithdrawViewModel(
    private val repository: WalletWithdrawRepository = WalletWithdrawRepository()
) : ViewModel() {

    private val _uiState = MutableStateFlow(WithdrawUiState())
    val uiState: StateFlow<WithdrawUiState> = _uiState.asStateFlow()

    fun load(token: String) {
        viewModelScope.launch {
            // Clears any earlier error but keeps the last info, so a failed reload leaves the
            // older info in place next to the new error.
            _uiState.update { it.copy(isLoading = true, error = null) }
            when (val result = repository.getWithdrawInfo(token)) {
                is ApiResult.Success -> {
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            info = result.data
                        )
                    }
                }
                is ApiResult.Error -> {
                    _uiState.update {
                        it.copy(isLoading = false, error = result.message)
                    }
                }
            }
            // Runs after either branch, so history loads even when the info request fails; it
            // launches its own coroutine and is not awaited.
            loadHistory(token)
        }
    }

    fun loadHistory(token: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isHistoryLoading = true) }
            when (val result = repository.getWithdrawRequests(token)) {
                is ApiResult.Success -> {
                    _uiState.update {
                        it.copy(
                            isHistoryLoading = false,
                            history = result.data
                        )
                    }
                }
                is ApiResult.Error -> {
                    // On failure the previous history list is kept and no error is set in the
                    // state.
                    _uiState.update {
                        it.copy(isHistoryLoading = false)
                    }
                }
            }
        }
    }

    fun submitWithdraw(
        token: String,
        amount: Double,
        iban: String,
        fullName: String
    ) {
        // Returns without launching when a submission is already marked as in progress.
        if (_uiState.value.isSubmitting) return
        viewModelScope.launch {
            // Clears the last message so the screen does not show a stale result while this
            // request runs.
            _uiState.update { it.copy(isSubmitting = true, resultMessage = null) }
            when (val result = repository.requestWithdraw(token, amount, iban, fullName)) {
                is ApiResult.Success -> {
                    _uiState.update {
                        it.copy(
                            isSubmitting = false,
                            resultMessage = result.data.message,
                            submitSucceeded = true
                        )
                    }
                    load(token)
                }
                is ApiResult.Error -> {
                    _uiState.update {
                        it.copy(
                            isSubmitting = false,
                            resultMessage = result.message,
                            submitSucceeded = false
                        )
                    }
                }
            }
        }
    }

    fun clearResultMessage() {
        // Also resets submitSucceeded, so the flag starts false again for the next attempt's
        // outcome.
        _uiState.update { it.copy(resultMessage = null, submitSucceeded = false) }
    }
}
