/*
 * Drives the token-transfer screen by running repository calls in viewModelScope and folding each
 * ApiResult into one TokenTransferUiState exposed read-only. Each operation first raises its busy
 * flag and clears stale output, then writes data or the error message. A successful transfer drops
 * the looked-up recipient and calls load again to refresh info.
 */
package com.welrenia.sahandafzar.ui.wallet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.WalletTransferRepository

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class TokenTransferViewModel(
    private val repository: WalletTransferRepository = WalletTransferRepository(),
) : ViewModel() {

    /**
     * Only this class writes state, and update applies each change as a copy of the current
     * snapshot, so fields a step does not name keep their values.
     */
    private val _uiState = MutableStateFlow(TokenTransferUiState())
    val uiState: StateFlow<TokenTransferUiState> = _uiState.asStateFlow()

    // ── بارگذاری اطلاعات انتقال ──────────────────────────────────────────────────
    fun load(token: String) {
        viewModelScope.launch {
            // Clearing error shows a retry as loading rather than failed, while info is kept, so
            // the old data stays visible until the new result arrives.
            _uiState.update { it.copy(isLoading = true, error = null) }
            when (val result = repository.getTransferInfo(token)) {
                is ApiResult.Success -> _uiState.update {
                    it.copy(isLoading = false, info = result.data)
                }
                is ApiResult.Error -> _uiState.update {
                    it.copy(isLoading = false, error = result.message)
                }
            }
        }
    }

    // ── جستجوی UID ───────────────────────────────────────────────────────────────
    fun lookupUid(token: String, uid: String) {
        viewModelScope.launch {
            // Earlier lookup output is wiped before the request, so a stale name is never shown
            // beside a new uid.
            _uiState.update { it.copy(isLookingUp = true, lookedUpUid = null, lookedUpName = null, lookupError = null) }
            when (val result = repository.lookupUid(token, uid)) {
                is ApiResult.Success -> _uiState.update {
                    // lookedUpUid is taken from the argument only on success, so a non-null value
                    // means that uid resolved to lookedUpName.
                    it.copy(isLookingUp = false, lookedUpUid = uid, lookedUpName = result.data)
                }
                is ApiResult.Error -> _uiState.update {
                    it.copy(isLookingUp = false, lookupError = result.message)
                }
            }
        }
    }

    fun clearLookup() {
        _uiState.update {
            it.copy(lookedUpUid = null, lookedUpName = null, lookupError = null)
        }
    }

    // ── اجرای تراکنش ──────────────────────────────────────────────────────────────
    fun transfer(token: String, recipientUid: String, amount: Double, note: String?) {
        viewModelScope.launch {
            // transferSucceeded keeps its previous value until the call returns.
            _uiState.update { it.copy(isTransferring = true, transferResultMessage = null) }
            when (val result = repository.transfer(token, recipientUid, amount, note)) {
                is ApiResult.Success -> {
                    _uiState.update {
                        it.copy(
                            lookedUpUid = null,
                            lookedUpName = null,
                            isTransferring = false,
                            transferSucceeded = true,
                            transferResultMessage = result.data.message,
                        )
                    }
                    // Runs in its own coroutine with the same token and sets isLoading back to
                    // true before fetching the updated info.
                    load(token)
                }
                is ApiResult.Error -> _uiState.update {
                    it.copy(
                        isTransferring = false,
                        transferSucceeded = false,
                        transferResultMessage = result.message,
                    )
                }
            }
        }
    }

    /**
     * Returns both outcome fields to their defaults together, so the screen no longer sees a
     * finished transfer.
     */
    fun clearTransferResultMessage() {
        _uiState.update { it.copy(transferResultMessage = null, transferSucceeded = false) }
    }
}
