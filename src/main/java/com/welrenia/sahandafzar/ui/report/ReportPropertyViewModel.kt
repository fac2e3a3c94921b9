/*
 * Keeps the report form state in one StateFlow that the UI observes. The UI calls selectReason and
 * updateMessage, then submit. Submit checks locally for a reason and then calls the repository in
 * viewModelScope. The state moves to submitting, then to submitted or error. Reset restores the
 * defaults.
 */
package com.welrenia.sahandafzar.ui.report

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.ReportPropertyRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ReportPropertyViewModel(
    private val repository: ReportPropertyRepository = ReportPropertyRepository(),
) : ViewModel() {
    private val _uiState = MutableStateFlow(ReportPropertyUiState())
    val uiState: StateFlow<ReportPropertyUiState> = _uiState.asStateFlow()

    /**
     * Choosing a reason also clears any earlier error, including the missing-reason error set by
     * submit.
     */
    fun selectReason(reason: ReportReason) = _uiState.update { it.copy(selectedReason = reason, error = null) }

    fun updateMessage(value: String) = _uiState.update { it.copy(message = value) }

    fun submit(propertyId: Int, token: String) {
        val reason = _uiState.value.selectedReason
        // With no reason selected, nothing is sent; only the error message is set.
        if (reason == null) {
            _uiState.update { it.copy(error = "لطفاً دلیل گزارش را انتخاب کنید.") }
            return
        }

        viewModelScope.launch {
            _uiState.update { it.copy(isSubmitting = true, error = null) }
            // The message is read when the coroutine runs, so the latest text is sent.
            // isSubmitting is cleared on both outcomes.
            when (val result = repository.submit(token, propertyId, reason.key, _uiState.value.message)) {
                is ApiResult.Success -> _uiState.update { it.copy(isSubmitting = false, isSubmitted = true) }
                is ApiResult.Error -> _uiState.update { it.copy(isSubmitting = false, error = result.message) }
            }
        }
    }

    /**
     * Resets every field, including isSubmitted, to its default value.
     */
    fun reset() = _uiState.update { ReportPropertyUiState() }
}
