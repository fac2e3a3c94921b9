/*
 * Redeems a gift code through the repository inside viewModelScope and publishes each stage as an
 * immutable GiftCodeUiState through a read-only StateFlow. redeem first marks the state as
 * redeeming, then replaces it with either the success message and new balance or the error
 * message. clearResultMessage lets the caller drop the message once it is shown, without touching
 * the outcome fields.
 */
package com.welrenia.sahandafzar.ui.giftcode

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.GiftCodeRedeemResult
import com.welrenia.sahandafzar.data.repository.GiftCodeRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GiftCodeViewModel(
    private val repository: GiftCodeRepository = GiftCodeRepository(),
) : ViewModel() {

    private val _uiState = MutableStateFlow(GiftCodeUiState())
    val uiState: StateFlow<GiftCodeUiState> = _uiState.asStateFlow()

    fun redeem(token: String, code: String) {
        viewModelScope.launch {
            // Clearing resultMessage here stops the previous attempt's message from showing while
            // this attempt runs.
            _uiState.update { it.copy(isRedeeming = true, resultMessage = null) }
            when (val result = repository.redeem(token, code)) {
                is ApiResult.Success -> {
                    val data: GiftCodeRedeemResult = result.data
                    _uiState.update {
                        it.copy(
                            isRedeeming = false,
                            resultMessage = data.message,
                            succeeded = true,
                            newBalance = data.newArs,
                        )
                    }
                }
                is ApiResult.Error -> {
                    // newBalance is not reset, so a failed attempt after a success keeps the
                    // earlier balance in state.
                    _uiState.update {
                        it.copy(
                            isRedeeming = false,
                            resultMessage = result.message,
                            succeeded = false,
                        )
                    }
                }
            }
        }
    }

    fun clearResultMessage() {
        _uiState.update { it.copy(resultMessage = null) }
    }
}
