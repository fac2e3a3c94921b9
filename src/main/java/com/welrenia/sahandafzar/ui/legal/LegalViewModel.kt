/*
 * Fetches the legal documents from the repository and exposes the one picked by kind through a
 * LegalUiState StateFlow. Construction starts the first load, and refresh can be called again to
 * retry. Each call sets loading and clears the error, then stores either the selected document
 * with the shared updatedAt or the error message.
 */
package com.welrenia.sahandafzar.ui.legal

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welrenia.sahandafzar.data.repository.ApiResult
import com.welrenia.sahandafzar.data.repository.LegalRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LegalViewModel(
    private val kind: LegalDocKind,
    private val repository: LegalRepository = LegalRepository(),
) : ViewModel() {

    private val _uiState = MutableStateFlow(LegalUiState())
    val uiState: StateFlow<LegalUiState> = _uiState.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, error = null) }
            when (val result = repository.getLegal()) {
                is ApiResult.Success -> {
                    val data = result.data
                    val doc = when (kind) {
                        LegalDocKind.PRIVACY_POLICY -> data.privacyPolicy
                        LegalDocKind.TERMS -> data.terms
                    }
                    _uiState.update {
                        it.copy(isLoading = false, document = doc, updatedAt = data.updatedAt)
                    }
                }
                is ApiResult.Error -> {
                    // document and updatedAt are kept on failure, so a failed retry still leaves
                    // the last loaded document in state.
                    _uiState.update { it.copy(isLoading = false, error = result.message) }
                }
            }
        }
    }
}
